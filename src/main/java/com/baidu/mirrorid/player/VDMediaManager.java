package com.baidu.mirrorid.player;

import cn.jzvd.JZMediaManager;

/**
 * The app's name for the JiaoZi media manager behind every player.
 */
public class VDMediaManager extends JZMediaManager {
}
