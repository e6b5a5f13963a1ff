/*
 * Schedules fixed-rate tasks on one pooled executor and keeps their futures, so cancel can stop
 * all of them at once; both methods synchronize on this object to guard the future list.
 */
package cn.evmevex.support.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务。cancel() 只取消已排的任务，线程池保留，之后可再次排任务。
 */
public class ScheduledWorker {

    private final ScheduledThreadPoolExecutor mExecutor;
    private final List<ScheduledFuture<?>> mFutures = new ArrayList<>();

    public ScheduledWorker(int corePoolSize) {
        mExecutor = new ScheduledThreadPoolExecutor(corePoolSize);
        // Cancelled tasks leave the executor's queue right away instead of waiting until their
        // next run time.
        mExecutor.setRemoveOnCancelPolicy(true);
    }

    public synchronized ScheduledFuture<?> invokeAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        ScheduledFuture<?> future = mExecutor.scheduleAtFixedRate(task, initialDelay, period, unit);
        mFutures.add(future);
        return future;
    }

    public synchronized void cancel() {
        for (ScheduledFuture<?> future : mFutures) {
            // Passing false lets a run already in progress finish; only later runs are stopped.
            future.cancel(false);
        }
        mFutures.clear();
    }
}
