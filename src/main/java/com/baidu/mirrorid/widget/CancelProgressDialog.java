/*
 * Shows a centered, non-cancelable progress dialog from a fixed layout with a bar, a percentage
 * text and a description text that callers update through the getters. Any view listed in
 * listenedItem, such as a cancel control, dismisses the dialog and then notifies the
 * ItemClickListener. The getters return null until onCreate has run, which happens when the dialog
 * is first shown.
 */
package com.baidu.mirrorid.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mirrorid.R;

/**
 * 带取消按钮的进度dialog
 */

public class CancelProgressDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ItemClickListener listener;
    private int[] listenedItem;
    private int layoutResId;

    private ProgressBar bar;
    private TextView countProgress, mDownloadContent;
    private ImageView mCancelDownload;

    public CancelProgressDialog(@NonNull Context context, int[] listenedItem) {
        super(context, R.style.dialog_progress);
        this.context = context;
        this.layoutResId = R.layout.progress_cancel_dialog;
        this.listenedItem = listenedItem;
    }

    public ProgressBar getBar() {
        return bar;
    }

    /**
     * 返回显示正在下载的文本
     *
     * @return 文本
     */
    public TextView getContentDes() {
        return mDownloadContent;
    }

    /**
     * 返回显示百分比的文本框
     *
     * @return 文本
     */
    public TextView getCountProgress() {
        return countProgress;
    }

    @Override
    public void onClick(View v) {

        // The dialog is closed before the listener reacts to the clicked view.
        dismiss();
        listener.onItemClicked(this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);

        // The context must be an Activity for this cast to succeed.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Seven tenths of the screen width, e.g. 1080 pixels gives 756; the height follows the
            // content.
            lp.width = d.getWidth() * 7 / 10;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        setCanceledOnTouchOutside(false);
        // The back key and outside taps cannot close it, so only a listened view ends the dialog.
        setCancelable(false);

        bar = findViewById(R.id.downloading_bar);
        countProgress = findViewById(R.id.txt_progress);
        mDownloadContent = findViewById(R.id.download_content);
        mCancelDownload = findViewById(R.id.cancel_download);
        for (int id : listenedItem) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(CancelProgressDialog dialog, View view);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
