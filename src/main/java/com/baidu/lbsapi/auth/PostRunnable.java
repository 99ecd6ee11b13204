/*
 * Worker body for AsyncPoster.post: it builds an HttpsClient from the poster's context, posts the
 * poster's params and hands the response, which may be null, back on this same thread.
 */
package com.baidu.lbsapi.auth;

class PostRunnable implements Runnable {
    final AsyncPoster owner;

    PostRunnable(AsyncPoster owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HttpsClient httpClient;
        String response = null;

        DebugLog.log("postWithHttps start Thread id = " + Thread.currentThread().getId());

        httpClient = new HttpsClient(owner.context);
        response = httpClient.post(owner.params);

        AsyncPoster.access$7200(owner, response);
    }
}
