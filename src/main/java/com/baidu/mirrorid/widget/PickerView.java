/*
 * Draws a vertical wheel of strings and turns finger drags into selection changes. onTouchEvent
 * adds the drag distance to mOffset. Each time mOffset passes half an item height, the selection
 * moves one step, wrapping when looping is on, and mOffset is pulled back by a full item. onDraw
 * places five rows around the centre, shifted by mOffset and faded with distance. On release,
 * settle brings mOffset back to 0 and the listener receives the selected string.
 */
package com.baidu.mirrorid.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the selected item is drawn in the middle with its neighbours above and below. A
 * vertical drag moves the selection one item per item height, and the release reports it.
 */
public class PickerView extends View {
    /** Rows drawn: the selected one and two on each side. */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mDataList = new ArrayList<>();
    private int mSelected;
    /**
     * Pixel shift of the rows from their resting place. It stays within half an item height during
     * a drag, and settle brings it back to 0.
     */
    private float mOffset;
    private float mLastY;
    private boolean mCanScroll = true;
    private boolean mCanScrollLoop = true;
    private boolean mCanShowAnim = true;
    private OnSelectListener mListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public void setDataList(List<String> dataList) {
        mDataList = new ArrayList<>(dataList);
        // Clamps the old index into the new list. An empty list leaves it at 0, a case that onDraw
        // skips and onTouchEvent refuses.
        mSelected = Math.max(0, Math.min(mSelected, mDataList.size() - 1));
        invalidate();
    }

    /**
     * Selects the item at index and reports it as a drag would. An index outside the list is
     * ignored.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= mDataList.size()) {
            return;
        }
        mSelected = index;
        mOffset = 0;
        invalidate();
        notifySelected();
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        mCanScrollLoop = canScrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    private float itemHeight() {
        // With five rows, a 250 px tall view gives 50 px per item.
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    /**
     * Moves the selection by step items, wrapping around only when looping is on. False when the
     * end of the list stops it.
     */
    private boolean move(int step) {
        int index = mSelected + step;
        if (index < 0 || index >= mDataList.size()) {
            if (!mCanScrollLoop) {
                return false;
            }
            // Adding the size before the modulo wraps a one-step overshoot: from index 0, moving
            // -1 in a list of 4 gives (-1 + 4) % 4 = 3.
            index = (index + mDataList.size()) % mDataList.size();
        }
        mSelected = index;
        return true;
    }

    private void notifySelected() {
        if (mListener != null) {
            mListener.onSelect(this, mDataList.get(mSelected));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        // i runs from -2 to 2, because 5 / 2 is 2 in integer division.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = mSelected + i;
            if (mCanScrollLoop && !mDataList.isEmpty()) {
                // The double modulo wraps negative indices too: -2 in a list of 3 gives (-2 % 3 +
                // 3) % 3 = 1.
                index = (index % mDataList.size() + mDataList.size()) % mDataList.size();
            }
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = getHeight() / 2f + i * itemHeight + mOffset;
            // scale is 1 at the centre and falls to 0 half a view height away. In a 250 px view, a
            // row 50 px off centre gets scale 1 - 50/125 = 0.6, text size 50 * (0.35 + 0.15) = 25
            // px and alpha 80 + 105 = 185.
            float scale = 1 - Math.min(1, Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            mPaint.setTextSize(itemHeight * (0.35f + 0.25f * scale));
            mPaint.setColor(i == 0 ? Color.parseColor("#292A2E") : Color.GRAY);
            // Alpha is set after setColor because setColor replaces the paint's alpha with the
            // colour's own.
            mPaint.setAlpha((int) (80 + 175 * scale));
            // Adding a third of the text size to the row centre lowers the baseline, so the text
            // sits roughly centred on y.
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanScroll || mDataList.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float itemHeight = itemHeight();
                // Example: with an item height of 50, a drag of +60 px moves one item back and
                // leaves the offset at 10. A move(-1) stopped at a non-looping end leaves the
                // offset for the clamp below.
                while (mOffset > itemHeight / 2 && move(-1)) {
                    mOffset -= itemHeight;
                }
                while (mOffset < -itemHeight / 2 && move(1)) {
                    mOffset += itemHeight;
                }
                // At an end of a list that does not loop the wheel does not pull further.
                mOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, mOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is told at once on release, while any settle animation is still
                // running; mSelected is already final by then.
                settle();
                notifySelected();
                break;
        }
        // Consuming every event, including the down event, is what keeps the later move and up
        // events coming to this view.
        return true;
    }

    private void settle() {
        if (mCanShowAnim) {
            // Animates from the current offset to 0 with the animator's default duration,
            // redrawing on each frame.
            ValueAnimator animator = ValueAnimator.ofFloat(mOffset, 0);
            animator.addUpdateListener(a -> {
                mOffset = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            mOffset = 0;
            invalidate();
        }
    }

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }
}
