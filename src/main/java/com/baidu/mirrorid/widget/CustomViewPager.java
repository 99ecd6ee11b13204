/*
 * A ViewPager whose swipe handling is tuned by two static flags shared by every instance.
 * dispatchTouchEvent stops ancestors from intercepting, and onInterceptTouchEvent takes a mostly
 * horizontal drag from the pages before the base class decides. onTouchEvent can also refuse
 * paging, and both handlers turn an IllegalArgumentException from the base class into "not
 * handled".
 */
package com.baidu.mirrorid.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    /**
     * Static, so changing it affects every instance; when false, onTouchEvent ignores touches
     * unless CHILDREQUESTDISINTERCEPT is true.
     */
    public static boolean TAB_ALLOW = true;
    /**
     * When true, this blocks the early horizontal-drag interception and overrides TAB_ALLOW in
     * onTouchEvent.
     */
    public static boolean CHILDREQUESTDISINTERCEPT = false;
    float mLastX;
    float mLastY;

    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This is called for every event, so no parent can take the gesture away from this pager.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The drag is taken when vertical drift is under 100 px and horizontal travel
                    // over 60 px. For example, down at (0,0) and move to (70,30) intercepts, while
                    // a move to (50,30) leaves the decision to the base class.
                    if ((Math.abs(ev.getY() - mLastY) < 100) && (Math.abs(ev.getX() - mLastX) > 60) && !CHILDREQUESTDISINTERCEPT) {
                        return true;
                    }
            }
            // ACTION_DOWN falls through to here, so the base class still sees the down event and
            // sets up its own drag state.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With both flags false, this returns false so the pager does not page on swipes.
        if (!TAB_ALLOW && !CHILDREQUESTDISINTERCEPT) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
}
