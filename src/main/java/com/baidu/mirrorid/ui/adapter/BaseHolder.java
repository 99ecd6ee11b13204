/*
 * Item holder that caches child views by id so repeated binds skip findViewById, with helpers to
 * set an image or a visibility by id.
 */
package com.baidu.mirrorid.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

public class BaseHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private Context mContext;
    private int mLayoutId;
    private View mContentView;


    public BaseHolder(Context context, int layoutId, View contentView) {
        super(contentView);
        mViews = new SparseArray<>();
        mContext = context;
        mLayoutId = layoutId;
        mContentView = contentView;
        // The tag lets code that holds only the row view get back this holder.
        mContentView.setTag(this);// 必须放到View不为空的时候
    }

    public View getItemView() {
        return mContentView;
    }

    public <V extends View> V getView(int viewId) {
        V view = (V) mViews.get(viewId);
        // A missing id is cached as null and so is looked up again on every call.
        if (view == null) {
            view = mContentView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public int getmLayoutId() {
        return mLayoutId;
    }

    public void setImageResource(int viewId, int resouceId) {
        // The id must name an ImageView, or the generic cast fails here.
        ImageView view = getView(viewId);
        view.setImageResource(resouceId);
    }

    void setVisible(int viewId, boolean isVisible) {
        View view = getView(viewId);
        // GONE, not INVISIBLE, so a hidden view takes no space in the layout.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


}
