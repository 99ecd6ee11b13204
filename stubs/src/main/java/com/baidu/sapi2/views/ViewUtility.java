/* Stand-in for the sign-in SDK's view helper: closes a dialog that is showing. */
package com.baidu.sapi2.views;

import android.app.Activity;
import android.app.Dialog;

public class ViewUtility {

    public static void dismissDialog(Activity activity, Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
