/*
 * Shows the list of driving records fetched from the server and lets the user switch into an edit
 * mode to select, select all and delete them. Each onResume calls loadHistory, which clears
 * sources, posts a page-1 request, parses the JSON into Result<List<DrivingItem>> and refills
 * sources, then toggles the empty layout and the edit button. The same sources list is handed to
 * NavigationAdapter, so changes here are followed by notifyDataSetChanged, while the chosen rows
 * live in the adapter's getDataSelected list. Edit mode is tracked by the tag "open"/"close" on
 * mSelectView and the select-all state by the tag "selected"/"unSelected" on mAllButton.
 */
package com.baidu.mirrorid.ui.main.navigation;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.DrivingItem;
import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.net.callback.ResultCallback;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 *
 * 导航列表
 *
 *
 */
public class NavigationListActivity extends BaseActivity {

    /**
     * ￼数据源
     */
    private ArrayList<DrivingItem> sources;
    /**
     * 适配器
     */
    private NavigationAdapter mAdapter;
    /** 全选的按钮 */
    private ImageButton mAllButton;
    /** 无导航记录的布局 */
    private LinearLayout llNoNavigation;
    /** 无网络的布局 */
    private LinearLayout llNoNet;
    /** 底部控件视图 */
    private LinearLayout ll_bottomView;

    public NavigationListActivity() {
        // The list is created here so that it already exists when initView hands it to the
        // adapter; later code only clears and refills it and never replaces it.
        sources = new ArrayList<>();
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_navigation_history, null, false);
    }

    @Override
    protected void afterCreate() {
        mTitle.setText("导航记录列表");
        mSelectView.setOnClickListener(this);
        // initView builds mAdapter, which loadHistory and the click handlers rely on.
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //编辑按钮
            case R.id.base_select:
                // The tag is null until the first toggle, so the first tap opens edit mode; after
                // that it alternates between "open" and "close".
                if (mSelectView.getTag() == null || "close".equals(mSelectView.getTag())) {
                    onClickSelected(true);
                } else {
                    onClickSelected(false);
                }
                break;
            //删除按钮
            case R.id.rl_delete:
                // An empty selection only shows a toast; otherwise the confirmation dialog decides
                // whether the delete runs.
                if (mAdapter.getDataSelected().size() <= 0) {
                    ToastUtils.showCustomToast("请至少选择一个");
                    break;
                }
                showConfirmDialog();
                break;
            //全选按钮
            case R.id.rl_select_all:
                onClickSelectedAll();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list when the user comes back from the
        // detail screen.
        loadHistory();
    }

    /**
     * 初始化View
     */
    private void initView() {
        RecyclerView mRecyclerView = findViewById(R.id.recycler);
        ll_bottomView = findViewById(R.id.local_pic_ll);
        llNoNavigation = findViewById(R.id.nav_ll);
        llNoNet = findViewById(R.id.lose_net_ll);
        RelativeLayout mDeleteView = findViewById(R.id.rl_delete);
        RelativeLayout mSelectAllView = findViewById(R.id.rl_select_all);
        mAllButton = findViewById(R.id.select_all_ibt);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NavigationAdapter(this, sources);
        mRecyclerView.setAdapter(mAdapter);
        mDeleteView.setOnClickListener(this);
        mSelectAllView.setOnClickListener(this);
        initResponse();
    }

    /**
     * 加载网络导航列表
     */
    private void loadHistory() {
        // Clearing first means that with no network the adapter shows no rows behind the
        // no-network layout, rather than stale ones.
        sources.clear();
        //无网络
        if(!NetUtils.isNetWorkConnected()){
            llNoNet.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            return;
        }else{
            llNoNet.setVisibility(View.GONE);
        }
        // The body is the map from NetUtils.getNetCommonParams with pageNum set to "1", so this
        // screen only requests the first page.
        OkHttpUtils.postJson()
                .url("https://vehicle.service.example/rearmirror/drivingrecord_list")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParams("pageNum","1")))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new BaseCallback<Result<List<DrivingItem>>>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure sources stays empty from the clear above, and the empty
                        // layout and edit button are left as they were.
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result<List<DrivingItem>> listResult, int id) {
                        // A null result or null data adds nothing and then falls through to the
                        // empty case below.
                        if(listResult != null && listResult.getData() != null) {
                            sources.addAll(listResult.getData());
                            mAdapter.notifyDataSetChanged();
                        }
                        // An empty list shows the no-records layout and hides the edit button; a
                        // non-empty one shows the button again and re-enables it.
                        if(sources.size()  <= 0){
                            llNoNavigation.setVisibility(View.VISIBLE);
                            showSelectedView(false);
                        }else{
                            //显示编辑按钮
                            showSelectedView(true);
                            //恢复编辑状态
                            setSelectEnable(true);
                            llNoNavigation.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public Result<List<DrivingItem>> parseNetworkResponse(Response response, int id) throws Exception {
                        // Runs before onResponse and turns the raw body into the generic Result
                        // type; the TypeToken keeps the List<DrivingItem> element type that a
                        // plain Class argument would lose to erasure.
                        String jsonStr = response.body().string();
                        Result<List<DrivingItem> > result = JsonUtils.mGson.fromJson(jsonStr, new TypeToken<Result<List<DrivingItem> > >() {}.getType());
                        return result;
                    }
                });
    }

    /**
     * 响应
     */
    private void initResponse() {
        // Only called from initView, after mAdapter has been assigned.
        if (mAdapter != null) {
            mAdapter.setOnItemResponseListener(
                    new NavigationAdapter.OnItemResponseListener() {

                        @Override
                        public void onItemChecked() {
                            // Compares counts, not contents: with 3 of 5 rows selected the icon
                            // shows unselected, with 5 of 5 it shows selected; when both lists are
                            // empty 0 < 0 is false, so it shows selected.
                            if (mAdapter.getDataSelected().size() < sources.size()) {
                                setAllImageBtnStatus(false);
                            } else {
                                setAllImageBtnStatus(true);
                            }
                        }

                        @Override
                        public void onItemClicked(DrivingItem mDrivingItem) {
                            // The record's id is the only extra passed to the detail screen.
                            if(mDrivingItem != null) {
                                Intent intent = new Intent(NavigationListActivity.this, NavigationDetailActivity.class);
                                intent.putExtra("id", mDrivingItem.getId());
                                startActivity(intent);
                            }
                        }
                    });
        }
    }

    /**
     * 编辑按钮点击事件
     * @param bOpen 展开还是关闭
     */
    private void onClickSelected(boolean bOpen) {
        // Entering or leaving edit mode always starts from an empty selection.
        mAdapter.getDataSelected().clear();
        if (bOpen) {
            mSelectView.setTag("open");
            mAdapter.setOpenSelected(true);
            changeGrayStyle();
            showSelectedStatus();
        } else {
            mSelectView.setTag("close");
            mAdapter.setOpenSelected(false);
            changeBlueStyle();
            showUnselectedStatus();
            // Closing edit mode also resets the select-all icon, so reopening starts unselected.
            setAllImageBtnStatus(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 全选按钮事件
     */
    private void onClickSelectedAll() {
        // A null tag (never toggled) counts as unselected, so the first tap selects all; any tag
        // other than "unSelected" makes the tap clear the selection.
        if (mAllButton.getTag() != null && !"unSelected".equals(mAllButton.getTag())) {
            setAllImageBtnStatus(false);
            mAdapter.getDataSelected().clear();
        } else {
            setAllImageBtnStatus(true);
            // Cleared before addAll so rows already selected are not added twice.
            mAdapter.getDataSelected().clear();
            mAdapter.getDataSelected().addAll(sources);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置编辑按钮是否可用及其文字颜色和背景
     */
    private void setSelectEnable(boolean flag) {
        // false greys the button and disables it, true makes it blue and enables it; in this class
        // it is only called with true after a non-empty load.
        if(!flag){
            mSelectView.setTextColor(getResources().getColor(R.color.cancel_text));
            mSelectView.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray_corners_45));
        }else{
            mSelectView.setTextColor(getResources().getColor(R.color.main_blue_color));
            mSelectView.setBackground(getResources().getDrawable(R.drawable.shape_bg_blue_corners_45));
        }
        mSelectView.setEnabled(flag);
    }
    /**
     * 是否全选
     *
     * @param bSelectedAll true显示选中，false显示未选中
     */

    public void setAllImageBtnStatus(boolean bSelectedAll) {
        if (bSelectedAll) {
            // The tag, not the image, is what onClickSelectedAll reads to decide the next action.
            mAllButton.setTag("selected");
            mAllButton.setImageResource(R.drawable.ic_all_selected_is);
        } else {
            mAllButton.setTag("unSelected");
            mAllButton.setImageResource(R.drawable.ic_all_selected);
        }
    }

    /**
     * 显示底部菜单的状态
     */
    private void showSelectedStatus() {
        Animation showAni = AnimationUtils.loadAnimation(this, R.anim.pop_show_anim);
        ll_bottomView.startAnimation(showAni);
        // The bottom bar is made visible right after its slide-in animation starts, so it is shown
        // while the animation runs.
        ll_bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部菜单的状态
     */
    private void showUnselectedStatus() {
        Animation hideAni = AnimationUtils.loadAnimation(this, R.anim.pop_hide_anim);
        ll_bottomView.startAnimation(hideAni);
        ll_bottomView.setVisibility(View.GONE);
    }

    /**
     * 设置编辑按钮是否可见
     */
    private void showSelectedView(boolean flag) {
        // INVISIBLE rather than GONE, so the button keeps its space in the layout while hidden.
        mSelectView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

     /**
     * 弹出确认弹窗
     */
    private void showConfirmDialog() {
        // The dialog is built from a layout with two clickable ids; only the confirm id leads to
        // deletion, and cancel does nothing further here.
        NormalDialog dialog = new NormalDialog(this, R.layout.dialog_confirm_delete_navi, new int[]{R.id.cancel_txt_for_delete, R.id.confirm_txt_for_delete});
        dialog.setItemClickListener((NormalDialog dialog1, View v) -> {
            switch (v.getId()) {
                //取消按钮
                case R.id.cancel_txt_for_delete:
                    break;
                //删除按钮
                case R.id.confirm_txt_for_delete:
                    doRealDelete();
                    break;
                default:
                    break;
            }
        });
        dialog.show();
        // The count text is filled after show() from the current selection size, e.g. 3 selected
        // rows put 3 into the record_for_delete format.
        if (mAdapter != null) {
            dialog.getItemCountView()
                    .setText(String.format(getString(R.string.record_for_delete), mAdapter.getDataSelected().size()));
        }
    }


    //执行删除操作
    private void doRealDelete() {
        if (sources != null && mAdapter != null) {
            // Rows leave the local list at once; the server call runs afterwards and its reply
            // only decides which toast appears. deleteHistory reads the still-populated selection
            // through getIdS, so it has to run before anything clears that selection.
            sources.removeAll(mAdapter.getDataSelected());
            deleteHistory();
            mAdapter.notifyDataSetChanged();
            // Leaves edit mode much as onClickSelected(false) does, but without clearing the
            // selection or resetting the select-all icon.
            mSelectView.setTag("close");
            mAdapter.setOpenSelected(false);
            changeBlueStyle();
            showUnselectedStatus();
            //如果没有数据了
            if(sources.size() <= 0){
                llNoNavigation.setVisibility(View.VISIBLE);
                showSelectedView(false);
            }
        }
    }


    /**
     * 少量数据，无需刷新
     */
    private void deleteHistory() {
        // Offline it only shows the network error; the local removal in doRealDelete has already
        // happened by then.
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        // The loading dialog is closed in both onError and onResponse.
        showloading("正在删除");
        OkHttpUtils
                .postJson()
                .url("https://vehicle.service.example/rearmirror/drivingrecord_delete")
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParams("ids", getIdS())))
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResultCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closedialog();
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(Result response, int id) {
                        closedialog();
                        // Only errorCode 200 shows the success toast; any other code just closes
                        // the dialog.
                        if(response!=null && response.getErrorCode()==200 ) {
                            ToastUtils.showCustomToast("删除成功");
                        }
                    }
                });


    }

    /**
     * 获取所有的drivingID
     */
    private String getIdS(){
        // Joins the selected ids with commas and no trailing comma: ids "a", "b", "c" give
        // "a,b,c", a single id gives just that id, and an empty selection gives "". The last-index
        // check is what keeps the final comma off.
        String idS = "";
        if(mAdapter !=null && mAdapter.getDataSelected().size()>0) {
            for (int i = 0; i < mAdapter.getDataSelected().size(); i++) {
                if( i != mAdapter.getDataSelected().size()-1) {
                    idS = idS.concat(mAdapter.getDataSelected().get(i).getId()).concat(",");
                }else{
                    idS = idS.concat(mAdapter.getDataSelected().get(i).getId());
                }
            }
        }
        return idS;
    }

}
