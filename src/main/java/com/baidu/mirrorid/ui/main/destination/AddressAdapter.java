/*
 * Adapts a list of NavigationAddress entries for an AdapterView, putting each entry's remark in
 * tv_name and its address in tv_address on an item_address row. A row is inflated only when no
 * convertView is passed in. Its two TextViews are cached in a ViewHolder stored as the row's tag.
 * refreshData swaps the backing list and asks the view to redraw.
 */
package com.baidu.mirrorid.ui.main.destination;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.NavigationAddress;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read directly by getCount and getView, so it must not be null.
     */
    private List<NavigationAddress> navigationAddresses;

    public AddressAdapter(Context mContext, List<NavigationAddress> list) {
        this.mContext = mContext;
        this.navigationAddresses = list;
    }

    @Override
    public int getCount() {
        return navigationAddresses.size();
    }

    @Override
    public Object getItem(int i) {
        return navigationAddresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes if it moves in the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a context nothing can be inflated, so convertView is handed back unchanged.
        if (mContext == null) {
            return convertView;
        }
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_address = convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NavigationAddress navigationAddress = navigationAddresses.get(position);
        // A null entry leaves whatever text the reused row already showed.
        if (navigationAddress != null) {
            holder.tv_address.setText(navigationAddress.getAddress());
            holder.tv_name.setText(navigationAddress.getRemark());
        }
        return convertView;
    }

    public void refreshData(List<NavigationAddress> data) {
        // The new list replaces the reference; later changes to it show after the next notify.
        this.navigationAddresses = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView tv_name;
        public TextView tv_address;
    }
}
