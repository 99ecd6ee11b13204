/*
 * Binds driving history records to list rows and adds a multi-select mode. Each row shows the
 * formatted distance, duration and average speed, plus the start time and day. Tapping a row
 * passes its record to the listener. Tapping the check area toggles that record in dataSelected
 * and notifies the listener. The selection list survives rebinding, so recycled rows show the
 * correct check state.
 */
package com.baidu.mirrorid.ui.main.navigation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.DrivingItem;
import com.baidu.mirrorid.ui.adapter.BaseAdapter;
import com.baidu.mirrorid.ui.adapter.BaseHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends BaseAdapter<DrivingItem> {
    /**
     * When true, rows bound from now on show the check area; rows already on screen change only
     * when they are rebound.
     */
    private boolean isOpen = false;

    /**
     * Records chosen in select mode. Membership is tested with contains, so it relies on
     * DrivingItem equality. Callers get this same list, not a copy.
     */
    private ArrayList<DrivingItem> dataSelected = new ArrayList<>();

    private OnItemResponseListener listener;

    /**
     * Whole-number pattern, for example a driving time of 45.7 shows as 46.
     */
    DecimalFormat df = new DecimalFormat("#0");
    /**
     * One-decimal pattern that keeps at least one integer digit, for example a distance of 0.46
     * shows as 0.5.
     */
    DecimalFormat df_f = new DecimalFormat("#0.0");

    NavigationAdapter(Context context, List<DrivingItem> list) {
        super(context, list, R.layout.item_navigation_history);
    }

    ArrayList<DrivingItem> getDataSelected(){
        return this.dataSelected;
    }

    void setOnItemResponseListener(OnItemResponseListener listener){
        this.listener = listener;
    }

    void setOpenSelected(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public interface OnItemResponseListener {
        void onItemClicked(DrivingItem item);
        void onItemChecked();
    }

    @Override
    protected void onBindData(BaseHolder holder, DrivingItem item, int position) {
        //行车详情数据格式美化
        TextView tvDistance = holder.getView(R.id.distance_tv);
        TextView tvDuration = holder.getView(R.id.time_tv);
        TextView tvSpeed = holder.getView(R.id.speed_tv);
        TextView tvStartEndPoint = holder.getView(R.id.start_end_time);
        TextView tvDate = holder.getView(R.id.date);
        tvDistance.setText(df_f.format(Float.valueOf(item.getDistance())));
        tvDuration.setText(df.format(Float.valueOf(item.getDrivingTime())));
        tvSpeed.setText(df_f.format(Float.valueOf(item.getAverageSpeed())));
        tvStartEndPoint.setText(item.getStartTime());
        tvDate.setText(item.getDay());
        // A listener must be set before a row is tapped, because this handler calls it without a
        // null check.
        holder.getView(R.id.item_history).setOnClickListener(v -> {
            listener.onItemClicked(item);
        });
        RelativeLayout relativeLayout = holder.getView(R.id.rl_iv);
        ImageView img = holder.getView(R.id.iv_img);

        // Hiding the area also clears its tag, but the block below always sets the tag again from
        // the selection list.
        if (isOpen){
            relativeLayout.setVisibility(View.VISIBLE);
        }else {
            relativeLayout.setVisibility(View.GONE);
            relativeLayout.setTag(null);
        }

        // Views are recycled, so the tag and icon are reset here from dataSelected rather than
        // kept from the item bound before.
        if (dataSelected.contains(item)){
            relativeLayout.setTag("selected");
            holder.setImageResource(R.id.iv_img,R.drawable.ic_history_checked);
        }else {
            holder.setImageResource(R.id.iv_img,R.drawable.ic_history_unchecked);
            relativeLayout.setTag("unSelected");
        }
        relativeLayout.setOnClickListener(v -> {
            // A null tag counts as unselected. Selecting adds the item only if it is absent, so
            // repeated taps never duplicate it.
            if (v.getTag() == null || v.getTag().equals("unSelected")){
                v.setTag("selected");
                img.setImageResource(R.drawable.ic_history_checked);
                if (!dataSelected.contains(item)){
                    dataSelected.add(item);
                }
            }else {
                v.setTag("unSelected");
                img.setImageResource(R.drawable.ic_history_unchecked);
                dataSelected.remove(item);
            }
            // onItemChecked carries no data, so the current selection is available only through
            // getDataSelected.
            if (listener != null){
                listener.onItemChecked();
            }
        });
    }
}
