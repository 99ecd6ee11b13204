package com.baidu.mirrorid.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list the caller keeps and changes; the view type is the index of
 * its layout among the ones given.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    protected Context mContext;
    protected List<T> mList;
    protected int[] mLayoutIds;

    public BaseAdapter(Context context, List<T> list, int... layoutIds) {
        mContext = context;
        mList = list;
        mLayoutIds = layoutIds;
    }

    protected abstract void onBindData(BaseHolder holder, T data, int position);

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = mLayoutIds[viewType];
        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new BaseHolder(mContext, layoutId, view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindData(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Empties the list without notifying; the caller refreshes.
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
    }
}
