/*
 * Checks the user-info screen. The save button refuses to save until a sex is chosen. The pick
 * helper fills three rows through wheel-picker dialogs, and a save sends the choices to the
 * backend, stores the birthday locally and finishes the screen. A second screen built afterwards
 * must show the same three values, so the saved choices are read back when the screen opens.
 */
package com.baidu.mirrorid.ui.main.mine;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.bean.Person;
import com.baidu.mirrorid.manager.LocalDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/**
 * Runs after ScreenTest's setup, so a user with no device is already signed in and the app holds
 * the token.
 */
public class UserInfoActivityTest extends ScreenTest {

    /** Opens the row's picker, drags its wheel by the given items (up is positive) and confirms. */
    private static void pick(UserInfoActivity screen, int row, int wheel, int items) {
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(wheel);
        // The dialog's wheel has no height until it is laid out, and a zero height would make
        // every drag step zero.
        await(() -> picker.getHeight() > 0);
        // The wheel height is treated as five visible items, so one item is a fifth of it; a
        // 250-pixel wheel gives 50 pixels per item, and items = -1 moves the finger down 50.
        float step = picker.getHeight() / 5f;
        // Down, move and up at x = 10 form a single drag that starts at y = 100; the event times
        // 0, 1 and 2 keep the events in order.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 10, 100 - items * step, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 10, 100 - items * step, 0));
        dialog.findViewById(R.id.id_wheel_dialog_yes_btn).performClick();
    }

    @Test
    public void picksSexDrivingAgeAndBirthdayAndSavesThem() {
        accountFetched();
        // An empty Person is saved first, so the screen opens with no sex, driving age or birthday
        // chosen, and the first save is refused.
        LocalDataManager.getInstance().saveUserInfo(new Person());
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        assertEquals(ACCOUNT, text(root, R.id.txt_user_name));
        screen.findViewById(R.id.id_user_info_save_bt).performClick();
        assertEquals("请选择性别", lastToast());

        pick(screen, R.id.id_user_sex_ly, R.id.id_mine_pickerview_sex, 1);
        pick(screen, R.id.id_user_driver_age_ly, R.id.id_mine_pickerview_age, -1);
        pick(screen, R.id.id_user_birthday_ly, R.id.id_mine_pickerview_month, 1);
        assertEquals("女", text(root, R.id.id_user_sex_view));
        assertEquals("1-3 年", text(root, R.id.id_user_driver_age_view));
        assertEquals("1999年10月9日", text(root, R.id.id_user_birthday_view));

        screen.findViewById(R.id.id_user_info_save_bt).performClick();
        await(screen::isFinishing);
        assertEquals("信息保存成功", lastToast());
        BackendServer.Person person = backend.user(TOKEN).person;
        // Female goes to the backend as gender "2" and the birthday in dashed year-month-day form,
        // while the screen shows the birthday with 年, 月 and 日.
        assertEquals("2", person.gender);
        assertEquals("1-3 年", person.drivingAge);
        assertEquals("1999-10-9", person.birthday);
        assertEquals("1999-10-9", LocalDataManager.getInstance().getUserInfo().getBirthday());

        View again = Robolectric.buildActivity(UserInfoActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("女", text(again, R.id.id_user_sex_view));
        assertEquals("1-3 年", text(again, R.id.id_user_driver_age_view));
        assertEquals("1999年10月9日", text(again, R.id.id_user_birthday_view));
    }
}
