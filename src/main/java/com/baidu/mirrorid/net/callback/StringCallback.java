/*
 * Hands the whole reply body to onResponse as one string; subclasses handle onResponse and
 * onError.
 */
package com.baidu.mirrorid.net.callback;

import okhttp3.Response;

public abstract class StringCallback extends BaseCallback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
