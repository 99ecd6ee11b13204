/*
 * Shows short, centered toasts from the application context in two styles: showCustomToast
 * inflates a custom layout and cancels the previous custom toast first, while showToast keeps a
 * single plain toast and rewrites its text.
 */
package com.baidu.mirrorid.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.DuJApplication;

public class ToastUtils {
    private static Toast customToast;
    private static Toast toast;

    public static void showCustomToast(String message) {
        if (customToast != null) {
            customToast.cancel();
        }
        customToast = new Toast(DuJApplication.getContext());
        LayoutInflater inflater = LayoutInflater.from(DuJApplication.getContext());
        View layout = inflater.inflate(R.layout.custom_toast, null);
        customToast.setView(layout);
        customToast.setGravity(Gravity.CENTER, 0, 0);
        customToast.setDuration(Toast.LENGTH_SHORT);
        TextView msg = layout.findViewById(R.id.toast_msg);
        msg.setText(message);
        customToast.show();
    }

    public static void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(DuJApplication.getContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // Reusing the toast replaces the visible message instead of queuing a new toast per
            // call.
            toast.setText(msg);
        }
        toast.show();
    }
}
