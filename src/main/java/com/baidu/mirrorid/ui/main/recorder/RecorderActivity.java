/*
 * Entry screen titled "行车记录" whose four rows each open their own list: device pictures, normal
 * videos, captured videos or knock videos.
 */
package com.baidu.mirrorid.ui.main.recorder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;

public class RecorderActivity extends BaseActivity {
    @Override
    protected void afterCreate() {
        mTitle.setText("行车记录");
        initView();
    }

    /**
     * All four rows must exist in activity_recorder_entry, or setting their listeners fails with a
     * null reference.
     */
    private void initView() {
        RelativeLayout normalVideo = findViewById(R.id.normal_video_rl);
        RelativeLayout captureVideo = findViewById(R.id.cap_video_rl);
        RelativeLayout knockVideo = findViewById(R.id.knock_video_rl);
        RelativeLayout picVideo = findViewById(R.id.pic_rl);
        normalVideo.setOnClickListener(this);
        captureVideo.setOnClickListener(this);
        knockVideo.setOnClickListener(this);
        picVideo.setOnClickListener(this);
    }

    @Override
    protected View getActivityView() {

        return LayoutInflater.from(this).inflate(R.layout.activity_recorder_entry,null,false);
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first; ids not listed below get no extra handling.
        super.onClick(v);
        switch (v.getId()){
            case R.id.pic_rl:
                // Each row starts a new activity with no extras, so the target screen chooses its
                // own content.
                startActivity(new Intent(this, DevicePicActivity.class));
                break;
            case R.id.normal_video_rl:
                startActivity(new Intent(this, NormalVideoActivity.class));
                break;
            case R.id.cap_video_rl:
                startActivity(new Intent(this, CaptureVideoActivity.class));
                break;
            case R.id.knock_video_rl:
                startActivity(new Intent(this, KnockVideoActivity.class));
                break;
        }
    }
}
