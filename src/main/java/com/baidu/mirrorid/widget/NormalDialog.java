/*
 * A centered, layout-driven dialog that sends clicks on chosen views to one listener. The
 * constructor stores the layout and the view ids. onCreate inflates the layout, sets the width to
 * seven eighths of the display and attaches this dialog as the click handler of each listed id.
 * Any click closes the dialog before the listener hears of it.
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

public class NormalDialog extends Dialog implements View.OnClickListener {

    private ItemClickListener listener;
    private Context mContext;
    private TextView itemCount;
    private int layoutResId;
    /**
     * Each id must exist in the layout, since onCreate calls setOnClickListener on findViewById's
     * result without a check.
     */
    private int[] listenedItem;

    public NormalDialog(@NonNull Context context, int layoutResId, int[] listenedItem) {
        super(context, R.style.dialog_nomal);
        this.mContext = context;
        this.layoutResId = layoutResId;
        this.listenedItem = listenedItem;
    }

    /**
     * This returns null until onCreate has run, or if the layout has no delete_num view.
     */
    public TextView getItemCountView(){
        return itemCount;
    }

    @Override
    public void onClick(View v) {
            // The dialog closes first, so the listener gets a dismissed dialog and the clicked
            // view. It must be set before any click.
            dismiss();
            listener.onItemClicked(this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        // The context must be an Activity; the cast fails for any other context.
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a 1080 px wide display gives 1080 * 7 / 8 = 945 px. Integer division
            // truncates any fraction.
            lp.width = display.getWidth() * 7 / 8;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(false);
        for (int id : listenedItem) {
            findViewById(id).setOnClickListener(this);
        }
        itemCount = findViewById(R.id.delete_num);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClicked(NormalDialog dialog, View view);
    }

}
