/*
 * Colors or clears the area behind the status bar and switches an activity to a full-screen
 * layout, branching on API level. addStatusViewWithColor either pads the content view (API 21 and
 * up) or appends a colored view to the decor view (API 20), and removeEmptyStatusHight undoes
 * whichever of the two applies. Both sizes come from getStatusBarHeight, and at API 19 and below
 * nothing happens.
 */
package com.baidu.mirrorid.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mirrorid.base.DuJApplication;

public class StatusBarUtils {

    /**
     * add a status bar view to top of screen
     */
    public static void addStatusViewWithColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(
                        activity.getResources().getColor(color));
                ViewGroup mContentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
                // Top padding equal to the bar height keeps the content from drawing underneath
                // the bar.
                mContentView.setPadding(0, getStatusBarHeight(activity), 0, 0);
            } else {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                // create a new view with height of status bar
                View statusView = new View(activity);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                statusView.setBackgroundColor(activity.getResources().getColor(color));
                // add the view to decorView
                decorView.addView(statusView, lp);
            }
        }
    }

    /**
     * make the whole screen full
     * make status bar  translucent
     */
    public static void fullScreenAndTranslateStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window;
            // Strictly greater than LOLLIPOP, so API 21 takes the translucent-flag branch and only
            // API 22 and up get the light-icon, transparent-bar setup.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * get height of status bar
     */
    private static int getStatusBarHeight(Activity activity) {
        Resources resources = DuJApplication.getInstance().getResources();
        // Looks up the platform dimension by name; an id of 0 means it was not found, and the
        // height then falls back to 0 so no padding or view height is added.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 将顶部高度清空为0
     */
    public static void removeEmptyStatusHight(Activity activity) {
        // Clears the top padding on Lollipop and above; on API 20 it removes the decor view's
        // last child, the status view that addStatusViewWithColor appended.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                L.e("removeEmptyStatusHight", "-----");
                ViewGroup mContentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
                mContentView.setPadding(0,0,0,0);
            } else {
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                // Has to follow addStatusViewWithColor on the same activity with no child added
                // since, because it removes whichever view is currently last.
                decorView.removeViewAt(decorView.getChildCount() - 1);
            }
        }
    }

}
