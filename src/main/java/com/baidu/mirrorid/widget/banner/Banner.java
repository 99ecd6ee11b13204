package com.baidu.mirrorid.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The home banner. It is handed no pictures, so it shows the layout's own background; a tap on it
 * goes to its click listener.
 */
public class Banner extends FrameLayout {

    private boolean autoPlay;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoPlay() {
        autoPlay = true;
    }

    public void stopAutoPlay() {
        autoPlay = false;
    }
}
