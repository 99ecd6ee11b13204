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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mirrorid.R;

/**
 * Download progress of one file with a cancel button. Back hides it while the download goes on.
 */
public class ProgressDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ItemClickListener listener;
    private int[] listenedItem;

    private ProgressBar bar;
    private TextView countProgress;

    public ProgressDialog(@NonNull Context context, int[] listenedItem) {
        super(context, R.style.dialog_progress);
        this.context = context;
        this.listenedItem = listenedItem;
    }

    public ProgressBar getBar() {
        return bar;
    }

    public TextView getCountProgress() {
        return countProgress;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        listener.onItemClicked(this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_cancel_dialog);

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = d.getWidth() * 7 / 10;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(false);

        bar = (ProgressBar) findViewById(R.id.downloading_bar);
        countProgress = (TextView) findViewById(R.id.txt_progress);
        for (int id : listenedItem) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(ProgressDialog dialog, View view);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
