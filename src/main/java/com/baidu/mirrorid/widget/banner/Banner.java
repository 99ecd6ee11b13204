package com.baidu.mirrorid.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The home banner. It is handed no pictures, so it shows the layout's own background; a tap on it
 * goes to its click listener.
 */
public class Banner extends FrameLayout {

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With no pictures there is nothing to rotate.
     */
    public void startAutoPlay() {
    }

    public void stopAutoPlay() {
    }
}
