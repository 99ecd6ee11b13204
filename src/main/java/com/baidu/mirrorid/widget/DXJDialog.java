/*
 * A fixed-size title/message/input dialog with optional cancel and confirm buttons. onCreate
 * inflates the layout, sizes the window and wires the buttons, in that order. The views only exist
 * after that, so the null-checked setters and show methods do nothing if called before the dialog
 * is created. Confirm passes the edit text to the listener and dismisses unless
 * setRestrictEmojAndLengthEdit has set isRestrict. Input filters reject any insertion containing
 * characters other than letters, digits and CJK ideographs.
 */
package com.baidu.mirrorid.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DXJDialog extends Dialog {
    private Button mCancelBtn;
    private Context mContext;
    private Button mConfirmBtn;
    private TextView mMessageTv;
    private OnCancelClickListener mCancelListener;
    private OnConfirmClickListener mListener;
    private TextView mTitleTv;
    private EditText mEditView;
    private View mSpaceView;

    /**
     * This is set only by setRestrictEmojAndLengthEdit. While true, confirm leaves the dialog
     * open, so the listener must dismiss it, for example after validating the name.
     */
    private boolean isRestrict;

    public DXJDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public DXJDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    private void initView() {
        mTitleTv = findViewById(R.id.id_dialog_title_tv);
        mMessageTv = findViewById(R.id.id_dialog_message_tv);
        mEditView = findViewById(R.id.id_dialog_edit);
        mCancelBtn = findViewById(R.id.id_dialog_cancel_bt);
        mConfirmBtn = findViewById(R.id.id_dialog_confirm_bt);
        mSpaceView = findViewById(R.id.id_dialog_space);

        // The listener runs before cancel(), so it still sees the dialog as showing.
        mCancelBtn.setOnClickListener(v -> {
            if (mCancelListener != null) {
                mCancelListener.onCancel();
            }
            DXJDialog.this.cancel();
        });

        // Dismissal happens before the listener call, so a listener on an unrestricted dialog
        // cannot keep it open.
        mConfirmBtn.setOnClickListener(v -> {
            if (!isRestrict) {
                DXJDialog.this.dismiss();
            }

            if (mListener != null) {
                // This is null only if the layout lacks the edit view. Otherwise the text is
                // passed even when the field was never shown.
                if (mEditView != null) {
                    mListener.onClick(mEditView.getText().toString());
                } else {
                    mListener.onClick(null);
                }
            }
        });
    }

    private void setRestrictEmojEdit() {
        if (mEditView != null) {
            InputFilter emojInputFilter = new InputFilter() {
                Pattern pattern = Pattern
                        .compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

                @Override
                public CharSequence filter(CharSequence source, int start,
                                           int end, Spanned dest, int dstart, int dend) {
                    Matcher matcher = pattern.matcher(source);
                    // Returning null keeps the inserted text unchanged. Returning "" drops the
                    // whole chunk, so pasting "ab!" inserts nothing, not "ab". Underscore is
                    // allowed here.
                    if (!matcher.find()) {
                        return null;
                    } else {
                        ToastUtils.showCustomToast("只能输入汉字, 英文, 数字");
                        return "";
                    }
                }
            };

            // This replaces any earlier filters, including one installed by
            // setRestrictEmojAndLengthEdit.
            mEditView.setFilters(new InputFilter[]{emojInputFilter});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_duxiaoj);
        // Sizing must follow setContentView and come before initView. Both depend on the window
        // and content being set.
        setDialogNormal();
        initView();
    }

    public void setCancelBtnText(String text) {
        if (mCancelBtn != null) {
            mCancelBtn.setText(text);
        }
    }

    public void setConfirmBtnBgResource(int id) {
        if (mConfirmBtn != null) {
            mConfirmBtn.setBackgroundResource(id);
        }
    }

    public void setConfirmBtnText(String text) {
        if (mConfirmBtn != null) {
            mConfirmBtn.setText(text);
        }
    }

    public void setConfirmBtnTextColor(int id) {
        if (mConfirmBtn != null) {
            mConfirmBtn.setTextColor(mContext.getResources().getColor(id));
        }
    }

    /**
     * This gives the window a fixed pixel size from dimension resources and a rounded white
     * background. Touching outside does not close the dialog.
     */
    public void setDialogNormal() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = mContext.getResources().getDimensionPixelOffset(
                R.dimen.lb_px_945);
        layoutParams.height = mContext.getResources().getDimensionPixelOffset(
                R.dimen.lb_px_690);
        setCanceledOnTouchOutside(false);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(
                R.drawable.dialog_shape_bg_white_30);
    }

    public void setMessageStyle(int style) {
        if (mMessageTv != null) {
            mMessageTv.setTypeface(Typeface.defaultFromStyle(style));
        }
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mCancelListener = listener;
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mListener = listener;
    }

    public void setRestrictEmojAndLengthEdit() {
        if (mEditView != null) {
            isRestrict = true;
            InputFilter emojInputFilter = new InputFilter() {
                // Unlike the showEdit filter, underscore is rejected here as well.
                Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Matcher matcher = pattern.matcher(source);
                    if (!matcher.find()) {
                        return null;
                    } else {
                        ToastUtils.showCustomToast("只能输入汉字，英文，数字");
                        return "";
                    }
                }
            };
            // The length filter runs first and cuts input to 10 characters, then the character
            // filter checks what remains.
            mEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), emojInputFilter});
        }
    }

    public void setTitle(String title, int id) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
            mTitleTv.setTextColor(mContext.getResources().getColor(id));
            mTitleTv.setVisibility(View.VISIBLE);
        }
    }

    public void showCancelBtn() {
        if (mSpaceView != null) {
            mSpaceView.setVisibility(View.VISIBLE);
        }

        if (mCancelBtn != null) {
            mCancelBtn.setVisibility(View.VISIBLE);
        }
    }

    public void showConfirmBtn() {
        if (mConfirmBtn != null) {
            mConfirmBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This must run before setRestrictEmojAndLengthEdit if both are used. Its own setFilters call
     * would otherwise replace the length limit.
     */
    public void showEdit(String message) {
        if (mEditView != null) {
            mEditView.setHint(message);
            mEditView.setVisibility(View.VISIBLE);

            setRestrictEmojEdit();
        }
    }

    public void showMessage(String message) {
        if (mMessageTv != null) {
            mMessageTv.setText(message);
            mMessageTv.setVisibility(View.VISIBLE);
        }
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    /**
     * msg is the edit field's text, or null when the layout has no edit view.
     */
    public interface OnConfirmClickListener {
        void onClick(String msg);
    }
}
