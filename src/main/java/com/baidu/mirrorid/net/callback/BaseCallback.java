package com.baidu.mirrorid.net.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse runs on OkHttp's worker thread, onError and onResponse on the main thread.
 */
public abstract class BaseCallback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
