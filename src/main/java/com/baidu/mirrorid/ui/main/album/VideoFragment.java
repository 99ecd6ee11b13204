/*
 * Lists the video files in DOWN_LOAD_VID_RES for the album, reusing PictureFragment's lists,
 * adapter and export and delete flow. initData rebuilds originalFiles and the date-grouped
 * mPicMixList from the folder and toggles the empty state. The host's select control is changed
 * only while this fragment is the current page. The overridden hooks supply the video export
 * folder, the empty-state image and text, and a confirm dialog that shows how many videos will be
 * deleted.
 */
package com.baidu.mirrorid.ui.main.album;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.Constants;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.NormalDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoFragment extends PictureFragment {
    private static final String TAG = VideoFragment.class.getSimpleName();
    private static String resPath_vid = Constants.DOWN_LOAD_VID_RES;

    @Override
    protected void initData() {
        L.e(TAG, "initData");
        final File resDir = new File(resPath_vid);
        // Both lists and the adapter's selection are cleared first, so a reload always rebuilds
        // from scratch with nothing selected.
        mPicMixList.clear();
        originalFiles.clear();
        updateImageStates(false);
        mVideoAdapter.getSelectedFileList().clear();

        if (resDir.exists() && resDir.isDirectory()) {
            List<PicFile> vidFiles = new ArrayList<>();
            File[] files = resDir.listFiles();
            // listFiles gives null when the folder cannot be read; the early return leaves the
            // lists empty and the visibility unchanged.
            if (files == null) {
                ToastUtils.showCustomToast("请确认是否开启了存储权限");
                L.e(TAG, "files =" + null);
                return;
            }

            for (File file : files) {
                // Skips subfolders and any name containing ".temp", such as "clip.mp4.temp".
                if (!file.isDirectory() && !file.getName().contains(".temp")) {
                    PicFile resDataBean = new PicFile();
                    resDataBean.setFileDate(getFileTime(file));
                    resDataBean.setFilePath(file.getAbsolutePath());
                    // Stores the length as the decimal string of the byte count, for example
                    // "1048576".
                    resDataBean.setFileLength(String.valueOf(file.length()));
                    vidFiles.add(resDataBean);
                }
            }
            // No usable file means the empty state is shown and selection is turned off.
            if (vidFiles.size() <= 0) {
                setVisibleList(false);
                setSelectViewEnable(false);
                return;
            }

            setSelectViewEnable(true);

            // Order comes from PicFile's compareTo. originalFiles keeps the sorted files alone,
            // while mPicMixList gets the list with date items added.
            Collections.sort(vidFiles);
            originalFiles.addAll(vidFiles);
            mPicMixList.addAll(addDateItemInList(vidFiles));

            recyclerView.setAdapter(mVideoAdapter);
            setVisibleList(true);
        } else {
            setVisibleList(false);
            setSelectViewEnable(false);
        }
        L.e(TAG, "mVidMixList=" + mPicMixList);
    }

    private void setSelectViewEnable(boolean enable) {
        // Only the current page may change the host's select control, so a reload in a page that
        // is not shown leaves it alone.
        if (attach != null) {
            if (attach.getCurrent() instanceof VideoFragment) {
                attach.setSelectViewEnable(enable);
            }
        }
    }

    @Override
    protected File makeTargetFile() {
        // Export folder for videos, used by the inherited export code.
        return new File(Constants.COPY_VID_RES);
    }

    @Override
    protected void setNoRes() {
        mIvNoRes.setImageResource(R.drawable.ic_no_video_normal);
        mTvNoRes.setText(R.string.no_vid_str);
    }

    @Override
    protected void showConfirmDialog(int nums) {
        confirmDialog = new NormalDialog(getActivity(),
                R.layout.dialog_confirm_delete_2,
                new int[]{R.id.cancel_txt, R.id.confirm_txt});
        confirmDialog.setItemClickListener(this);
        confirmDialog.show();
        // The count is filled in after show(); for example nums = 3 is formatted into
        // confirm_delete_vids.
        confirmDialog.getItemCountView().setText(String.format(getString(R.string.confirm_delete_vids), nums));
    }

}
