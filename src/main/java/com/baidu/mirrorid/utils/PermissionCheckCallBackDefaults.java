package com.baidu.mirrorid.utils;

/**
 * 默认,空实现权限申请回调
 */
public final class PermissionCheckCallBackDefaults {

    /**
     * Empty body: by default, onHasRequiredPermissions does nothing.
     */
    public static void $default$onHasRequiredPermissions(Permissions.PermissionCheckCallBack back) {
    }

}
