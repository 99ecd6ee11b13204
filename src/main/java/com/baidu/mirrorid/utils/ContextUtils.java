/*
 * Static helpers that act on the AppCompatActivity behind a Context, plus copying text to the
 * clipboard. getAppCompActivity unwraps ContextWrapper layers one at a time until it meets an
 * AppCompatActivity. If the chain ends first, it returns null, so setRequestRotation and getWindow
 * need a context backed by such an activity.
 */
package com.baidu.mirrorid.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.baidu.mirrorid.base.DuJApplication;

public class ContextUtils {

    public static void setRequestRotation(Context context, int orientation) {
        getAppCompActivity(context).setRequestedOrientation(orientation);
    }

    public static AppCompatActivity getAppCompActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Window getWindow(Context context) {
        return getAppCompActivity(context).getWindow();
    }

    public static boolean copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) DuJApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is placed as a plain-text clip with the label "text", replacing the current
        // clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // Returns true on every path that gets this far.
        return true;
    }
}
