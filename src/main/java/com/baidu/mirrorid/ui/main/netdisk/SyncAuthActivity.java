/*
 * Lets the user agree to cloud sync for the device and then sends the request that turns it on.
 * The agreement text view's tag works as a checkbox state. The sync button does nothing but show a
 * warning toast until that tag is "agree". Once it is, a confirm dialog about data use appears,
 * and confirming posts the sync request. A success reply (errorCode 200) returns RESULT_OK to the
 * caller and closes the screen.
 */
package com.baidu.mirrorid.ui.main.netdisk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.StringCallback;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.DXJDialog;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncAuthActivity extends BaseActivity{
    /**
     * Agreement text whose tag holds the checkbox state: null (never tapped) or "disAgree" means
     * unchecked, and "agree" means checked. onClick both reads and toggles it.
     */
    private TextView mTextViewForCheck;

    /**
     * 显示确认弹窗
     */
    private void showConfirmDialog(){
        DXJDialog dialog = new DXJDialog(this);
        dialog.show();
        dialog.setTitle("提示", R.color.car_brand_gray);
        dialog.showMessage("开启同步后会有一定的流量消耗，请确认是否同步？");
        dialog.showCancelBtn();
        dialog.showConfirmBtn();
        dialog.setCancelBtnText("取消");
        dialog.setConfirmBtnText("确认");
        // Only the confirm button gets a listener here, and it starts the sync request.
        dialog.setOnConfirmClickListener(v -> updateDeviceDiskSyncState());
    }

    /**
     * 更新设备状态
     */
    private void updateDeviceDiskSyncState(){
        // Checks the network first, so when offline the user sees the error toast and no request
        // is sent.
        if (!NetUtils.isNetWorkConnected()) {
            ToastUtils.showCustomToast(getString(R.string.net_error));
            return;
        }
        String url = "https://sync-service.example/rearmirror/sync_cloud";
        // Builds a JSON body from the common network parameters plus "status" set to "1" and posts
        // it, tagged with this activity.
        OkHttpUtils
                .postJson()
                .url(url)
                .content(JsonUtils.mapToJson(NetUtils.getNetCommonParams("status",String.valueOf(1))))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed request the screen stays open, so the user can try again.
                        ToastUtils.showCustomToast(getString(R.string.net_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            // Only errorCode 200 counts as success. getInt throws JSONException if
                            // the field is missing or not numeric. That exception is only printed,
                            // so no toast is shown in that case.
                            if (res.getInt("errorCode") == 200) {
                                ToastUtils.showCustomToast("同步成功");
                                // Tells the activity that started this screen that sync was
                                // enabled before it closes.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showCustomToast("同步失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    @Override
    protected void afterCreate() {
        // All four clickable views use this activity as their listener, and onClick routes each by
        // view id.
        mTitle.setText("同步授权");
        mTextViewForCheck = findViewById(R.id.text_agreement_in_disk);
        TextView tvSyn = findViewById(R.id.au_sync);
        TextView tvDenied = findViewById(R.id.denied_sync);
        TextView tvNetAgree = findViewById(R.id.tv_net_agree);
        tvSyn.setOnClickListener(this);
        tvDenied.setOnClickListener(this);
        mTextViewForCheck.setOnClickListener(this);
        tvNetAgree.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getActivityView() {
        // Inflates with a null parent, which is why the lint warning is suppressed.
        return LayoutInflater.from(this).inflate(R.layout.activity_sync_auth,null,false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.au_sync:
                // Comparing from the literal also covers a null tag, which is treated as not
                // agreed.
                if ("agree".equals(mTextViewForCheck.getTag())) {
                    showConfirmDialog();
                } else {
                    ToastUtils.showCustomToast("请先阅读并勾选隐私说明，\n否则无法进行操作。");
                }
                break;
            case R.id.denied_sync:
                finish();
                break;
            case R.id.text_agreement_in_disk:
                Drawable drawable;
                // A null or "disAgree" tag switches to checked. Any other tag switches to
                // unchecked.
                if (mTextViewForCheck.getTag() == null || mTextViewForCheck.getTag().equals("disAgree")) {
                    drawable = getResources().getDrawable(R.drawable.ic_checked_login);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first. Otherwise the icon could draw at zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTextViewForCheck.setCompoundDrawables(drawable, null, null, null);
                    mTextViewForCheck.setTag("agree");
                } else {
                    drawable = getResources().getDrawable(R.drawable.ic_unchecked_login);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTextViewForCheck.setCompoundDrawables(drawable, null, null, null);
                    mTextViewForCheck.setTag("disAgree");
                }
                break;
            // Opens the agreement text in a separate screen and leaves this one on the back stack.
            case R.id.tv_net_agree:
                Intent intent = new Intent();
                intent.setClass(this, NetAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }
}
