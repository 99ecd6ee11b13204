/*
 * Gates app start on a user agreement: a stored flag lets the caller's callback run at once,
 * otherwise a dialog on the current activity either confirms and runs the callback or closes the
 * activity and ends the process. One eagerly built shared instance serves all callers.
 */
package com.baidu.mirrorid.utils;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.base.AppManager;
import com.baidu.mirrorid.widget.AgreementDialog;

public class AgreementUtil {

    private static AgreementUtil agreementUtil = new AgreementUtil();

    public static AgreementUtil getInstance() {
        return agreementUtil;
    }

    private AgreementUtil() {
    }

    public void checkAgreementStatus(AgreementCallback agreementCallback) {
        // This method only reads the flag, so while it is false the dialog appears on every call.
        boolean shown = SpUtils.getInstance("version").getBoolean("permission_show");
        if (shown) {
            agreementCallback.onConfirm();
        } else {
            AgreementDialog agreementDialog = new AgreementDialog(AppManager.currentActivity(), R.layout.dialog_agreement, new int[]{R.id.tv_describe, R.id.bt_yes, R.id.bt_no});
            agreementDialog.setItemClickListener((dialog, view) -> {
                if (view.getId() == R.id.bt_yes) {
                    agreementDialog.dismiss();
                    agreementCallback.onConfirm();
                } else if (view.getId() == R.id.bt_no) {
                    agreementDialog.dismiss();
                    AppManager.currentActivity().finish();
                    // Declining ends the whole process, so onConfirm is never called on this path.
                    System.exit(0);
                }
            });
            agreementDialog.show();
        }
    }

    public interface AgreementCallback {
        void onConfirm();
    }
}
