/*
 * Base activity that can send the user to the app's system settings page when a permission is
 * missing.
 */
package com.baidu.mirrorid.base;

import android.annotation.SuppressLint;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.utils.Permissions;

/**
 * Base screen without the shared toolbar layout: subclasses set their own content view.
 */
@SuppressLint("Registered")
public abstract class EmptyBaseActivity extends AppCompatActivity {

    /**
     * The positive button opens the settings through Permissions.toAppSetting. The negative button
     * has a null listener, so it only dismisses the dialog.
     */
    protected void showToAppSettingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.need_permissions)
                .setMessage(R.string.need_permission_for_why)
                .setPositiveButton(R.string.go_forward, (dialog, which) -> Permissions.toAppSetting(EmptyBaseActivity.this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
