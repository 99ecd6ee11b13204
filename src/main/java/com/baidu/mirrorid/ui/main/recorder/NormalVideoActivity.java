/*
 * Shows the mirror device's video list as a three-column grid with date header rows, and downloads
 * the videos the user picks. initData asks RecordCoreManager for files of type resType, passes the
 * reply through filterVideo and addDateItemInList, and refills mVideoList, which the adapter
 * shares. The select button switches the grid into selection mode, where at most nine file paths
 * gather in the adapter's selected list. The download button then checks Wi-Fi, the host IP and
 * the storage permission before queueing one sequential download per path. One
 * FileDownloadListener drives a cancelable progress dialog through the shared counters totalCount
 * and leftToDown.
 */
package com.baidu.mirrorid.ui.main.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.BaseActivity;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.ui.adapter.AlbumBaseAdapter;
import com.baidu.mirrorid.ui.adapter.DeviceVideoAdapter;
import com.baidu.mirrorid.utils.FileUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;
import com.baidu.mirrorid.utils.Permissions;
import com.baidu.mirrorid.utils.ToastUtils;
import com.baidu.mirrorid.widget.CancelProgressDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 普通视频页面
 */
public class NormalVideoActivity extends BaseActivity implements CancelProgressDialog.ItemClickListener {

    private static final String TAG = NormalVideoActivity.class.getSimpleName();
    /**
     * Column count of the GridLayoutManager built in initView.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * Passed to the DeviceVideoAdapter at construction, so it must be cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    protected ArrayList<PicFile> mVideoList = new ArrayList<>();

    protected SwipeRefreshLayout mRefreshLayout;

    private LinearLayout mNoInfoLayout;

    protected ImageView ivNoRes;

    protected TextView txtNoRes;

    /**
     * Sent as the "type" parameter by initData; subclasses can change it because it is protected.
     */
    protected String resType = "VID";

    private LinearLayoutManager mLayoutManager;

    protected DeviceVideoAdapter<? extends PicFile> mVideoAdapter;

    /**
     * 底部下载的layout
     */
    private LinearLayout mDownLayout;

    private BroadcastReceiver netReceiver;

    /**
     * Insertion positions of the date headers, filled by addDateItemInList; it is cleared and
     * rebuilt on each call.
     */
    ArrayList<Integer> indexList = new ArrayList<>();

    private RecyclerView video_recycler;

    /**
     * 文件下载的返回listener
     */
    private FileDownloadListener serialTarget;
    /**
     * 文件下载的正确与失败的回调处理
     *
     * @return 返回新建的FileDownloadListener对象
     */
    private FileDownloadListener createListener() {
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The file number is derived from the counters, e.g. totalCount 3 with leftToDown
                // 2 shows the 2nd of 3 files.
                progressDialog.getContentDes().setText(String.format("正在下载第%1d个文件，共%d个文件", totalCount - leftToDown + 1, totalCount));
                // Percent is computed in float before truncation, e.g. 512 of 2048 bytes gives
                // 0.25 * 100 = 25 and shows "25%".
                progressDialog.getCountProgress().setText(String.format("%s", String.format("%d", (int) (1.0f * soFarBytes / totalBytes * 100)) + "%"));
                progressDialog.getBar().setProgress((int) (1.0f * soFarBytes / totalBytes * 100));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Counts down from the value downLoadResources set; the dialog closes and the
                // finished toast shows only when the last queued task completes.
                --leftToDown;
                if (leftToDown == 0) {
                    ToastUtils.showCustomToast(getString(R.string.download_has_finished));
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                //暂停
                if (progressDialog != null) {
                    // Cancel in the dialog pauses the queue through serialTarget, which lands here
                    // and closes the dialog.
                    progressDialog.dismiss();
                }

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                //下载错误
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The dialog is already closed; a lost connection gets the disconnect toast, and
                // otherwise only an out-of-space error gets a toast while other errors are just
                // logged.
                if (!NetUtils.isNetWorkConnected()) {
                    ToastUtils.showCustomToast("后视镜热点连接已断开，请重新连接。");
                } else {
                    L.e(TAG, "e=" + e.toString());
                    if (e instanceof FileDownloadOutOfSpaceException) {
                        ToastUtils.showCustomToast("存储空间不足，下载失败。");
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                //有警告
            }
        };
    }

    /**
     * 总共要下载的数量
     */
    private int totalCount;
    /**
     * 剩余下载数目
     */
    private int leftToDown;


    /**
     * 自定义的进度条的Dialog
     */
    private CancelProgressDialog progressDialog;

    @Override
    protected void afterCreate() {
        // initView has to run before anything else here, because it binds the views and adapter
        // that initData, called from onResume, uses.
        mTitle.setText("普通视频");
        mSelectView.setOnClickListener(this);
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Unregistered in onDestroy; registering and unregistering must stay paired.
        netReceiver = new NetworkReceiver();
        registerReceiver(netReceiver, filter);
    }

    /**
     * 清空当前选中的文件
     */
    private void clearSelectedList() {
        // Both branches of the select button call this, so each switch of mode starts with nothing
        // picked.
        mVideoAdapter.getSelectedFileList().clear();
        mVideoAdapter.notifyDataSetChanged();
    }

    protected void initNoInfo() {

    }

    private void initRefresh() {
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_blue_color));
    }

    private static final int REQUEST_STORAGE = 18;
    private static final String STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private void initView() {
        video_recycler = findViewById(R.id.video_recycler);
        mRefreshLayout = findViewById(R.id.swipe_refresh);
        mDownLayout = findViewById(R.id.vid_down_select);
        mNoInfoLayout = findViewById(R.id.noinfo_layout);
        ivNoRes = findViewById(R.id.iv_no_res);
        txtNoRes = findViewById(R.id.tv_no_tv);

        ImageButton downIbt = findViewById(R.id.down_ibt);
        downIbt.setOnClickListener(this);
        initRefresh();

        // The manager is created only once, so a second initView call reuses the existing grid
        // layout.
        if (mLayoutManager == null) {
            mLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        }
        video_recycler.setLayoutManager(mLayoutManager);

        mVideoAdapter = new DeviceVideoAdapter<>(mVideoList, this);
        video_recycler.setAdapter(mVideoAdapter);
        // Pull to refresh passes true so a success toast appears; onResume passes false and
        // reloads silently.
        mRefreshLayout.setOnRefreshListener(() -> initData(true));
        // Must follow the adapter's creation, since initItemResponse does nothing while
        // mVideoAdapter is null.
        initItemResponse();
    }

    /**
     * 显示无信息的textview
     */
    protected void showEmptyTips(boolean visible) {
        if (visible) {
            mNoInfoLayout.setVisibility(View.VISIBLE);
            video_recycler.setVisibility(View.GONE);
        } else {
            mNoInfoLayout.setVisibility(View.GONE);
            video_recycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the remote file list asynchronously; both callbacks stop the refresh spinner before
     * anything else.
     */
    protected void initData(final boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", resType);
        RecordCoreManager.instance().loadFileList(params, new XyFileCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mRefreshLayout.setRefreshing(false);
                        // A host IP that differs from the device IP is treated as a lost hotspot
                        // link; any other error is logged and reported as a plain load failure.
                        if (!NetUtils.getHostIp().equals(NetUtils.getDeviceIp())) {
                            ToastUtils.showCustomToast("后视镜热点连接已断开，请重新连接");
                        } else {
                            L.er(TAG, "e=" + e.toString());
                            ToastUtils.showCustomToast("加载失败！");
                        }
                    }

                    @Override
                    public void onResponse(List<PicFile> response, int id) {
                        mRefreshLayout.setRefreshing(false);
                        List<PicFile> videoFiles = filterVideo(response);
                        L.e(TAG, "videoFiles=" + videoFiles);
                        // With an empty result, mVideoList is left as it was and only hidden
                        // behind the empty tips, and the select button is hidden too.
                        if (videoFiles.size() == 0) {
                            showEmptyTips(true);
                            mSelectView.setVisibility(View.GONE);
                            return;
                        }
                        showEmptyTips(false);
                        mSelectView.setVisibility(View.VISIBLE);
                        mVideoList.clear();
                        // Headers are inserted into the filtered list itself, so what reaches
                        // mVideoList is files plus date rows.
                        mVideoList.addAll(addDateItemInList(videoFiles));
                        mVideoAdapter.notifyDataSetChanged();
                        if (refresh) {
                            ToastUtils.showCustomToast(getString(R.string.net_refresh_success));
                        }
                    }
                });
    }

    /**
     * Hook that subclasses can override; here every file passes through unchanged.
     */
    protected List<PicFile> filterVideo(List<PicFile> fileList) {
        return fileList;
    }

    /**
     * 由于图片上下拉列表会显示时间，这里要把时间作为item加到后面，同时如果同一天拍摄多个视频文件，要保证只有一个时间戳显示
     */
    protected ArrayList<PicFile> addDateItemInList(List<PicFile> originList) {
        // The list is mutated in place and returned with a cast, so the argument must really be an
        // ArrayList. Each new date is added to both displaylist and indexList together, so the two
        // stay the same length. The stored index is the file's position plus the headers already
        // placed ahead of it. For dates A, A, B this gives indexes 0 and 3: inserting header A at
        // 0 yields hA, A, A, B, and then header B at 3 yields hA, A, A, hB, B.
        indexList.clear();
        ArrayList<PicFile> displaylist = new ArrayList<>();
        for (int i = 0; i < originList.size(); i++) {
            if (i == 0) {
                // The first file always gets a header, even when its date is null.
                displaylist.add(new PicFile(originList.get(0).getFileDate()));
                indexList.add(0);
            } else {
                // A header is added only when the FileUtils.getSpeciName value of this date, split
                // on a space, differs from that of the previous file's date; files with a null
                // date never start a new header.
                if (originList.get(i).getFileDate() != null
                        && !FileUtils.getSpeciName(originList.get(i).getFileDate(), " ")
                        .equals(FileUtils.getSpeciName(originList.get(i - 1).getFileDate(), " "))) {
                    displaylist.add(new PicFile(originList.get(i).getFileDate()));
                    indexList.add(indexList.size() + i);
                }
            }
        }

        for (int i = 0; i < displaylist.size(); i++) {
            originList.add(indexList.get(i), displaylist.get(i));
        }

        return (ArrayList<PicFile>) originList;
    }

    /**
     * 设置Item的点击事件
     */
    protected void initItemResponse() {
        if (mVideoAdapter != null) {
            mVideoAdapter.setOnItemChildClickedListener(new AlbumBaseAdapter.OnItemChildClickedListener() {
                @Override
                public void onImgClicked(int position, PicFile picFile) {
                    // A tap on the image opens the player with the PicFile passed as the "video"
                    // extra, whether or not selection mode is on.
                    Intent intent = new Intent(NormalVideoActivity.this, VideoPlayActivity.class);
                    intent.putExtra("video", picFile);
                    startActivity(intent);
                }

                @Override
                public int onCheckedClicked(PicFile picFile, int position) {
                    if (picFile != null) {
                        ArrayList<String> fileList = mVideoAdapter.getSelectedFileList();
                        if (fileList.contains(picFile.getFilePath())) {
                            fileList.remove(picFile.getFilePath());
                        } else {
                            if (mVideoAdapter.getSelectedFileList().size() == 9) {
                                ToastUtils.showCustomToast(getString(R.string.no_more_than_nine));
                                return 0;
                            } else {
                                fileList.add(picFile.getFilePath());
                                return 1;
                            }
                        }
                        return 1;
                    }
                    return 0;
                }
            });
        }
    }

    @Override
    protected View getActivityView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_video_normal, null, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_select:
                // The select view's tag picks the branch: "cancel" leaves selection mode and hides
                // the download bar, while any other tag enters it and shows the bar.
                if ("cancel".equals(mSelectView.getTag())) {
                    changeBlueStyle();
                    showUnselectedStatus();
                    clearSelectedList();
                } else {
                    changeGrayStyle();
                    showSelectedStatus();
                    clearSelectedList();
                }
                break;
            case R.id.down_ibt:
                //下载选中的文件到本地
                if (mVideoAdapter != null) {
                    // An empty selection returns at once, so the bar stays visible and the mode is
                    // unchanged.
                    if (mVideoAdapter.getSelectedFileList().size() <= 0) {
                        ToastUtils.showCustomToast(getString(R.string.select_no_less_one));
                        return;
                    }
                    // Downloads require Wi-Fi and the device's host IP. initData's error handler and
                    // NetworkReceiver compare against the same address.
                    if (NetUtils.isWifiConnected() && NetUtils.getHostIp().equals(NetUtils.getDeviceIp())) {
                        Permissions.checkAndRequestPermission(this, STORAGE_PERMISSION, REQUEST_STORAGE, () -> downLoadResources());
                    } else {
                        ToastUtils.showCustomToast(getString(R.string.need_connect_the_device));
                    }
                }
                // Whether a download started or was refused for lack of a connection, selection
                // mode ends here; the selected paths stay in the adapter until the next mode
                // switch clears them.
                showUnselectedStatus();
                changeBlueStyle();
                break;
            case R.id.select_all_ibt:
                L.e(TAG, "select all ");
                break;
            default:
                break;
        }
    }

    private void showUnselectedStatus() {
        //隐藏下载操作界面
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pop_hide_anim);
        // The bar is set to GONE right after the hide animation starts.
        mDownLayout.startAnimation(anim);
        mDownLayout.setVisibility(View.GONE);
        if (mVideoAdapter != null) {
            mVideoAdapter.setHasSelected(false);
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    private void showSelectedStatus() {
        //显示下载操作界面
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pop_show_anim);
        mDownLayout.startAnimation(anim);
        mDownLayout.setVisibility(View.VISIBLE);

        if (mVideoAdapter != null) {
            // The flag tells the adapter to show its selection state; notifyDataSetChanged redraws
            // every cell to match.
            mVideoAdapter.setHasSelected(true);
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 开始下载选中的文件
     */
    private void downLoadResources() {
        if (mVideoAdapter != null) {
            ArrayList<BaseDownloadTask> serials = new ArrayList<>();
            int index = 0;

            // Builds one task per selected path, with tags numbered from 1 in selection order.
            for (String path : mVideoAdapter.getSelectedFileList()) {
                String filePath = generateFileName(path);
                String url = generateDownloadUrl(path);

                L.e(TAG, "文件保存路径 = " + filePath);
                L.e(TAG, "下载文件url = " + url);
                final BaseDownloadTask serialTask = FileDownloader.getImpl()
                        .create(url);
                serialTask.setPath(filePath);
                serialTask.setTag(++index);
                serials.add(serialTask);
            }
            // Both counters start at the task count; the listener reads them to word its progress
            // text and to know when the last file is done.
            leftToDown = totalCount = serials.size();
            // A new listener is kept in serialTarget so the cancel button and onDestroy can pause
            // this queue through it.
            serialTarget = createListener();
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(
                    serialTarget);
            // Files download one after another, which is what lets the listener's file counter
            // advance one at a time.
            queueSet.downloadSequentially(serials);
            queueSet.start();
            showProgressDialog();
        }
    }

    private String generateDownloadUrl(String path) {
        String downLoadUrl = "";
        if (path != null) {
            // The device path is sent as Base64 without line breaks on port 2018. For example,
            // "/a.mp4" encodes to "L2Eubxa0" ... as bytes 2F 61 2E 6D 70 34 become "L2EubXA0". A
            // null path gives an empty URL.
            String resAfterEncode = Base64.encodeToString(path.getBytes(), Base64.NO_WRAP);
            downLoadUrl = NetUtils.getHostIpWithHttp() + ":2018/Download?filePath=" + resAfterEncode;
        }
        return downLoadUrl;
    }

    protected String generateFileName(String path) {
        String filePath = "";
        if (path != null) {
            // Creates the download directory if it is missing, before the path is built.
            File file = new File(com.baidu.mirrorid.base.Constants.DOWN_LOAD_VID_RES);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Keeps only the text after the last "/", e.g. "/DCIM/a.mp4" gives "a.mp4"; a path
            // with no "/" is used whole, since lastIndexOf returns -1.
            String name = path.substring(path.lastIndexOf("/") + 1);
            // No separator is added between the constant directory and the name, so the constant
            // has to end with one.
            filePath = com.baidu.mirrorid.base.Constants.DOWN_LOAD_VID_RES + name;

        }
        return filePath;
    }

    private void showProgressDialog() {
        // 取消下载的按钮对应的Id
        int[] cancelIds = {R.id.cancel_download};
        // The dialog reports clicks on the listed cancel id back to onItemClicked.
        progressDialog = new CancelProgressDialog(this, cancelIds);
        progressDialog.setItemClickListener(this);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing through serialTarget stops any queue still running once the activity goes away.
        FileDownloader.getImpl()
                .pause(serialTarget);
        // Matches the registration made in afterCreate.
        unregisterReceiver(netReceiver);
    }

    @Override
    public void onItemClicked(CancelProgressDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.cancel_download:
                // Pausing fires the listener's paused callback, which closes the progress dialog.
                FileDownloader.getImpl()
                        .pause(serialTarget);
                ToastUtils.showCustomToast("已取消下载");
                break;
            default:
                break;
        }
    }

    /**
     * 监听网络状态改变广播
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // Any connectivity change that leaves the phone off Wi-Fi, or on a network whose
                // host IP differs from the device IP, shows the disconnect toast.
                if (!NetUtils.isWifiConnected() || !NetUtils.getHostIp().equals(NetUtils.getDeviceIp())) {
                    ToastUtils.showCustomToast("后视镜热点连接已断开，请重新连接");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Only the storage request code from the download button is handled: a grant starts the
        // download, a plain denial shows a toast, and a permanent denial offers the app settings
        // dialog.
        if (requestCode == REQUEST_STORAGE) {
            Permissions.onRequestPermissionResult(this, STORAGE_PERMISSION, grantResults, new Permissions
                    .PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    downLoadResources();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    ToastUtils.showCustomToast("下载文件需要存储权限哦");
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDonAsk(String... permission) {
                    showToAppSettingDialog();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume keeps the list current after returning from the player or from
        // settings.
        initData(false);
        initNoInfo();
    }
}
