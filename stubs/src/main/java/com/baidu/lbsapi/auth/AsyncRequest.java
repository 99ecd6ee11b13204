/* Stand-in for the map SDK's async key-auth request (not served): posts its params to the licence stand-in. */
package com.baidu.lbsapi.auth;

import android.content.Context;

import java.util.HashMap;

public class AsyncRequest {
    Context context;
    public HashMap params;
    Callback callback;

    public AsyncRequest(Context context, HashMap params, Callback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    public static void access$7200(AsyncRequest owner, HashMap params) {
        String response = new HttpsClient(owner.context).post(params);
        if (owner.callback != null) {
            owner.callback.onResult(response);
        }
    }

    public interface Callback {
        void onResult(String response);
    }
}
