/*
 * Base fragment that builds its view once and reuses it each time the view is recreated. Data
 * loading runs on every resume through initData. It also gives helpers that read the current
 * device, the user and the access token from the "user" preferences, a loading dialog, and
 * cancellation on destroy of the requests tagged with this fragment.
 */
package com.baidu.mirrorid.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.bean.Person;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.utils.JsonUtils;
import com.baidu.mirrorid.utils.SpUtils;
import com.baidu.mirrorid.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built and initView runs only on the first call; later calls return the same
        // cached view.
        if (contentView == null) {
            activity = getActivity();
            contentView = getLayoutView(inflater,container);
            initView(contentView);
        }
        // A cached view may still be attached to its old container, and it must be detached before
        // it can be returned and added again.
        if (contentView.getParent() != null) {
            ViewGroup group = (ViewGroup) contentView.getParent();
            group.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so initData should allow repeated loads.
        initData();

    }

    protected abstract View getLayoutView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView(View contentView);

    private LoadingDialog dialog;
    protected void closeLoading(){
        if (dialog == null) {
            return;
        }
        // If the context is not an activity or that activity is finishing, the dialog is not
        // closed, but the reference is still dropped.
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            dialog.close();
        }
        dialog = null;
    }


    protected abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    public Map<String, String> getAttributes() {

        Map<String, String> map = new HashMap<>();
        // With no current device stored, "SN" is sent as an empty string; the device is parsed
        // twice when it exists.
        map.put("SN", getCurrentDevice() != null ? getCurrentDevice().getDeviceId() : "");
        return map;
    }

    protected DeviceInfo getCurrentDevice(){
        // Parses the JSON that is stored under "current" in the "user" preferences into a
        // DeviceInfo.
        return JsonUtils.stringToObject(SpUtils.getInstance("user").getString("current"), DeviceInfo.class);
    }

    protected Person getUserInfo() {
        return JsonUtils.stringToObject(SpUtils.getInstance("user").getString("person"), Person.class);
    }

    protected String getAccessToken() {
        return SpUtils.getInstance("user").getString("accessToken");
    }

    protected void showLoading(String msg) {
        if (dialog == null) {
            dialog = new LoadingDialog(getActivity(), msg);
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
