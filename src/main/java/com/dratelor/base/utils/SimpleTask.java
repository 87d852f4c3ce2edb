package com.dratelor.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A unit of background work: {@link #doInBackground()} runs on the thread that runs the task, then
 * {@link #onFinish(boolean)} runs on the main thread, told whether {@link #cancel()} came first.
 */
public abstract class SimpleTask implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;

    public abstract void doInBackground();

    public abstract void onFinish(boolean cancelled);

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (!cancelled) {
            doInBackground();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFinish(cancelled);
            }
        });
    }

    /** Runs the task in the background after the delay. */
    public static void postDelay(final SimpleTask task, long delayMillis) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundHandler.execute(task);
            }
        }, delayMillis);
    }
}
