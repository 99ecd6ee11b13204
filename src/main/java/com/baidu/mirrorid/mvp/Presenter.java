package com.baidu.mirrorid.mvp;

/**
 * Marker for the presenter side of a screen's MVP pair; each contract adds its own members.
 */
public interface Presenter {
}
