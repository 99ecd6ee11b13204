/*
 * When run, passes the owner AsyncRequest's params back into that owner through access$7200.
 */
package com.baidu.lbsapi.auth;

class RequestRunnable implements Runnable {
    final AsyncRequest owner;

    RequestRunnable(AsyncRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AsyncRequest.access$7200(this.owner, this.owner.params);
    }
}
