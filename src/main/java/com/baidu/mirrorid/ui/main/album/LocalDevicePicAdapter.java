/*
 * Grid adapter for album items that loads each thumbnail with Glide from the item's file path,
 * using the context held by DeviceVideoAdapter.
 */
package com.baidu.mirrorid.ui.main.album;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.ui.adapter.DeviceVideoAdapter;
import com.baidu.mirrorid.utils.L;

import java.util.List;

/**
 * 本地图片的适配器
 *
 */

public class LocalDevicePicAdapter extends DeviceVideoAdapter<PicFile> {
    public LocalDevicePicAdapter(List<PicFile> mVideoList, Context context) {
        super(mVideoList, context);
    }

    @Override
    protected void loadPic(PicFile videoFile, ImageView imageView) {
        // A null item leaves the ImageView untouched.
        if (videoFile != null) {
            L.e("item", videoFile.getFilePath());
            Glide.with(mContext).load(videoFile.getFilePath()).into(imageView);
        }
    }
}
