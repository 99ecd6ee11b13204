/*
 * Shows a list of CarType entries as rows that display only the model name. It reads from the list
 * it was given, reuses row views through a ViewHolder stored in the view tag, and notify swaps in
 * a list and redraws.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.ui.main.mine.bean.CarType;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarType> mList;

    /**
     * The list is kept by reference, so changes made by the caller show up after
     * notifyDataSetChanged.
     */
    public CarTypeAdapter(Context context, List<CarType> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its TextView cached only when there is no recycled view; a
        // recycled view reuses the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_car_type_item, null);
            holder.nameTv = convertView.findViewById(R.id.car_type_item_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = mList.get(position).getCarType();
        holder.nameTv.setText(name);
        return convertView;
    }

    /**
     * Replaces the list reference and redraws; passing the same list, as CarTypeActivity does,
     * only triggers the redraw.
     */
    public void notify(List<CarType> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView nameTv;
    }
}
