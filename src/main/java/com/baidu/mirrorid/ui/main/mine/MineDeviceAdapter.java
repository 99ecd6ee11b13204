/*
 * Feeds a list of devices into swipeable rows. Each row reports a tap or a delete-button press to
 * the listener by position. Rows that are open are kept in mSwipeLayouts, and opening a row first
 * closes all the others, so only one stays open. showIndex records the position last opened, and
 * setInfoLists closes the open rows before swapping in a new list and refreshing.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.DeviceInfo;
import com.baidu.mirrorid.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MineDeviceAdapter extends BaseAdapter {

    private Context context;

    private List<DeviceInfo> mInfoLists;
    private OnDeviceItemClickListener mClickListener;
    /**
     * Rows currently open. Rows are added in onOpenedCallback and removed in onClosedCallback or
     * by closeAllView.
     */
    private List<SwipeLayout> mSwipeLayouts = new ArrayList<>();
    /**
     * -1 until any row opens. Closing a row does not reset it.
     */
    private int showIndex = -1;

    public MineDeviceAdapter(Context context, List<DeviceInfo> infoLists) {
        this.context = context;
        this.mInfoLists = infoLists;
    }

    /**
     * 关闭所有打开的view
     */
    public void closeAllView() {
        ListIterator<SwipeLayout> iterator = mSwipeLayouts.listIterator();
        while (iterator.hasNext()) {
            iterator.next().closeView();
        }
        // 清空当前打开的view
        mSwipeLayouts.clear();
    }

    @Override
    public int getCount() {
        return mInfoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public int getShowIndex() {
        return showIndex;
    }

    @Override
    public View getView(final int curPosition, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated once and store their ViewHolder in the tag. Recycled rows reuse
        // it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_device_item, null);
            viewHolder = new ViewHolder();
            viewHolder.itemLy = convertView.findViewById(R.id.id_device_item_layout);
            viewHolder.name = convertView.findViewById(R.id.id_device_name_tv);
            viewHolder.type = convertView.findViewById(R.id.id_device_type_tv);
            viewHolder.delete = convertView.findViewById(R.id.id_device_delete_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceInfo info = mInfoLists.get(curPosition);
        // 设置回调
        viewHolder.itemLy.setOnCallbackListener(new SwipeLayout.OnCallbackListener() {
            @Override
            public void onClickCallback() {
                if (mClickListener != null) {
                    mClickListener.onItemClick(curPosition);
                }
            }

            @Override
            public void onClosedCallback() {
                // 当前关闭的时候，从集合里面移除
                mSwipeLayouts.remove(viewHolder.itemLy);
            }

            @Override
            public void onOpenedCallback() {
                // 保证集合中只有一个打开的view
                closeAllView();
                // 当前打开的时候，记录打开的position
                showIndex = curPosition;
                // 把当前打开的view添加到集合
                mSwipeLayouts.add(viewHolder.itemLy);
            }
        });

        if (!TextUtils.isEmpty(info.getDeviceName())) {
            viewHolder.name.setText(info.getDeviceName().concat("的后视镜"));
        } else {
            viewHolder.name.setText(context.getString(R.string.default_device_name));
        }
        String brandName = info.getCarBrand();
        String type = info.getCarBrandType();
        // The same rule as the detail screen, except that an empty brand shows the type alone.
        // E.g. brand empty and type "Y" give "Y".
        if (TextUtils.isEmpty(brandName) && TextUtils.isEmpty(type)) {
            viewHolder.type.setText("未设置车型");
        } else {
            viewHolder.type.setText(TextUtils.isEmpty(type) ? brandName
                    : TextUtils.isEmpty(brandName) ? type : brandName + " " + type);
        }

        // 点击删除按钮时回调
        viewHolder.delete.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemDeleteClick(curPosition);
            }
        });
        return convertView;
    }

    public void setInfoLists(List<DeviceInfo> infoLists) {
        // Closes open rows first, so no row stays swiped open over data that has changed.
        closeAllView();
        this.mInfoLists = infoLists;
        notifyDataSetChanged();
    }

    public void setOnDeviceItemClickListener(OnDeviceItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Implemented by the screen that owns the list. Both calls pass the row's position in the
     * current list.
     */
    protected interface OnDeviceItemClickListener {
        void onItemClick(int position);

        void onItemDeleteClick(int position);
    }

    class ViewHolder {
        SwipeLayout itemLy;
        TextView name;
        TextView type;
        View delete;
    }
}
