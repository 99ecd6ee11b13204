/*
 * Default RecorderResourceInterface. It turns type codes and Base64-encoded file paths into device
 * URLs, loads pictures or video thumbnails into an ImageView through Glide, and fetches file lists
 * with an HTTP GET whose response goes to the caller's callback.
 */
package com.baidu.mirrorid.ui.main.recorder;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.net.OkHttpUtils;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.utils.ActivityUtils;
import com.baidu.mirrorid.utils.EncodeUtils;
import com.baidu.mirrorid.utils.L;
import com.baidu.mirrorid.utils.NetUtils;

import java.util.Map;

public class RecorderSystem extends RecorderResourceInterface<PicFile> {
    private Context mContext;
    private static final String TAG =RecorderSystem.class.getSimpleName();
    public RecorderSystem(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void loadPicture(String type,PicFile file, final ImageView container, boolean useDiskCache) {

        // Any null argument is logged and the ImageView is left unchanged.
        if (mContext == null || file == null || container == null || type==null) {
            L.e(TAG+"必要参数不能为空");
            return;
        }
        String path = file.getFilePath();
        String url="";
        String encodedPath = EncodeUtils.enCode2Base64(path);
        // PIC loads the full file through the download URL, VID and LOCK load a video thumbnail,
        // and any other type leaves the URL empty but still goes to Glide.
        if (TYPE_PARAMS_PIC.equals(type)){
            url = NetUtils.downLoadFileUrl(encodedPath);
        }else if (TYPE_PARAMS_VIDEO.equals(type) || TYPE_PARAMS_LOCK.equals(type)){
            url = NetUtils.getVideoThumbUrl(encodedPath);
        }
        // When this check rejects mContext, no request is made and the container keeps its current
        // image.
        if (ActivityUtils.isValidContextForGlide(mContext)){
            DrawableTypeRequest<String> request = Glide.with(mContext).load(url);
            // SOURCE caches the original downloaded data on disk rather than the resized result.
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // Shown in the ImageView until the download finishes.
            request.placeholder(mContext.getResources().getDrawable(R.drawable.ic_default_image));
            // Returning false from both callbacks lets Glide go on with its default handling: it
            // sets the loaded image or applies its failure handling.
            request.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            });
            request.into(container);
        }
    }

    @Override
    public void loadFileList(Map<String, String> params,BaseCallback callback) {
        // A null or empty map returns at once without calling the callback, so the caller gets no
        // result at all.
        if (params ==null || params.isEmpty()){
            return;
        }
        String url="";
        // A missing or unknown type still hands the request on, with an empty URL: it reaches onError.
        if (TYPE_PARAMS_PIC.equals(params.get("type"))){
            // Only the "type" entry chooses the endpoint; PIC, VID and LOCK each map to their own
            // device list URL.
            url = NetUtils.getDevicePicUrl();
        }else if (TYPE_PARAMS_VIDEO.equals(params.get("type"))){
            url = NetUtils.getDeviceFrontVideoUrl();
        }else if (TYPE_PARAMS_LOCK.equals(params.get("type"))){
            url = NetUtils.getDeviceLockVideoUrl();
        }
        // Runs a plain GET on the chosen URL, and the callback receives its outcome.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(callback);
    }
}
