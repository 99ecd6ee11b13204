/*
 * Shows the device's video list with the title "抓拍视频" and resType "LOCK". filterVideo removes, in
 * place, every file whose path contains "LOCK" and returns the same list.
 */
package com.baidu.mirrorid.ui.main.recorder;

import com.baidu.mirrorid.bean.PicFile;

import java.util.Iterator;
import java.util.List;

/**
 * 功能描述:抓拍视频列表
 */
public class CaptureVideoActivity extends NormalVideoActivity {
    @Override
    protected void afterCreate() {
        super.afterCreate();
        mTitle.setText("抓拍视频");
        resType = "LOCK";
    }

    @Override
    protected List<PicFile> filterVideo(List<PicFile> fileList){
        Iterator<PicFile> iterator = fileList.iterator();
        PicFile next;
        while (iterator.hasNext()){
            next = iterator.next();
            // Uses a plain substring match, so "LOCK" anywhere in the path counts, in a folder
            // name as well as a file name.
            if(next.getFilePath().contains("LOCK")){
                iterator.remove();
            }
        }
        return fileList;
    }
}
