/*
 * Grid adapter for recorded files grouped by day. An item whose date key differs from the previous
 * item's, or the first item, is drawn as a date header; every other item is a thumbnail with a
 * check overlay. Thumbnails load through RecordCoreManager with the current type string, and the
 * check overlay follows the base class's selection flag and list. Headers span the whole row only
 * when the RecyclerView uses a GridLayoutManager.
 */
package com.baidu.mirrorid.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.ui.main.recorder.RecordCoreManager;
import com.baidu.mirrorid.utils.FileUtils;
import com.baidu.mirrorid.utils.L;

import java.util.List;

/**
 * 视频文件列表适配器
 *
 */
public class DeviceVideoAdapter<T extends PicFile> extends AlbumBaseAdapter<T> {
    private static final String TAG = "DeviceVideoAdapter";
    private static final String SPACE = " ";
    /**
     * Passed to the picture loader with each file; setType changes it for later binds.
     */
    protected String type = "VID";

    public DeviceVideoAdapter(List<T> picFiles, Context context) {
        super(context, picFiles, R.layout.video_recycer_item, R.layout.date_item_view);
    }

    /**
     * Turns a date key into a labelled form. A dashed form such as yyyy-MM-dd is split into three
     * parts joined with the localized year, month and day strings. A form without dashes and
     * without the year character is cut at characters 4 and 6, so an eight-digit yyyyMMdd becomes
     * year, month and day parts with fixed characters. Empty values, and values that already
     * contain the year character, are returned unchanged.
     */
    private String reCreateNewDateStyle(String date) {
        if (!TextUtils.isEmpty(date) && date.contains("-")) {
            String[] dataArr = date.split("-");
            return dataArr[0] + mContext.getString(R.string.name_year) + dataArr[1] + mContext
                    .getString(R.string.name_month) + dataArr[2] + mContext.getString(R.string.name_day);
        } else if (!TextUtils.isEmpty(date) && !date.contains("年")) {
            return date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6) + "日";
        }
        return date;
    }

    @Override
    protected void onBindData(BaseHolder holder, T data, int position) {
        L.e(TAG, "onBindData, position = " + position);
        if (data == null) {
            return;
        }
        // A header position shows only that item's date, not its picture.
        if (getItemViewType(position) == TYPE_TIME_ITEM) {
            TextView textView = holder.getView(R.id.item_date);
            textView.setText(reCreateNewDateStyle(FileUtils.getSpeciName(data.getFileDate(), SPACE)));
        } else {
            setOnCheckedIndicatorListener(holder, data, position);
            setOnClickedItemListener(holder, data, position);

            // The overlay shows only in selection mode, but the icon is still set so a recycled
            // holder does not keep an old state.
            holder.setVisible(R.id.iv_photo_checked_rl, mHasSelected);
            if (mSelectedFileList.contains(data.getFilePath())) {
                holder.setImageResource(R.id.iv_photo_checked, R.drawable.ic_checked);
            } else {
                holder.setImageResource(R.id.iv_photo_checked, R.drawable.ic_unchecked);
            }

            loadPic(data, holder.getView(R.id.iv_image));
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TIME_ITEM;
        }
        // Compares this item's date key with the previous item's, so items of one day get a single
        // header only if they sit next to each other in the list.
        if (!FileUtils.getSpeciName(mList.get(position).getFileDate(), SPACE)
                .equals(FileUtils.getSpeciName(mList.get(position - 1).getFileDate(), SPACE))) {
            return TYPE_TIME_ITEM;
        }
        return TYPE_NORMAL_ITEM;
    }

    protected void loadPic(T data, ImageView imageView) {
        RecordCoreManager.instance().loadPicture(type, data, imageView, true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // A header takes getSpanCount() cells, which is a full row: with 4 columns, a header
            // spans 4 cells and each thumbnail spans 1.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_TIME_ITEM) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setType(String type) {
        this.type = type;
    }
}
