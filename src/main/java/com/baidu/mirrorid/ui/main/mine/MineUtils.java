/*
 * Static helpers for the profile screens: string keys and int codes for other screens to share, a
 * Glide image load with a placeholder, and code that measures, formats and deletes the app's
 * internal and external cache directories. getTotalCacheSize adds up getFolderSize over both
 * directories and formats the sum with getFormatSize, while clearAllCache removes both through
 * deleteDir. The external directory is used only when external storage reports that it is mounted.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.baidu.mirrorid.R;

import java.io.File;
import java.math.BigDecimal;

public class MineUtils {

    public static final String KEY_DEVICE_INFO = "key_device_info";
    public static final String KEY_DEVICE_INFOS = "key_device_infos";

    public static final String KEY_CAR_BRAND = "key_car_brand";
    public static final String KEY_RESULT_CAR_BRAND = "key_result_car_brand";
    public static final String KEY_RESULT_CAR_TYPE = "key_result_car_type";
    public static final String KEY_RESULT_CAR_INFO_CHANGED = "key_result_car_info_changed";

    public static final int ACTIVITY_CODE_CARBRAND_REQUEST = 1;
    public static final int ACTIVITY_CODE_CARTYPE_REQUEST = 2;
    public static final int ACTIVITY_CODE_CARINFO_REQUEST = 3;
    public static final int ACTIVITY_CODE_CARBRAND_RESULT = 11;
    public static final int ACTIVITY_CODE_CARTYPE_RESULT = 22;
    public static final int ACTIVITY_CODE_CARINFO_RESULT = 33;

    /**
     * DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so later loads of the same
     * URL skip the network. Both listener callbacks return false, which leaves Glide to handle the
     * error or set the image itself.
     */
    public static void setNetImageToView(Context context, String imageUrl, ImageView imageView) {
        DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(imageUrl);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_car_none_logo);
        requestBuilder.placeholder(drawable);
        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        });
        requestBuilder.into(imageView);
    }

    /**
     * 清除所有缓存
     *
     * @param context 上下文
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除指定目录下的文件
     *
     * @param dir 目录
     * @return 是否有删除
     */
    private static boolean deleteDir(File dir) {
        // Deletes depth-first: children are removed before the directory itself, because
        // File.delete fails on a non-empty directory. The first child that can't be deleted stops
        // the walk and returns false, leaving the rest in place. A null dir counts as success.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        if (dir == null)
            return true;
        return dir.delete();
    }

    /**
     * 取得文件夹大小
     *
     * @param f 指定目录文件
     * @return 目录文件总大小
     */
    public static long getFolderSize(File f) {
        // Adds up file lengths recursively. A plain file or an unreadable directory makes
        // listFiles return null and adds nothing. Any exception, including a null f, is printed
        // and the sum so far is returned.
        long size = 0;
        try {
            File[] fileList = f.listFiles();
            if (fileList != null) {
                for (File aFileList : fileList) {
                    if (aFileList.isDirectory()) {
                        size = size + getFolderSize(aFileList);
                    } else {
                        size = size + aFileList.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size 大小
     * @return 文本总量
     */
    public static String getFormatSize(double size) {
        // Divides by 1024 at each step and returns the first unit whose value is below 1024,
        // rounded half-up to two decimals. Anything under 1024 bytes prints "0K". For example,
        // 1536 bytes is 1.5 KB and prints "1.50KB", and 3145728 bytes prints "3.00MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString rounds the short decimal form, such as 1.5, rather
            // than the exact binary expansion of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = BigDecimal.valueOf(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * 获取缓存总量
     */
    public static String getTotalCacheSize(Context context) {
        // Internal cache is always counted; external cache is added only when storage is mounted.
        // The byte total is then formatted, for example as "1.50KB".
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize = cacheSize + getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

}
