package com.baidu.mirrorid.base;

import android.os.Environment;

public class Constants {
    private static final String EXT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Download folders of the dashcam's pictures and videos; file names are appended directly.
     */
    public static final String DOWNLOAD_PIC_RES = EXT + "/mirrorid_pic/";
    public static final String DOWN_LOAD_VID_RES = EXT + "/mirrorid_video/";

    /**
     * Export folders in the gallery.
     */
    public static final String COPY_PIC_RES = EXT + "/DCIM/mirrorid_pic";
    public static final String COPY_VID_RES = EXT + "/DCIM/mirrorid_video";
}
