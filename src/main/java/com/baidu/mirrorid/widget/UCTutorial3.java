/*
 * Inflates the view_tutorial_3 layout into this FrameLayout. getStart returns the bt_start view
 * from that layout, or null if the layout has no view with that id.
 */
package com.baidu.mirrorid.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mirrorid.R;

/**
 * 引导页第3页
 */
public class UCTutorial3 extends FrameLayout {

    public UCTutorial3(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_tutorial_3, this);
    }

    public View getStart() {
        return findViewById(R.id.bt_start);
    }
}
