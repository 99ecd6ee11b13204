package com.baidu.mirrorid.ui.main.recorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.utils.NetUtils;

/**
 * Prompts the user to join the device hotspot and opens the system Wi-Fi settings.
 */
public class HotRotActivity extends BaseActivity {
    @Override
    protected void afterCreate() {
        mTitle.setText(R.string.hot_title);

        TextView goConnect = findViewById(R.id.go_connect);
        goConnect.setOnClickListener(this);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_hot_rot, null, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.go_connect:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from Wi-Fi settings. When Wi-Fi is connected
        // and the host IP equals the device address, it opens the recorder and closes this screen.
        if(NetUtils.isWifiConnected()){
            if(NetUtils.getHostIp().equals(NetUtils.getDeviceIp())){
                //跳转到录像页面
                startActivity(new Intent(this,RecorderActivity.class));
                finish();
            }
        }
    }
}
