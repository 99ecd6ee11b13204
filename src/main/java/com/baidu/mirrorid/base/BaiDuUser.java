/*
 * Holds the last stored account user info in a lazily created singleton so any screen can read it;
 * getDuUser returns null until setDuUser has been called.
 */
package com.baidu.mirrorid.base;

import com.baidu.sapi2.result.GetUserInfoResult;

public class BaiDuUser {

    private static BaiDuUser duUser;
    private GetUserInfoResult userInfoResult;

    public static BaiDuUser getInstance() {
        if (duUser == null) {
            duUser = new BaiDuUser();
        }
        return duUser;
    }

    public GetUserInfoResult getDuUser() {
        return userInfoResult;
    }

    public void setDuUser(GetUserInfoResult userInfoResult) {
        this.userInfoResult = userInfoResult;
    }
}
