/*
 * Shows the splash layout; mainNavigation picks the first screen after a one-second delay on the
 * application's UI poster.
 */
package com.baidu.mirrorid.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.DuJApplication;
import com.baidu.mirrorid.base.EmptyBaseActivity;
import com.baidu.mirrorid.ui.main.MainActivity;
import com.baidu.mirrorid.utils.PackagesUtils;
import com.baidu.mirrorid.utils.SpUtils;

/**
 * 启动页
 */
public class SplashActivity extends EmptyBaseActivity {

    public void mainNavigation() {
        DuJApplication.getInstance().getUiPoster().postDelayed(() -> {
            int versionCode = SpUtils.getInstance("version").getInt("code");
            Class clazz;
            // A stored code of -1, or one below the installed version code, sends the user to the
            // tutorial; e.g. stored 3 with installed 4 opens the guide, while stored 4 with
            // installed 4 skips it.
            if (versionCode == -1 || (PackagesUtils.getVersionCode(SplashActivity.this) > versionCode)) {  //是否第一次进入
                clazz = GuidanceActivity.class;
            } else {
                //不是第一次进入
                if (!TextUtils.isEmpty(SpUtils.getInstance("user").getString("accessToken"))) {  //自动登录流程
                    // A stored access token skips the login screen.
                    clazz = MainActivity.class;
                } else {
                    clazz = LoginActivity.class;
                }
            }
            startActivity(new Intent(SplashActivity.this, clazz));
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish();
        }, 1000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

    }
}
