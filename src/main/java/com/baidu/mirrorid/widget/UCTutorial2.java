/*
 * Inflates the view_tutorial_2 layout straight into this FrameLayout. It has only a Context
 * constructor, so it is built in code.
 */
package com.baidu.mirrorid.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baidu.mirrorid.R;

/**
 * 引导页第2页
 */
public class UCTutorial2 extends FrameLayout {

    public UCTutorial2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_tutorial_2, this);
    }
}
