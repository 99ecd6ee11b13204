/*
 * Inflates the view_tutorial_1 layout straight into this FrameLayout. It has only a Context
 * constructor, so it is built in code.
 */
package com.baidu.mirrorid.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baidu.mirrorid.R;

/**
 * 引导页第1页
 */
public class UCTutorial1 extends FrameLayout {

    public UCTutorial1(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_tutorial_1, this);
    }
}
