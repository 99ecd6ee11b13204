/*
 * A centered dialog built from a given layout that cannot be closed by back or an outside touch.
 * Clicks on the listed view ids go to one listener, and the dialog does not dismiss itself, so the
 * listener decides when it closes. The width is seven eighths of the display, and the text view
 * permission_confirm_txt is fetched once onCreate has inflated the layout.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.mirrorid.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private ItemClickListener listener;
    private Context mContext;
    private TextView confirmText;
    private int layoutResId;
    private int[] listenedItem;

    public PermissionDialog(@NonNull Context context, int layoutResId, int[] listenedItem) {
        super(context, R.style.dialog_nomal);
        this.mContext = context;
        this.layoutResId = layoutResId;
        this.listenedItem = listenedItem;
    }

    /**
     * This returns null before onCreate has run.
     */
    public TextView getConfirmText() {
        return confirmText;
    }

    @Override
    public void onClick(View v) {
        // No dismiss happens here. Because the dialog is not cancelable, the listener is the only
        // path to closing it.
        listener.onItemClicked(this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        // The context must be an Activity for this cast to succeed.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = display.getWidth() * 7 / 8;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(false);
        // Together with the previous line, this leaves only the listed views as ways out of the
        // dialog.
        setCancelable(false);
        // Each listed id must be present in the layout, or setOnClickListener is called on null.
        for (int id : listenedItem) {
            findViewById(id).setOnClickListener(this);
        }
        confirmText = findViewById(R.id.permission_confirm_txt);
    }

    /**
     * This needs onCreate to have run (for example after show()), because confirmText is assigned
     * there.
     */
    public void setConfirmTextContent(String content) {
        confirmText.setText(content);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClicked(PermissionDialog dialog, View view);
    }
}
