/*
 * Shared base for album grids: it keeps the selection state (a flag for selection mode and a list
 * of selected file paths) and wires two click handlers per item, which pass image taps and
 * check-box taps to one OnItemChildClickedListener. Subclasses call the two wiring methods while
 * binding an item, and they read the same selection list to draw its check icon.
 */
package com.baidu.mirrorid.ui.adapter;

import android.content.Context;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.PicFile;

import java.util.ArrayList;
import java.util.List;

public abstract class AlbumBaseAdapter<T> extends BaseAdapter<T> {

    public AlbumBaseAdapter(Context context, List<T> list, int... layoutId) {
        super(context, list, layoutId);
    }

    /**
     * View-type codes that subclasses return from getItemViewType: 1 for a date header row and 0
     * for a picture cell.
     */
    protected int TYPE_TIME_ITEM = 1;
    protected int TYPE_NORMAL_ITEM = 0;
    protected boolean mHasSelected = false;
    /**
     * Holds file paths, not PicFile objects, and membership is tested with contains on
     * getFilePath(). The getter returns this same list, so callers can change it directly.
     */
    protected ArrayList<String> mSelectedFileList = new ArrayList<>();

    public ArrayList<String> getSelectedFileList() {
        return mSelectedFileList;
    }

    public boolean isHasSelected() {
        return mHasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        mHasSelected = hasSelected;
    }

    /**
     * 设置关于图片点击事件的监听
     *
     * @param holder 包含点击监听的类
     * @param pic    item对应的图片
     */
    void setOnCheckedIndicatorListener(final BaseHolder holder, final PicFile pic, final int position) {
        if (holder == null || pic == null) {
            return;
        }
        holder.getView(R.id.iv_photo_checked_rl).setOnClickListener(view -> {
            // The icon is redrawn only when the listener returns 1. It is then drawn from the
            // list's contents after the callback, so the listener is the one that adds or removes
            // the path.
            if (listener != null && listener.onCheckedClicked(pic, position) == 1) {
                if (mSelectedFileList.contains(pic.getFilePath())) {
                    holder.setImageResource(R.id.iv_photo_checked, R.drawable.ic_checked);
                } else {
                    holder.setImageResource(R.id.iv_photo_checked, R.drawable.ic_unchecked);
                }
            }
        });
    }

    /**
     * 设置图片的点击事件
     *
     * @param holder 点击监听的类
     * @param pic    item对应的图片
     */
    void setOnClickedItemListener(final BaseHolder holder, final PicFile pic, final int position) {
        // Unlike the check handler this has no null guard, so the holder must not be null.
        holder.getView(R.id.iv_image).setOnClickListener(view -> {
            if (listener != null) {
                listener.onImgClicked(position, pic);
            }
        });
    }

    protected OnItemChildClickedListener listener;

    public void setOnItemChildClickedListener(OnItemChildClickedListener listener) {
        this.listener = listener;
    }

    public interface OnItemChildClickedListener {
        void onImgClicked(int position, PicFile pic);

        int onCheckedClicked(PicFile pic, int position);
    }

}
