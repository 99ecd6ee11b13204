package com.baidu.mirrorid.ui.main.album;

import android.content.Context;
import android.widget.ImageView;

import b.a.a.e;

import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.ui.adapter.DeviceVideoAdapter;
import com.baidu.mirrorid.utils.L;

import java.util.List;

/**
 * 本地图片的适配器
 *
 */

public class LocalDevicePicAdapter extends DeviceVideoAdapter {
    public LocalDevicePicAdapter(List<PicFile> mVideoList, Context context) {
        super(mVideoList, context);
    }

    /**
     * Null entries are skipped. Otherwise the file path is logged and handed to the image loader
     * for imageView.
     */
    @Override
    protected void loadPic(PicFile videoFile, ImageView imageView) {
        if (videoFile != null) {
            L.e("item", videoFile.getFilePath());
            e.b(mContext).a(videoFile.getFilePath()).a(imageView);
        }
    }
}
