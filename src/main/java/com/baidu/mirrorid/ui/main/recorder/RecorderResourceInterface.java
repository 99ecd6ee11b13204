/*
 * Abstract base for recorder media sources. It defines the type codes PIC, VID and LOCK that
 * subclasses turn into device URLs, and it declares picture and file-list loading. It also offers
 * a helper that saves a bitmap as a JPEG under the app's external files directory.
 */
package com.baidu.mirrorid.ui.main.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.utils.FileUtils;
import com.baidu.mirrorid.utils.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public abstract class RecorderResourceInterface<T extends PicFile> {

    protected static String TYPE_PARAMS_PIC="PIC"; //图片

    protected static String TYPE_PARAMS_VIDEO="VID"; //普通视频

    protected static String TYPE_PARAMS_LOCK="LOCK"; //碰撞视频

    /**
     * A relative type path under the app-specific external files directory, i.e. Download/thumb
     * inside it.
     */
    protected static String ALL_PIC_STORAGE = Environment.DIRECTORY_DOWNLOADS+"/thumb";

    /**
     * The context is not kept here; subclasses store it themselves.
     */
    protected RecorderResourceInterface(Context context) {

    }

    protected void saveBitmapFile(Bitmap bitmap, String pictureName) {
        // getExternalFilesDir returns null when external storage is unavailable, which is logged
        // before the method returns.
        File sdDir = DuJApplication.getInstance().getExternalFilesDir(ALL_PIC_STORAGE);
        if (sdDir == null) {
            L.e("保存文件失败,创建目录失败");
            return;
        }

        if (!sdDir.exists()) {
            sdDir.mkdir();
        }

        // Any name containing "mp4" or "MP4" anywhere is renamed to its FileUtils.getNoSuffixName
        // result plus ".jpeg"; other names keep their own extension even though the content is
        // always JPEG.
        if (pictureName.contains("mp4") || pictureName.contains("MP4")) {
            pictureName = FileUtils.getNoSuffixName(pictureName).concat(".jpeg");
        }
        String path = sdDir.getAbsolutePath() + File.separator + pictureName;

        // An existing file with the same name is overwritten, and try-with-resources closes the
        // stream even when compress or flush fails.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path))) {
            // Quality 100 is the highest JPEG quality, chosen over a smaller file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            L.e(e.toString());
        }
    }

    protected abstract void loadPicture(String type, T file, ImageView container, boolean useDiskCache);

    protected abstract void loadFileList(Map<String,String> params,final BaseCallback callback);
}
