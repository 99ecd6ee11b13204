package com.baidu.mirrorid.player;

import android.content.Context;

import cn.jzvd.JZVideoPlayer;

/**
 * The app's name for the JiaoZi player base; its statics (releaseAllVideos,
 * JZAutoFullscreenListener) are used through it.
 */
public abstract class VDVideoPlayer extends JZVideoPlayer {
    public VDVideoPlayer(Context context) {
        super(context);
    }
}
