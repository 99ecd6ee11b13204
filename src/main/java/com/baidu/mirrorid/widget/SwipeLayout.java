package com.baidu.mirrorid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * List row whose first child fills the row and whose second child (a delete button) waits just
 * right of it. Dragging the row left reveals the button; releasing past half its width leaves the
 * row open, otherwise it closes. A tap on a closed row is reported as a click, a tap on an open
 * row closes it.
 */
public class SwipeLayout extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private boolean mOpen;
    private OnCallbackListener mListener;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCallbackListener(OnCallbackListener listener) {
        mListener = listener;
    }

    /**
     * Scrolls the row shut. The closed callback comes afterwards, posted, because callers close
     * rows while walking the list that the callback edits.
     */
    public void closeView() {
        scrollTo(0, 0);
        if (mOpen) {
            mOpen = false;
            post(() -> {
                if (mListener != null) {
                    mListener.onClosedCallback();
                }
            });
        }
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        getChildAt(0).layout(0, 0, width, height);
        if (getChildCount() > 1) {
            getChildAt(1).layout(width, 0, width + menuWidth(), height);
        }
    }

    /** True once the finger has moved sideways past the touch slop, more than up or down. */
    private boolean startsDrag(MotionEvent ev) {
        if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop
                && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
            return false;
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && startsDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down event has already passed onInterceptTouchEvent, which keeps its position.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle();
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (mOpen) {
                        closeView();
                    } else if (mListener != null) {
                        mListener.onClickCallback();
                    }
                }
                break;
        }
        return true;
    }

    /** Opens or closes the row at the end of a drag, depending on how far it was pulled. */
    private void settle() {
        boolean wasOpen = mOpen;
        mOpen = getScrollX() > menuWidth() / 2;
        scrollTo(mOpen ? menuWidth() : 0, 0);
        if (mListener != null && mOpen != wasOpen) {
            if (mOpen) {
                mListener.onOpenedCallback();
            } else {
                mListener.onClosedCallback();
            }
        }
    }

    public interface OnCallbackListener {
        void onClickCallback();

        void onClosedCallback();

        void onOpenedCallback();
    }
}
