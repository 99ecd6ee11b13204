/*
 * Shows the device's photos. It sets resType to "PIC", saves downloads under the picture download
 * folder, caps the selection at nine files and opens a tapped photo in PicPlayActivity.
 */
package com.baidu.mirrorid.ui.main.recorder;

import android.content.Intent;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.Constants;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.ui.adapter.AlbumBaseAdapter;
import com.baidu.mirrorid.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能描述:设备端,照片的展示
 */
public class DevicePicActivity extends NormalVideoActivity {

    @Override
    protected void afterCreate() {
        super.afterCreate();
        resType = "PIC";
        mTitle.setText("照片");
    }

    @Override
    protected String generateFileName(String address) {
        // A null address gives an empty file name.
        String fileName = "";
        if (address != null) {
            // Creates the download folder if it is missing. The result of mkdirs is not checked.
            File download = new File(Constants.DOWNLOAD_PIC_RES);
            if (!download.exists()) {
                download.mkdirs();
            }
            // Keeps only the text after the last "/". For example, "dir/IMG_1.jpg" becomes
            // DOWNLOAD_PIC_RES + "IMG_1.jpg". An address with no "/" gives lastIndexOf -1, so the
            // whole address is kept.
            fileName = Constants.DOWNLOAD_PIC_RES + address.substring(address.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    @Override
    protected void initItemResponse() {
        if (mVideoAdapter != null) {
            mVideoAdapter.setOnItemChildClickedListener(new AlbumBaseAdapter.OnItemChildClickedListener() {
                @Override
                public int onCheckedClicked(PicFile file, int position) {
                    if (file != null) {
                        ArrayList<String> fileList = mVideoAdapter.getSelectedFileList();
                        // Toggles by file path: a selected path is removed and an unselected one
                        // is added.
                        if (fileList.contains(file.getFilePath())) {
                            fileList.remove(file.getFilePath());
                        } else {
                            // Removal is checked first, so unselecting always works at the limit.
                            // With 9 already selected, a tenth tap shows the toast, adds nothing
                            // and returns 0.
                            if (mVideoAdapter.getSelectedFileList().size() == 9) {
                                ToastUtils.showCustomToast(getString(R.string.no_more_than_nine));
                                return 0;
                            } else {
                                fileList.add(file.getFilePath());
                            }
                        }
                        return 1;
                    } else {
                        return 0;
                    }
                }

                @Override
                public void onImgClicked(int position, PicFile file) {
                    Intent i = new Intent(DevicePicActivity.this, PicPlayActivity.class);
                    // Passes the whole PicFile object to the viewer as the "pic" extra.
                    i.putExtra("pic", file);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    protected void initNoInfo() {
        ivNoRes.setImageResource(R.drawable.ic_no_pic_album);
        txtNoRes.setText(R.string.no_pic_in_devices);
    }


    @Override
    protected void onResume() {
        // Reapplies resType to the adapter on every resume, before the base class resume runs.
        if (mVideoAdapter != null) {
            mVideoAdapter.setType(resType);
        }
        super.onResume();
    }
}
