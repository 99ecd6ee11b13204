/*
 * Turns an HTTP response body into a list of PicFile by parsing the JSON with the shared Gson
 * instance. The TypeToken keeps the generic element type at run time, and the class itself only
 * supplies this parsing step.
 */
package com.baidu.mirrorid.ui.main.recorder;

import com.google.gson.reflect.TypeToken;

import com.baidu.mirrorid.bean.PicFile;
import com.baidu.mirrorid.net.callback.BaseCallback;
import com.baidu.mirrorid.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public abstract class XyFileCallBack extends BaseCallback<List<PicFile>> {
    @Override
    public List<PicFile> parseNetworkResponse(Response response, int id) throws IOException {
        // A missing body gives an empty list rather than null, so callers always receive a list.
        if (response.body() == null) {
            return new ArrayList<>();
        }
        String body = response.body().string();
        return JsonUtils.mGson.fromJson(body, new TypeToken<List<PicFile>>() {
        }.getType());
    }
}
