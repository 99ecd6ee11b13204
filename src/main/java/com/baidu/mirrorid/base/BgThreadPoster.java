/*
 * Runs each posted task on a cached thread pool, which reuses idle threads and creates new ones
 * when needed.
 */
package com.baidu.mirrorid.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BgThreadPoster {

    private final ExecutorService mBgExecutor = Executors.newCachedThreadPool();

    /**
     * 添加任务
     */
    public void post(Runnable runnable) {
        mBgExecutor.execute(runnable);
    }

}
