/*
 * Lists the files in a storage directory and shows them in a three-column grid, with date header
 * items inserted between groups. It also runs selection, confirmed deletion and export for that
 * list. initData rebuilds two lists: mPicMixList (files plus headers, backing the adapter) and
 * originalFiles (files only, used for select-all counts). It also clears the adapter's
 * selected-path list, which the delete, export and checkbox code all share. Delete and export do
 * their file work on the application's background poster, post a reload back to the UI poster, and
 * then notify the parent through OperateCallback. The parent LocalAlbumFragment's controls are
 * updated through attach.
 */
package com.baidu.mirrorid.ui.main.album;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseFragment;
import com.baidu.mirrorid.base.Constants;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.ui.adapter.AlbumBaseAdapter;
import com.baidu.mirrorid.utils.FileUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.NormalDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 本地&设备的图片
 *
 */

public class PictureFragment extends BaseFragment implements View.OnClickListener, RefreshListener, NormalDialog.ItemClickListener {

    /**
     * Request code for the detail screens; onActivityResult reloads the list when a detail screen
     * returns RESULT_OK.
     */
    protected static final int SHOW_DETAIL = 0x20;
    protected static String TAG = PictureFragment.class.getSimpleName();
    /**
     * Result flags for OperateCallback; delete and export both pass SUCCESS.
     */
    public static final int FAILED = -1;
    public static final int SUCCESS = 1;
    public static final int SUCCESS_NO_LEFT = 0;
    protected RecyclerView recyclerView;
    protected LocalDevicePicAdapter mVideoAdapter;
    /**
     * Backs the adapter and holds files plus the date headers from addDateItemInList; initData
     * refills this same instance.
     */
    protected ArrayList<PicFile> mPicMixList = new ArrayList<>();
    private static String resPath = Constants.DOWNLOAD_PIC_RES; // 资源取得文件路径
    /**
     * Set when any copy throws IOException, cleared when an export starts. The export loop checks
     * it before each file, and the result toast reads it.
     */
    private boolean breakWhenCp = false;
    protected LinearLayout mNoPicInfo;
    protected ImageView mIvNoRes;
    protected TextView mTvNoRes;

    /**
     * Sorted files without headers; its size is the target when checking whether every file is
     * selected.
     */
    protected ArrayList<PicFile> originalFiles = new ArrayList<>();
    /**
     * The parent album fragment, set in initView; null before then or when there is no parent
     * fragment.
     */
    protected LocalAlbumFragment attach;
    NormalDialog confirmDialog;

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_local_pic, container, false);
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler);
        mNoPicInfo = view.findViewById(R.id.no_res_info);
        mIvNoRes = view.findViewById(R.id.res_iv);
        mTvNoRes = view.findViewById(R.id.no_res);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given mPicMixList itself, which is why initData clears and refills that
        // list instead of replacing it.
        mVideoAdapter = new LocalDevicePicAdapter(mPicMixList, getActivity());
        initItemResponse();
        attach = (LocalAlbumFragment) getParentFragment();
        L.e(TAG, "initView attach=" + attach);

    }

    @Override
    protected void initData() {
        L.e(TAG, "initData");
        File resDir = new File(resPath);
        mPicMixList.clear();
        originalFiles.clear();
        // The select-all icon and the selection are reset before the disk is read, so a reload
        // after delete or export starts with nothing selected.
        updateImageStates(false);
        mVideoAdapter.getSelectedFileList().clear();

        // A missing directory shows the empty view and hides the parent's select button.
        if (!resDir.exists() || !resDir.isDirectory()) {
            setVisibleList(false);
            if (attach != null) {
                attach.setSelectViewEnable(false);
            }
            return;
        }
        ArrayList<PicFile> mPicList = new ArrayList<>();
        File[] files = resDir.listFiles();
        if (files == null){
            return;
        }

        for (File file : files) {
            // Subdirectories are skipped, and so are names containing ".temp".
            if (!file.isDirectory()) {
                if (file.getName().contains(".temp")) {
                    continue;
                }
                PicFile mPic = new PicFile();
                mPic.setFileDate(getFileTime(file));
                mPic.setFilePath(file.getAbsolutePath());
                mPic.setFileLength(String.valueOf(file.length()));
                mPicList.add(mPic);
            }
        }

        // A directory with no usable files gets the same empty state as a missing one.
        if (mPicList.size() <= 0) {
            setVisibleList(false);
            if (attach != null) {
                attach.setSelectViewEnable(false);
            }
            return;
        } else {
            if (attach != null) {
                attach.setSelectViewEnable(true);
            }
        }

        // Sorted in PicFile's natural order, so the headers below follow that order.
        Collections.sort(mPicList);

        // Files are copied into originalFiles before headers are added, because addDateItemInList
        // inserts into the list it is given.
        originalFiles.addAll(mPicList);
        mPicMixList.addAll(addDateItemInList(mPicList));

        // The adapter is attached on each successful load, after both lists are filled.
        recyclerView.setAdapter(mVideoAdapter);
        setVisibleList(true);
    }

    /**
     * Positions in the final list where headers are inserted; this field is reused and cleared on
     * each call.
     */
    ArrayList<Integer> indexList = new ArrayList<>();

    /**
     * Walks the sorted files and records a header wherever the FileUtils.getSpeciName value of a
     * file's date differs from the previous file's. It then inserts the headers in place. Example:
     * dates d1, d1, d2, d3 give headers at 0, 1+2=3 and 2+3=5, so the result is [h1, A, B, h2, C,
     * h3, D]. An empty list gets no headers.
     */
    protected ArrayList<PicFile> addDateItemInList(List<PicFile> mPicList) {
        indexList.clear();
        ArrayList<PicFile> dateList = new ArrayList<>();
        // 先遍历List,把需要插入时间的位置确定好,然后根据记录重新恢复List
        for (int i = 0; i < mPicList.size(); i++) {
            if (i == 0) {
                dateList.add(new PicFile(mPicList.get(0).getFileDate()));
                indexList.add(0);
            } else if (!FileUtils.getSpeciName(mPicList.get(i).getFileDate(), " ").
                    equals(FileUtils.getSpeciName(mPicList.get(i - 1).getFileDate(), " "))) {
                dateList.add(new PicFile(mPicList.get(i).getFileDate()));
                // Adding indexList.size() accounts for the headers already placed before this one,
                // each of which shifts later files by one position.
                indexList.add(indexList.size() + i);
            }
        }
        for (int i = 0; i < dateList.size(); i++) {
            // Inserts run in ascending index order, so each recorded index is already correct for
            // the list as it grows.
            mPicList.add(indexList.get(i), dateList.get(i));
        }
        // Returns the same list it was given; the cast holds because initData passes an ArrayList.
        return (ArrayList<PicFile>) mPicList;
    }


    protected void initItemResponse() {
        if (mVideoAdapter != null) {
            mVideoAdapter.setOnItemChildClickedListener(new AlbumBaseAdapter.OnItemChildClickedListener() {

                @Override
                public int onCheckedClicked(PicFile videoFile, int position) {
                    if (videoFile != null) {
                        ArrayList<String> selectedList = mVideoAdapter.getSelectedFileList();
                        if (selectedList.contains(videoFile.getFilePath())) {
                            selectedList.remove(videoFile.getFilePath());
                        } else {
                            selectedList.add(videoFile.getFilePath());
                        }
                        if (selectedList.size() == originalFiles.size()) {
                            updateImageStates(true);
                        } else {
                            updateImageStates(false);
                        }
                        L.e(TAG, "selectedList -- size = " + selectedList.size());
                        return 1;
                    }
                    return 0;
                }

                @Override
                public void onImgClicked(int position, PicFile videoFile) {
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The detail screen is chosen by the page's runtime type, so the video page
                    // opens the video viewer.
                    if (PictureFragment.this instanceof VideoFragment) {
                        intent.setClass(getActivity(), ShowDetailVidActivity.class);
                    } else {
                        intent.setClass(getActivity(), ShowDetailPicActivity.class);
                    }
                    intent.putExtra("PicFile", videoFile);
                    startActivityForResult(intent, SHOW_DETAIL);
                }

            });
        }
    }

    protected void setVisibleList(boolean isVisible) {
        if (isVisible) {
            recyclerView.setVisibility(View.VISIBLE);
            mNoPicInfo.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            mNoPicInfo.setVisibility(View.VISIBLE);
            // The empty view's icon and text come from setNoRes, which is protected and can be
            // overridden.
            setNoRes();
        }
    }

    protected void setNoRes() {
        mIvNoRes.setImageResource(R.drawable.ic_no_pic_album);
        mTvNoRes.setText(R.string.no_pic_in_devices);
    }

    /**
     * 获得照片的日期
     *
     * @return 如果没有日期，则使用文件的修改时间
     */
    protected String getFileTime(File file) {
        // The second underscore-separated part of the name is used as the date: "a_b_c.jpg" yields
        // "b". A name with no underscore falls back to the last-modified time in the default date
        // format.
        String[] strings = file.getName().split("_");
        if (strings.length > 1 && strings[1] != null) {
            return strings[1];
        } else {
            DateFormat formatter = DateFormat.getDateInstance();
            return formatter.format(file.lastModified());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before initView, which is why attach is checked. When the adapter is still
        // null, the select button is shown.
        if (attach == null) {
            return;
        }
        if (mVideoAdapter != null && !hasLocalFile()) {
            attach.setSelectViewEnable(false);
        } else {
            attach.setSelectViewEnable(true);
        }
    }

    @Override
    public boolean hasLocalFile() {
        // Reads the adapter's item count, so it reflects the list last loaded by initData.
        return mVideoAdapter.getItemCount() > 0;
    }

    @Override
    public void refreshSelected(boolean flag) {
        // The selection is cleared both when entering and when leaving checkbox mode.
        mVideoAdapter.getSelectedFileList().clear();
        if (flag) {
            //显示选择框
            mVideoAdapter.setHasSelected(true);
            mVideoAdapter.notifyDataSetChanged();
        } else {
            mVideoAdapter.setHasSelected(false);
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshSelectedAll(boolean flag) {
        // Select-all takes paths from originalFiles, so header items are never added to the
        // selection.
        if (flag) {
            mVideoAdapter.getSelectedFileList().clear();
            Iterator<PicFile> iterator = originalFiles.iterator();
            while (iterator.hasNext()) {
                PicFile videoFile = iterator.next();
                mVideoAdapter.getSelectedFileList().add(videoFile.getFilePath());
            }

        } else {
            mVideoAdapter.getSelectedFileList().clear();
        }
        mVideoAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteSelectedRes() {

        // An empty selection only shows a toast. Otherwise the confirm dialog opens, and files are
        // deleted only when its confirm button reaches realDelete.
        if (mVideoAdapter.getSelectedFileList().size() <= 0) {
            L.e(TAG + "d", "deleteSelectedRes");
            ToastUtils.showCustomToast("请至少选择一个文件");
            return;
        }
        showConfirmDialog(mVideoAdapter.getSelectedFileList().size());
    }

    @Override
    public void copyOut() {
        // The count is captured on the UI thread before the work is posted, and the loop reads
        // paths by index up to that count.
        int selectSize = mVideoAdapter.getSelectedFileList().size();
        L.e(TAG, "复制的个数=" + selectSize);
        if (selectSize <= 0) {
            ToastUtils.showCustomToast("请至少选择一个文件");
            return;
        }

        showLoading("正在导出");
        // The flag is cleared before posting, so a failure in an earlier export does not stop this
        // one.
        breakWhenCp = false;
        DuJApplication.getInstance().getBgPoster().post(() -> {
            for (int i = 0; i < selectSize; i++) {
                String filePath = mVideoAdapter.getSelectedFileList().get(i);
                L.e(TAG, "copy one = " + i);
                // Once any copy has failed, the remaining files are skipped.
                if (breakWhenCp) {
                    break;
                }
                copyOnePic(filePath);
            }
            DuJApplication.getInstance().getUiPoster().post(() -> {
                if (breakWhenCp) {
                    ToastUtils.showCustomToast("存储空间不足，拷贝失败。");
                } else {
                    ToastUtils.showCustomToast(getString(R.string.export_success));
                }

                // The reload runs before the parent callback, and the reload also clears the
                // selection.
                initData();//更新
                closeLoading();

                if (operateCallback != null) {
                    operateCallback.afterCopy(SUCCESS);
                }
            });
        });
    }

    //复制单个文件到导出目录
    private void copyOnePic(String filePath) {
        File fileOld = new File(filePath);
        // A missing source or a directory that cannot be created returns without setting
        // breakWhenCp, so the export continues with the next file.
        File fileNewDir = makeTargetFile();
        if (!fileOld.exists()) {
            return;
        }
        if (!fileNewDir.exists()) {
            if (!fileNewDir.mkdirs()) {
                return;
            }
        }
        // The target name comes from FileUtils.getSubFileName, and FileOutputStream replaces any
        // existing file with that name.
        File fileNewPath = new File(fileNewDir, FileUtils.getSubFileName(filePath));
        L.e(TAG, "开始复制-- fileOld=" + fileOld.getAbsoluteFile() + ", fileNewPath=" + fileNewPath.getAbsolutePath());

        try (// 从文件系统中读取字节的输入流
             BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fileOld));
             // 向文件系统中写入字节的输出流
             BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileNewPath))) {
            byte[] buffer = new byte[1024];
            int val;

            while ((val = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, val);
            }
            bis.close();
            bos.close();

            // The media scanner is told about the new file only after the whole copy succeeded.
            notifySystem(fileNewPath);
        } catch (IOException e) {
            // Any IOException sets the flag, and the result toast then shows the storage-full
            // message.
            breakWhenCp = true;
            L.er(TAG, "e=" + e.toString());
        }
    }

    /**
     * Export destination; protected so a subclass can return a different directory.
     */
    protected File makeTargetFile() {
        return new File(Constants.COPY_PIC_RES);
    }

    private void notifySystem(File f) {
        MediaScannerConnection.scanFile(getActivity(), new String[]{f.getAbsolutePath()}, null, null);
    }

    @Override
    public void onClick(View v) {

    }

    public void setOperateCallback(OperateCallback operateCallback) {
        this.operateCallback = operateCallback;
    }

    private OperateCallback operateCallback;

    public interface OperateCallback {
        void afterDelete(int flag);

        void afterCopy(int flag);
    }

    private void realDelete() {
        // This first pass deletes each selected path that exists, on the calling thread, before
        // the loading dialog appears.
        for (int i = 0; i < mVideoAdapter.getSelectedFileList().size(); i++) {
            String filePath = mVideoAdapter.getSelectedFileList().get(i);
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        showLoading("正在删除");
        // The background pass repeats the loop over the same selection. The reload is then posted
        // to the UI thread before afterDelete, so the parent's hasLocalFile check sees the
        // remaining files.
        DuJApplication.getInstance().getBgPoster().post(() -> {
            for (int i = 0; i < mVideoAdapter.getSelectedFileList().size(); i++) {
                String filePath = mVideoAdapter.getSelectedFileList().get(i);
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            DuJApplication.getInstance().getUiPoster().post(() -> {
                ToastUtils.showCustomToast(getString(R.string.success_delete));
                initData();//更新
                closeLoading();

                if (operateCallback != null) {
                    operateCallback.afterDelete(SUCCESS);
                }
            });
        });
    }

    @Override
    public void onItemClicked(NormalDialog dialog, View view) {
        switch (view.getId()) {
            // Only the confirm button triggers deletion.
            case R.id.confirm_txt:
                realDelete();
                break;
        }
    }

    protected void showConfirmDialog(int counts) {
        confirmDialog = new NormalDialog(getActivity(), R.layout.dialog_confirm_delete_2, new int[]{R.id.cancel_txt, R.id.confirm_txt});
        confirmDialog.setItemClickListener(this);
        confirmDialog.show();
        // The selected count is placed into the confirm_delete_items format string.
        confirmDialog.getItemCountView().setText(String.format(getString(R.string.confirm_delete_items), counts));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SHOW_DETAIL && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    protected void updateImageStates(boolean state) {
        if (attach != null) {
            // No effect when there is no parent fragment.
            attach.setAllImageButtonAndTag(state);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
