/* Stand-in for the map-key licence server behind the map SDK's key auth: it always refuses. */
package com.baidu.lbsapi.auth;

import android.content.Context;

import java.util.HashMap;

public class HttpsClient {
    public HttpsClient(Context context) {
    }

    public String post(HashMap params) {
        return "{\"status\":403,\"message\":\"key refused\"}";
    }
}
