/*
 * Process-wide singleton, created lazily with the application context, that forwards picture and
 * file-list loading to a replaceable RecorderResourceInterface, by default a RecorderSystem. Both
 * forwarding methods go through instance(), so they always reach the singleton's delegate.
 */
package com.baidu.mirrorid.ui.main.recorder;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.net.callback.BaseCallback;

import java.util.Map;

public class RecordCoreManager {

    private static RecordCoreManager recordCoreManager = null;

    public RecorderResourceInterface mRecordInterface = null;

    private RecordCoreManager(Context context) {
        if (mRecordInterface == null) {
            mRecordInterface = new RecorderSystem(context);
        }
    }


    /**
     * Swaps the delegate used by every later loadPicture and loadFileList call.
     */
    public void setmRecordInterface(RecorderResourceInterface recordInterface) {
        mRecordInterface = recordInterface;
    }

    public void loadPicture(String type, PicFile file, ImageView container, boolean useDiskCache) {
        instance().mRecordInterface.loadPicture(type, file, container, useDiskCache);
    }

    public static RecordCoreManager instance() {
        // Created on first use; every later call returns the same object.
        if (recordCoreManager == null) {
            recordCoreManager = new RecordCoreManager(DuJApplication.getInstance());
        }
        return recordCoreManager;
    }

    public void loadFileList(Map<String, String> map, BaseCallback callback) {
        instance().mRecordInterface.loadFileList(map, callback);
    }
}
