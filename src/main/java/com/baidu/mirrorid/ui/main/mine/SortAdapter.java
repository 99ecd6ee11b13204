/*
 * List adapter for car brands that are grouped by the first character of each brand's sort
 * letters. It implements SectionIndexer so that getView can show a letter header only on the first
 * row of each group. updateListView swaps the whole list and refreshes the view. All row lookups
 * assume the list is non-null and that every sort-letters string is non-empty.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.ui.main.mine.bean.CarBrands;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<CarBrands> list = null;
    private Context mContext;

    public SortAdapter(Context context, List<CarBrands> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying it, then asks the list view to redraw.
     */
    public void updateListView(List<CarBrands> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views of a row so that recycled rows skip findViewById.
     */
    final static class ViewHolder {
        TextView title;
        TextView name;
        ImageView icon;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final CarBrands brand = list.get(position);
        // A new row is inflated and tagged with its holder. A recycled row reuses the holder it
        // carries as a tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_car_brand_item, null);
            viewHolder.title = convertView.findViewById(R.id.car_brand_item_sort_title);
            viewHolder.name = convertView.findViewById(R.id.car_brand_item_name);
            viewHolder.icon = convertView.findViewById(R.id.car_brand_item_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int section = getSectionForPosition(position);

        // The header appears only on the first row of a group. For the sort letters A, A, B, the
        // first A row and the B row show a header, and the second A row hides it.
        if (position == getPositionForSection(section)) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(brand.getSortLetters());
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        viewHolder.name.setText(this.list.get(position).getBrandName());
        MineUtils.setNetImageToView(mContext, list.get(position).getImgUrl(), viewHolder.icon);
        return convertView;

    }

    /**
     * The section is the first character's code, for example 'B' gives 66.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided. Only the position and section lookups are used by this
        // adapter.
        return new Object[0];
    }

    /**
     * Linear scan comparing the upper-cased first character with the section code. Returns -1 when
     * no row matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }
}
