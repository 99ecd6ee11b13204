package com.baidu.mirrorid.player;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * The player with controls and a cover image that the play screens put in their layouts.
 */
public class VDVideoPlayerStandard extends JZVideoPlayerStandard {
    public VDVideoPlayerStandard(Context context) {
        super(context);
    }

    public VDVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
