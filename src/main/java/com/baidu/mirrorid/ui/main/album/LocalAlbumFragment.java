/*
 * Hosts the local album screen: a tabbed pager with a photo page and a video page, plus a select
 * button and a bottom bar for delete, export and select-all. Clicks are forwarded through
 * RefreshListener to whichever page the adapter reports as current. The pages call back through
 * OperateCallback after a delete or export, and this fragment then resets its own controls. String
 * tags on mSelectView and mSelectAllRl hold the selection state that onClick branches on. While
 * selecting, the tabs are locked through a static CustomViewPager flag and the tab views'
 * clickability.
 */
package com.baidu.mirrorid.ui.main.album;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseFragment;
import com.baidu.mirrorid.ui.adapter.FragmentAdapter;
import com.baidu.mirrorid.ui.main.MainActivity;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.widget.CustomViewPager;
import com.baidu.mirrorid.widget.xtab.XTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图库
 *
 */

public class LocalAlbumFragment extends BaseFragment implements View.OnClickListener, PictureFragment.OperateCallback {

    private static final String TAG = LocalAlbumFragment.class.getSimpleName();
    private XTabLayout xTabLayout;
    private ViewPager mPager;
    private FragmentAdapter adapter;
    /**
     * Select/cancel toggle; its tag is "cancel" while in selection mode and null otherwise, and
     * onClick branches on that tag.
     */
    private TextView mSelectView;
    /**
     * Bottom action bar holding delete, export and select-all; it is visible only in selection
     * mode.
     */
    private LinearLayout ll_bottomView;
    /**
     * Its tag is "all", "unAll" or null, and null is treated like "unAll", so the first press
     * selects everything.
     */
    private RelativeLayout mSelectAllRl;
    private ImageButton mButtonSelected;


    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_album_content, container, false);
    }

    private void hideBaseBar() {
        // The cast assumes the host is MainActivity; a detached fragment gets null and skips the
        // call.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setToolBarGone(true);

        }
    }

    @Override
    protected void initView(View view) {
        xTabLayout = view.findViewById(R.id.x_tab);
        mPager = view.findViewById(R.id.pager);
        mSelectView = view.findViewById(R.id.txt_select);

        ll_bottomView = view.findViewById(R.id.local_pic_ll);

        mSelectView.setOnClickListener(this);

        RelativeLayout mDeleteRl = view.findViewById(R.id.rl_delete);
        RelativeLayout mPullOutRl = view.findViewById(R.id.rl_pull_out);
        mSelectAllRl = view.findViewById(R.id.rl_select_all);
        mButtonSelected = view.findViewById( R.id.select_all_ibt );

        mDeleteRl.setOnClickListener(this);
        mPullOutRl.setOnClickListener(this);
        mSelectAllRl.setOnClickListener(this);


        initChildFragment();
    }

    @Override
    protected void initData() {
        hideBaseBar();
    }

    /**
     * Title order matches fragment order, so tab 0 is photos and tab 1 is videos; the child
     * fragment manager is used because both pages are nested in this fragment.
     */
    private void initChildFragment() {
        L.e(TAG, "initChildFragment");
        List<String> titleList = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        titleList.add("照片");
        titleList.add("视频");

        PictureFragment photoFragment = new PictureFragment();
        // VideoFragment is a PictureFragment subtype, so it follows the same selection, delete and
        // export flow.
        PictureFragment videoFragment = new VideoFragment();

        // Registering this fragment lets afterDelete and afterCopy run here once a page finishes
        // its background work.
        photoFragment.setOperateCallback(this);
        videoFragment.setOperateCallback(this);

        fragmentList.add(photoFragment);
        fragmentList.add(videoFragment);

        adapter = new FragmentAdapter(getChildFragmentManager(), fragmentList, titleList);
        mPager.setAdapter(adapter);

        xTabLayout.setupWithViewPager(mPager);
    }

    public RefreshListener getCurrent() {
        // The cast holds for both pages built in initChildFragment, because PictureFragment
        // implements RefreshListener.
        return (RefreshListener) adapter.getCurrentFragment();
    }

    @Override
    public void onClick(View v) {
        // The listener is fetched once, before the switch, so every action goes to the page that
        // was showing when the click happened.
        RefreshListener listener = getCurrent();
        switch (v.getId()) {
            case R.id.txt_select:
                // A "cancel" tag means selection mode is on, so this branch leaves it: restore the
                // button, hide the bar, unlock the tabs, reset the select-all icon and hide the
                // page's checkboxes. The else branch enters selection mode and locks the tabs.
                if ("cancel".equals(mSelectView.getTag())) {
                    changeBlueStyle();
                    showUnselectedStatus();
                    setTabState(true);
                    setAllImageButtonAndTag(false);
                    listener.refreshSelected(false);
                } else {
                    changeGrayStyle();
                    showSelectedStatus();
                    setTabState(false);
                    listener.refreshSelected(true);
                }
                break;
			case R.id.rl_pull_out:
                listener.copyOut();
                break;
			case R.id.rl_delete:
                listener.deleteSelectedRes();
                break;

            case R.id.rl_select_all:
                if (mSelectAllRl.getTag() == null || "unAll".equals(mSelectAllRl.getTag())) {
                    setAllImageButtonAndTag(true);
                    listener.refreshSelectedAll(true);
                } else {
                    setAllImageButtonAndTag(false);
                    listener.refreshSelectedAll(false);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Also reached from the pages through updateImageStates, so a page can light or clear this
     * icon when its selection does or does not cover every file.
     */
    public void setAllImageButtonAndTag( boolean flag ){
        if(flag){
            mButtonSelected.setImageResource(R.drawable.ic_all_selected_is);
            mSelectAllRl.setTag( "all" );
        }else{
            mButtonSelected.setImageResource(R.drawable.ic_select_all_local);
            mSelectAllRl.setTag( "unAll" );
        }
    }


    private void showSelectedStatus() {
        // The animation starts before the bar becomes visible, so it plays as the bar appears.
        Animation animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.pop_show_anim);
        ll_bottomView.startAnimation(animIn);
        ll_bottomView.setVisibility(View.VISIBLE);

    }

    private void showUnselectedStatus() {
        Animation animateOut = AnimationUtils.loadAnimation( getActivity(), R.anim.pop_hide_anim );
        ll_bottomView.startAnimation( animateOut );
        // The bar is set to GONE right after the hide animation is started.
        ll_bottomView.setVisibility(View.GONE);
    }

    private void changeGrayStyle() {
        mSelectView.setText("取消");
        // The "cancel" tag set here is what onClick tests; changeBlueStyle clears it back to null.
        mSelectView.setTag("cancel");
        mSelectView.setTextColor(getResources().getColor(R.color.cancel_text));
        mSelectView.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray_corners_45));
    }


    private void changeBlueStyle() {
        mSelectView.setText("选择");
        mSelectView.setTag(null);
        mSelectView.setTextColor(getResources().getColor(R.color.main_blue_color));
        mSelectView.setBackground(getResources().getDrawable(R.drawable.shape_bg_blue_corners_45));
    }


    /**
     * Pages call this to hide the select button when they have no files to select.
     */
    public void setSelectViewEnable(boolean isCanClick) {
        if (isCanClick)
            mSelectView.setVisibility(View.VISIBLE);
        else
            mSelectView.setVisibility(View.GONE);
    }


    @Override
    public void afterDelete(int flag) {
        // The page reloads its list before calling back, so the later hasLocalFile check sees only
        // the files that remain. When none are left, the select button is hidden. The rest of this
        // method returns the screen to the same idle state as leaving selection mode.
        RefreshListener listener = getCurrent();
        listener.refreshSelectedAll(false);
        listener.refreshSelected(false);
        setAllImageButtonAndTag(false);

        showUnselectedStatus();
        if (!getCurrent().hasLocalFile()) {
            setSelectViewEnable(false);
        }
        changeBlueStyle();
        setTabState(true);
    }

    public void setTabState(boolean isCanClick) {
        // TAB_ALLOW is static, so it is shared by every CustomViewPager. The loop assumes the tab
        // layout's first child is a LinearLayout holding one view per tab.
        CustomViewPager.TAB_ALLOW = isCanClick;
        if (xTabLayout != null) {
            LinearLayout tabLayout = (LinearLayout) xTabLayout.getChildAt(0);
            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View tab = tabLayout.getChildAt(i);
                tab.setClickable(isCanClick);
            }
        }
    }


    @Override
    public void afterCopy(int flag) {
        // Same reset as afterDelete, without the empty check.
        RefreshListener listener = getCurrent();
        listener.refreshSelectedAll(false);
        listener.refreshSelected(false);
        setAllImageButtonAndTag(false);
        showUnselectedStatus();
        changeBlueStyle();
        setTabState(true);
    }

    /**
     * 验证是否有权限
     *
     */
    public Boolean checkPermission() {
        // On API 23 and above it checks both storage permissions. If either is missing, it
        // requests four permissions with request code 102 and returns false. The result reflects
        // the state at call time, not the outcome of the request. Below API 23 it returns true
        // without checking.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        boolean isGranted = true;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }

            if (!isGranted) {
                // The request also asks for both location permissions alongside the storage ones.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        102);
            }

        }
        return isGranted;
    }
}
