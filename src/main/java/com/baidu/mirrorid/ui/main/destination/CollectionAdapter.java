/*
 * Binds NavigationAddress items into item_collect_destination rows through the project's
 * BaseAdapter, filling in remark and address text. Tapping a row opens SendingDetailActivity with
 * the item as the "address" extra, started for a result with request code 1. The divider below a
 * row is hidden only on the last position.
 */
package com.baidu.mirrorid.ui.main.destination;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.NavigationAddress;
import com.baidu.mirrorid.ui.adapter.BaseAdapter;
import com.baidu.mirrorid.ui.adapter.BaseHolder;

import java.util.List;

public class CollectionAdapter extends BaseAdapter<NavigationAddress> {

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param list     数据源
     */
    public CollectionAdapter(Context context, List<NavigationAddress> list, boolean ifCollectionAdapter) {
        super(context, list, R.layout.item_collect_destination);
    }

    private void goDetailMapActivity(NavigationAddress address,Activity act) {
        Intent intent = new Intent(act, SendingDetailActivity.class);
        intent.putExtra("address", address);
        // The result comes back to this Activity's onActivityResult under request code 1.
        act.startActivityForResult(intent, 1);
    }

    @Override
    protected void onBindData(BaseHolder holder, NavigationAddress address, int position) {
        TextView tvDestination = holder.getView(R.id.tv_destination);
        TextView tvAddress = holder.getView(R.id.tv_address);
        holder.getItemView().setOnClickListener(view -> {
            // mContext is cast to Activity on every tap, so the context this adapter holds must be
            // an Activity, or the cast throws ClassCastException.
            goDetailMapActivity(address,(Activity) mContext);
        });
        View line = holder.getView(R.id.line);
        // With 3 items, positions 0 and 1 show the line and position 2 hides it. Both branches set
        // visibility because a bound view may carry either state from before.
        if(position==mList.size()-1){
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }
        tvDestination.setText(address.getRemark());
        tvAddress.setText(address.getAddress());
    }
}
