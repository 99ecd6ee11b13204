/*
 * Posts a parameter map over HTTPS on a new thread and passes the reply to a callback as a JSON
 * string that carries a "status" key. post copies the map into a field and starts a PostRunnable.
 * That runnable reads the map from this object, does the request and returns through access$7200
 * to handleResponse.
 */
package com.baidu.lbsapi.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class AsyncPoster {
    Context context;
    private ResultCallback2 callback = null;
    /**
     * PostRunnable reads this field on the worker thread, and each call to post replaces it.
     */
    HashMap params = null;

    protected AsyncPoster(Context context) {
        this.context = context;
    }

    private HashMap copyMap(HashMap param) {
        HashMap map = new HashMap();
        Set<String> keySet = param.keySet();
        for (String key : keySet) {
            map.put(key.toString(), param.get(key.toString()));
        }
        return map;
    }

    // Lets PostRunnable hand the response back to this poster
    static void access$7200(AsyncPoster poster, String response) {
        poster.handleResponse(response);
    }

    /**
     * Runs on the worker thread. A null or unparsable response becomes {"status":-1}, and valid
     * JSON that lacks "status" gets status -1 added. Nothing is delivered when no callback is set.
     */
    private void handleResponse(String response) {
        JSONObject res;
        try {
            res = new JSONObject(null == response ? "" : response);

            if (!res.has("status")) {
                res.put("status", -1);
            }
        } catch (JSONException e) {
            res = new JSONObject();
            try {
                res.put("status", -1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (null != callback) {
            callback.onResult(res.toString());;
        }
    }

    protected void post(HashMap params, ResultCallback2 callback) {
        // The map must be set before the thread starts, because the worker reads it from this
        // field. The copy is a new map with the same values.
        this.params = copyMap(params);
        this.callback = callback;
        new Thread(new PostRunnable(this)).start();
    }
    
    interface ResultCallback2 {
        void onResult(Object result);
    }
}
