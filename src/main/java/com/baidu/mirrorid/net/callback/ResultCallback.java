/*
 * Parses each reply body into a Result with the shared Gson; subclasses handle only onResponse and
 * onError.
 */
package com.baidu.mirrorid.net.callback;

import com.baidu.mirrorid.bean.Result;
import com.baidu.mirrorid.utils.JsonUtils;

import okhttp3.Response;

public abstract class ResultCallback extends BaseCallback<Result> {

    @Override
    public Result parseNetworkResponse(Response response, int id) throws Exception {
        return JsonUtils.mGson.fromJson(response.body().string(), Result.class);
    }
}
