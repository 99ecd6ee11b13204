/*
 * Keeps a static stack of live activities by acting as the app's activity lifecycle callback: each
 * creation pushes, each destruction removes. Whenever the stack grows from empty to one entry, the
 * registered callback fires. Other code can read the top activity or the count, or finish all
 * activities at once. setCallBack must run before the first activity is created, since that call
 * is made without a null check.
 */
package com.baidu.mirrorid.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mirrorid.utils.L;

import java.util.Stack;

/**
 * activity管理
 *
 */


public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = AppManager.class.getSimpleName();

    /**
     * Ordered by creation, so the last element is the most recently created activity that is still
     * alive.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    public static AppManager instance = new AppManager();

    private AppManagerCallback callback;

    private AppManager() {
    }

    /**
     * Calls finish on every non-null entry and then empties the stack, so later destroy callbacks
     * find nothing left to remove.
     */
    public synchronized static void clearAllActivity() {
        for (Activity activity : activityStack) {
            if (activity == null) {
                continue;
            }
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Throws NoSuchElementException if no activity is on the stack.
     */
    public static Activity currentActivity() {
        return activityStack.lastElement();
    }

    public static AppManager getInstance() {
        return instance;
    }

    public static int getSize() {
        return activityStack.size();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        L.d("onActivityCreated " + activity.getClass().getSimpleName());
        activityStack.push(activity);
        // A size of one means the stack was empty, so this also fires again if every activity was
        // destroyed and a new one is created.
        if (activityStack.size() == 1) {
            L.d("first activity create!");
            callback.onFirstActCreate();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        L.d("onActivityDestroyed " + activity.getClass().getSimpleName());
        // Removes by identity, so an activity already cleared by clearAllActivity is simply not
        // found.
        activityStack.remove(activity);
    }

    public void setCallBack(AppManagerCallback callBack) {
        this.callback = callBack;
    }

    public interface AppManagerCallback {
        void onFirstActCreate();
    }

}
