/*
 * Bottom-sheet dialog that lets the user pick a sex, an age range or a birth date, and hands the
 * choice back as text. Each show method fills its picker, preselects a clamped or default entry,
 * sets mShowType and makes only its own layout visible. As the user scrolls, onSelect updates
 * mResult or the year, month and day fields, and a change of year or month rebuilds the day list
 * to match the month's length. On confirm, the stored values are formatted according to mShowType
 * and passed to the registered callback before the dialog closes.
 */
package com.baidu.mirrorid.ui.main.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mirrorid.R;
import com.baidu.mirrorid.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom dialog with three pickers: sex, age range and birth date. Only the one matching
 * mShowType is visible.
 */
public class MinePickerDialog extends Dialog implements PickerView.OnSelectListener {

    private Context mContext;

    protected List<String> mSexList = new ArrayList<>();
    protected List<String> mAgeList = new ArrayList<>();

    private List<String> mYearList = new ArrayList<>();
    private List<String> mMonthList = new ArrayList<>();
    private List<String> mDayList = new ArrayList<>();
    /**
     * Set in onCreate and read only for the current year, which is the last year offered.
     */
    private Calendar mCalendar;

    private View mSexPickLayout;
    private View mAgePickLayout;
    private View mBirthPickLayout;

    private PickerView mSexPickView;
    private PickerView mAgePickView;
    private PickerView mYearPickView;
    private PickerView mMonthPickView;
    private PickerView mDayPickView;

    private Button mCancelBtn;
    private Button mYesBtn;

    /**
     * 0 until a show method runs, then 1 for sex, 2 for age and 3 for birth date. The confirm
     * button formats mResult according to this value.
     */
    private int mShowType = 0;
    /**
     * Holds the final text in sex and age modes. In birth mode it is rebuilt from the three date
     * fields on confirm.
     */
    private String mResult = "";
    /**
     * Year, month and day are kept as the picker strings, for example "1999", "9", "9", and are
     * parsed as ints when the day list is rebuilt.
     */
    private String mYear = "";
    private String mMonth = "";
    private String mDay = "";

    private IPickerDialogCallback mCallBack;
    /**
     * First entry of the year list. Because the list ends at the current year, it covers every
     * year from 1920 to now inclusive.
     */
    private int mMinYear = 1920;


    /**
     * 初始化Dialog
     */
    @SuppressLint("NewApi")
    public MinePickerDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        // Dialog.create() runs onCreate right away, so the views and mCalendar are ready before
        // any show method is called.
        create();
    }

    /**
     * 获取天数
     */
    private void getDays(int y, int m) {
        // The list is cleared first so it holds only the days of month m. For example, y=2000 and
        // m=2 give 1..29, m=4 gives 1..30 and m=1 gives 1..31. Any m not matched below, including
        // values outside 1..12, gets 31 days.
        mDayList.clear();
        if (m == 2) {
            int days = 28;
            if (y % 4 == 0) {
                // 闰年
                days = 29;
            }
            for (int i = 1; i <= days; i++) {
                mDayList.add(i + "");
            }
        } else if (m == 4 || m == 6 || m == 9 || m == 11) {
            //小月
            for (int i = 1; i <= 30; i++) {
                mDayList.add(i + "");
            }
        } else {
            //大月
            for (int i = 1; i <= 31; i++) {
                mDayList.add(i + "");
            }
        }
    }

    /**
     * 获取月份
     */
    private void getMonths() {
        mMonthList.clear();
        for (int i = 1; i <= 12; i++) {
            mMonthList.add(i + "");
        }
    }

    /**
     * 获取年份
     */
    private void getYears(int endY) {
        mYearList.clear();
        // If endY is below mMinYear, the list stays empty.
        for (int i = mMinYear; i <= endY; i++) {
            mYearList.add(i + "");
        }
    }

    /**
     * Keeps the chosen day position after a year or month change. The old index is looked up
     * before the list is rebuilt, and it falls back to index 0 if the new month is shorter. For
     * example, day "31" is index 30; switching to month 4 gives 30 entries, so the picker moves to
     * the first day.
     */
    private void linkageDayUnit() {
        int oldIndex = mDayList.indexOf(mDay);
        getDays(Integer.parseInt(mYear), Integer.parseInt(mMonth));
        mDayPickView.setDataList(mDayList);
        if (oldIndex >= mDayList.size() || oldIndex < 0) {
            oldIndex = 0;
        }
        mDayPickView.setSelected(oldIndex);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        mCancelBtn = findViewById(R.id.id_wheel_dialog_cancel_btn);
        mYesBtn = findViewById(R.id.id_wheel_dialog_yes_btn);

        mSexPickLayout = findViewById(R.id.id_mine_picker_layout1);
        mAgePickLayout = findViewById(R.id.id_mine_picker_layout2);
        mBirthPickLayout = findViewById(R.id.id_mine_picker_layout3);

        mSexPickView = findViewById(R.id.id_mine_pickerview_sex);
        mAgePickView = findViewById(R.id.id_mine_pickerview_age);
        mYearPickView = findViewById(R.id.id_mine_pickerview_year);
        mMonthPickView = findViewById(R.id.id_mine_pickerview_month);
        mDayPickView = findViewById(R.id.id_mine_pickerview_day);

        mSexPickView.setOnSelectListener(this);
        mAgePickView.setOnSelectListener(this);
        mYearPickView.setOnSelectListener(this);
        mMonthPickView.setOnSelectListener(this);
        mDayPickView.setOnSelectListener(this);


        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only the confirm path calls the callback; cancel and other dismissals return nothing.
        // With no callback set, confirm simply closes the dialog.
        mYesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    // In age mode a unit suffix is appended to the range text, so "1-3" becomes
                    // "1-3 年". In birth mode the three fields are joined with their unit
                    // characters, as in "1999年9月9日". In sex mode mResult is sent as it is.
                    if (mShowType == 2) {
                        mResult += " 年";
                    } else if (mShowType == 3) {
                        mResult = mYear + "年" + mMonth + "月" + mDay + "日";
                    }

                    mCallBack.callBack(mResult);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mine_information);
        setDialogNormal();
        initView();
        mCalendar = Calendar.getInstance();
    }

    @Override
    public void onSelect(View v, String selected) {
        // Each picker calls this when the user settles on an item. Only year and month changes
        // rebuild the day list, because the day count depends on them.
        switch (v.getId()) {
            case R.id.id_mine_pickerview_sex:
                mResult = selected;
                break;
            case R.id.id_mine_pickerview_age:
                mResult = selected;
                break;
            case R.id.id_mine_pickerview_year:
                mYear = selected;
                linkageDayUnit();
                break;
            case R.id.id_mine_pickerview_month:
                mMonth = selected;
                linkageDayUnit();
                break;
            case R.id.id_mine_pickerview_day:
                mDay = selected;
                break;
            default:
                break;
        }
    }

    /**
     * 设置普通状态的dialog
     */
    public void setDialogNormal() {
        // Anchors the dialog to the bottom of the screen at full width and content height. The
        // decor padding is removed so the dialog reaches the screen edges.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        getWindow().setAttributes(lp);
        getWindow().getDecorView().setBackgroundResource(R.drawable.shape_bg_white_mine_dialog);
    }

    public void setPickerDialogCallback(IPickerDialogCallback callback) {
        mCallBack = callback;
    }

    /**
     * 显示性别选择
     */
    public void showSexDialog(int sexType) {
        // Index 0 is the first option and 1 is the second. Any sexType outside 0..1 is clamped, so
        // 5 becomes 1 and -2 becomes 0. mResult is seeded with that entry so that confirming
        // without scrolling still returns a value.
        mShowType = 1;
        mSexList.clear();
        mSexList.add("男");
        mSexList.add("女");

        final int len = mSexList.size();

        mSexPickView.setDataList(mSexList);
        mSexPickView.setCanScrollLoop(false);
        mSexPickView.setCanShowAnim(false);
        mSexPickView.setCanScroll(true);

        if (sexType > len - 1) {
            sexType = len - 1;
        }
        if (sexType < 0) {
            sexType = 0;
        }
        mSexPickView.setSelected(sexType);
        mResult = mSexList.get(sexType);

        mSexPickLayout.setVisibility(View.VISIBLE);
        mAgePickLayout.setVisibility(View.GONE);
        mBirthPickLayout.setVisibility(View.GONE);

        // Calling a show method while the dialog is already open just swaps the visible picker.
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 显示年龄选择
     */
    public void showAgeDialog(int ageType) {
        // Same flow as the sex picker, over five ranges. ageType is clamped to 0..4, so 7 selects
        // ">10".
        mShowType = 2;
        mAgeList.clear();
        mAgeList.add("<1");
        mAgeList.add("1-3");
        mAgeList.add("3-5");
        mAgeList.add("5-10");
        mAgeList.add(">10");

        final int len = mAgeList.size();

        mAgePickView.setDataList(mAgeList);
        mAgePickView.setCanScrollLoop(false);
        mAgePickView.setCanShowAnim(false);
        mAgePickView.setCanScroll(true);

        if (ageType > len - 1) {
            ageType = len - 1;
        }
        if (ageType < 0) {
            ageType = 0;
        }
        mAgePickView.setSelected(ageType);
        mResult = mAgeList.get(ageType);

        mSexPickLayout.setVisibility(View.GONE);
        mAgePickLayout.setVisibility(View.VISIBLE);
        mBirthPickLayout.setVisibility(View.GONE);

        if (!isShowing()) {
            show();
        }
    }

    /**
     * 显示出生年月日选择
     */
    public void showBirthDialog(String year, String month, String day) {
        // Empty arguments fall back to 1999, 9 and 9. A non-empty string that is not a number
        // makes parseInt throw. If the year is not in the list, for example a year before 1920,
        // the year picker falls back to index 0.
        mShowType = 3;
        mYear = TextUtils.isEmpty(year) ? "1999" : year;
        mMonth = TextUtils.isEmpty(month) ? "9" : month;
        mDay = TextUtils.isEmpty(day) ? "9" : day;

        // The year list ends at the current year, read from the mCalendar that onCreate has set.
        getYears(mCalendar.get(Calendar.YEAR));
        getMonths();
        getDays(Integer.parseInt(mYear), Integer.parseInt(mMonth));

        mYearPickView.setDataList(mYearList);
        mYearPickView.setCanScrollLoop(false);
        mYearPickView.setCanShowAnim(false);
        mYearPickView.setCanScroll(true);
        mYearPickView.setSelected(mYearList.indexOf(String.valueOf(mYear)) == -1 ? 0 : mYearList.indexOf(String.valueOf(mYear)));

        mMonthPickView.setDataList(mMonthList);
        mMonthPickView.setCanScrollLoop(false);
        mMonthPickView.setCanShowAnim(false);
        mMonthPickView.setCanScroll(true);
        mMonthPickView.setSelected(mMonthList.indexOf(String.valueOf(mMonth)));

        mDayPickView.setDataList(mDayList);
        mDayPickView.setCanScrollLoop(false);
        mDayPickView.setCanShowAnim(false);
        mDayPickView.setCanScroll(true);
        mDayPickView.setSelected(mDayList.indexOf(String.valueOf(mDay)));

        mSexPickLayout.setVisibility(View.GONE);
        mAgePickLayout.setVisibility(View.GONE);
        mBirthPickLayout.setVisibility(View.VISIBLE);

        if (!isShowing()) {
            show();
        }
    }

    /**
     * Receives the formatted text only when the user confirms.
     */
    public interface IPickerDialogCallback {
        void callBack(String result);
    }
}
