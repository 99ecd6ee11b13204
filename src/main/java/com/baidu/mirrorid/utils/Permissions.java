/*
 * Checks and requests runtime permissions and sorts the answers for a callback. checkAndRequest
 * methods run the success callback at once when nothing is denied; otherwise they request only the
 * denied permissions. The activity's result callback should then call one of the
 * onRequest...Result methods. These check each permission again and either report success or pass
 * the refusals to onDenied. onDenied splits a refusal into "turned down", where a rationale may
 * still be shown, and "turned down and don't ask", where none can. toAppSetting opens the app's
 * system settings page.
 */
package com.baidu.mirrorid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请
 */
public class Permissions {

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs the action at once when granted; otherwise asks, and the screen's
     * onRequestPermissionsResult goes on.
     */
    public static void checkAndRequestPermission(Activity activity, String permission, int requestCode,
                                                 PermissionRequestSuccessCallBack callBack) {
        checkAndRequestMorePermissions(activity, new String[]{permission}, requestCode, callBack);
    }

    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode,
                                                      PermissionRequestSuccessCallBack callBack) {
        List<String> denied = deniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
        } else {
            // Only the still-denied subset is requested, and requestCode is what the activity's
            // result callback gets back to match this request.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionResult(Activity activity, String permission, int[] grantResults,
                                                 PermissionCheckCallBack callBack) {
        // Reads only the first grant result, so it fits a single-permission request; an empty
        // array counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBack.onHasPermission();
        } else {
            onDenied(activity, new String[]{permission}, callBack);
        }
    }

    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions,
                                                      PermissionCheckCallBack callBack) {
        // Ignores the grant results and checks each permission's current state, so the outcome
        // reflects what is granted now.
        List<String> denied = deniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
        } else {
            onDenied(activity, denied.toArray(new String[0]), callBack);
        }
    }

    /**
     * Only the permissions flagged TRUE in required decide a refusal.
     */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions,
                                                      Map<String, Boolean> required, PermissionCheckCallBack callBack) {
        List<String> denied = deniedPermissions(activity, permissions);
        List<String> deniedRequired = new ArrayList<>();
        for (String permission : denied) {
            // Boolean.TRUE.equals treats a missing key or a null value as optional and never
            // unboxes null.
            if (Boolean.TRUE.equals(required.get(permission))) {
                deniedRequired.add(permission);
            }
        }
        // Example: permissions {CAMERA, LOCATION} and required {CAMERA: true}. If only LOCATION is
        // denied, deniedRequired is empty and onHasRequiredPermissions runs.
        if (denied.isEmpty()) {
            callBack.onHasPermission();
        } else if (deniedRequired.isEmpty()) {
            callBack.onHasRequiredPermissions();
        } else {
            onDenied(activity, deniedRequired.toArray(new String[0]), callBack);
        }
    }

    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI scheme points the details screen at this app rather than at some other
        // one.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    private static List<String> deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void onDenied(Activity activity, String[] denied, PermissionCheckCallBack callBack) {
        for (String permission : denied) {
            // One permission that may still show a rationale is enough to report a plain refusal
            // with the whole denied array. Only when none can is it the don't-ask case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callBack.onUserHasAlreadyTurnedDown(denied);
                return;
            }
        }
        callBack.onUserHasAlreadyTurnedDownAndDonAsk(denied);
    }

    /**
     * Receives the outcome of the onRequest...Result methods. Each call ends in exactly one of its
     * methods.
     */
    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDonAsk(String... permission);

        /**
         * 默认,空实现权限申请回调
         */
        default void onHasRequiredPermissions() {
        }
    }

    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }
}
