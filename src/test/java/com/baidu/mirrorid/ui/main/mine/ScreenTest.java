package com.baidu.mirrorid.ui.main.mine;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mirrorid.manager.LocalDataManager;
import com.baidu.mirrorid.ui.AppTestBase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens of the mine tab and of binding, run against the backend stand-in with a signed-in
 * user whose token the app holds, as after log-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest extends AppTestBase {

    @Before
    public void signInWithNoDevice() {
        backend.seedUser(TOKEN);
        LocalDataManager.getInstance().saveBaiDuUserToken(TOKEN);
    }

    /**
     * Taps the field, which puts the cursor after its text and brings up the plate keyboard (rows
     * of keys), then taps these keys.
     */
    protected static void typeOnPlateKeyboard(EditText field, String chars) {
        field.setSelection(field.length());
        field.performClick();
        ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : chars.toCharArray()) {
            for (int r = 0; r < rows.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    Button key = (Button) row.getChildAt(k);
                    if (key.getText().toString().equals(String.valueOf(c))) {
                        key.performClick();
                    }
                }
            }
        }
    }
}
