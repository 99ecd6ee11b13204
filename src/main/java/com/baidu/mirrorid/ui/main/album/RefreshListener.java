/*
 * Actions the album parent forwards to its current page: selection, select-all, delete, export,
 * presence check.
 */
package com.baidu.mirrorid.ui.main.album;

/**
 * 相册子页面的选择、删除与导出操作
 *
 */

public interface RefreshListener {

    void refreshSelected(boolean show);

    void refreshSelectedAll(boolean isFull);

    void deleteSelectedRes();

    void copyOut();

    boolean hasLocalFile();
}
