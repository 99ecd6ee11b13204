/*
 * Shows a dialog with the dialog_progress style and the dialog_loading layout, with the given
 * message in its text view; close dismisses it.
 */
package com.baidu.mirrorid.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.baidu.mirrorid.R;

/**
 * 加载中dialog
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.dialog_progress);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(msg);
    }

    public void close() {
        dismiss();
    }
}
