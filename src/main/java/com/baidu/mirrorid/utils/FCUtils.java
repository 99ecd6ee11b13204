package com.baidu.mirrorid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.Locale;

/**
 * Helpers for the find-my-car screens: the car photo marker, route figures and app checks.
 */
public class FCUtils {

    public static Bitmap resizeImage(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Clips the bitmap to the largest circle it holds.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap src) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(src.getWidth() / 2f, src.getHeight() / 2f,
                Math.min(src.getWidth(), src.getHeight()) / 2f, paint);
        return output;
    }

    /**
     * Draws foreground onto a copy of background, offset from its top-left corner by half the
     * width difference on both axes.
     */
    public static Bitmap mergeBitmap(Context context, Bitmap background, Bitmap foreground) {
        Bitmap output = background.copy(Bitmap.Config.ARGB_8888, true);
        float offset = (background.getWidth() - foreground.getWidth()) / 2f;
        new Canvas(output).drawBitmap(foreground, offset, offset, null);
        return output;
    }

    /**
     * Metres as kilometres with one decimal.
     */
    public static String formatDistance(int metres) {
        return String.format(Locale.US, "%.1f", metres / 1000f);
    }

    /**
     * Over an hour: hours with one decimal; otherwise whole minutes, at least 1.
     */
    public static String formatDuration(int seconds) {
        if (seconds > 3600) {
            return String.format(Locale.US, "%.1f", seconds / 3600f);
        }
        return String.valueOf(Math.max(1, (seconds + 59) / 60));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackagesUtils.isPackageInstalled(context, packageName);
    }
}
