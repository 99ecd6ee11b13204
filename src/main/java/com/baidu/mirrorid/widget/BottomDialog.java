/*
 * Shows a full-width dialog pinned to the bottom of the screen using a caller-supplied layout;
 * clicking any view listed in listenedItem dismisses the dialog and then passes the click to the
 * ItemClickListener. The context must be an Activity because onCreate reads the display through
 * it.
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

import com.baidu.mirrorid.R;

public class BottomDialog extends Dialog implements View.OnClickListener  {

    private Context mContext;
    private ItemClickListener listener;
    private int layoutResId;
    private int[] listenedItem;


    public BottomDialog(@NonNull Context context,
                        int layoutResId,
                        int[] listenedItem) {
        super(context,R.style.dialog_nomal);
        this.mContext = context;
        this.layoutResId = layoutResId;
        this.listenedItem = listenedItem;
    }

    @Override
    public void onClick(View v) {

        // Dismiss runs before the listener, so every listened view closes the dialog whatever the
        // listener does.
        dismiss();
        listener.onItemClicked(this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);

        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = d.getWidth();
            window.setAttributes(lp);
        }
        // Outside taps are ignored, but setCancelable is left at its default, so the back key
        // still cancels.
        setCanceledOnTouchOutside(false);

        for (int id : listenedItem) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public interface ItemClickListener {
        void onItemClicked(BottomDialog dialog, View view);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
