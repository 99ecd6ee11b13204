// Stand-in for the plate keyboard library's VehicleKeyboardHelper (outside code no registry
// serves): a bound EditText gets an on-screen keyboard, in place of the system one, whose keys
// type province abbreviations (type 0) or plate letters and digits (type 1) at the cursor.
package wang.relish.widget.vehicleedittext;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.Map;
import java.util.WeakHashMap;

public class VehicleKeyboardHelper {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DELETE = "删除";
    private static final int KEYS_PER_ROW = 10;
    private static final Map<EditText, PopupWindow> KEYBOARDS = new WeakHashMap<>();

    public static void bindKeyboard(final EditText et, int type) {
        et.setShowSoftInputOnFocus(false);
        LinearLayout keys = new LinearLayout(et.getContext());
        keys.setOrientation(LinearLayout.VERTICAL);
        String chars = type == 0 ? PROVINCES : LETTERS;
        LinearLayout row = null;
        for (int i = 0; i <= chars.length(); i++) {
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(et.getContext());
                keys.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(key(et, i < chars.length() ? chars.substring(i, i + 1) : DELETE),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        KEYBOARDS.put(et, new PopupWindow(keys, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        et.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showKeyboard(et);
            } else {
                hideKeyboard(et);
            }
        });
        et.setOnClickListener(v -> showKeyboard(et));
    }

    public static void hideKeyboard(EditText et) {
        PopupWindow keyboard = KEYBOARDS.get(et);
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.dismiss();
        }
    }

    private static void showKeyboard(EditText et) {
        PopupWindow keyboard = KEYBOARDS.get(et);
        if (keyboard == null || keyboard.isShowing() || et.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
        keyboard.showAtLocation(et.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /** A key that replaces the selection with its character, or deletes before the cursor. */
    private static Button key(final EditText et, final String label) {
        Button key = new Button(et.getContext());
        key.setText(label);
        key.setAllCaps(false);
        key.setOnClickListener(v -> {
            Editable text = et.getText();
            int start = Math.max(0, Math.min(et.getSelectionStart(), et.getSelectionEnd()));
            int end = Math.max(0, Math.max(et.getSelectionStart(), et.getSelectionEnd()));
            if (!DELETE.equals(label)) {
                text.replace(start, end, label);
            } else if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        });
        return key;
    }
}
