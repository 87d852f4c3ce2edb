package com.dratelor.base.play;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the screen that currently receives the device SDK's callbacks and hands each callback to
 * it on the main thread.
 */
public class PlayLibCallback {

    private static final PlayLibCallback INSTANCE = new PlayLibCallback();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile IHandlerNotify mNotifyer;

    public static PlayLibCallback getInstance() {
        return INSTANCE;
    }

    public void setCurrentNotifyer(IHandlerNotify notifyer) {
        mNotifyer = notifyer;
    }

    /** Called by the device SDK (com.dratelor.Jni) from any thread. */
    public static void onNotify(final int what, final int arg1, final int arg2, final Object obj) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                IHandlerNotify notifyer = INSTANCE.mNotifyer;
                if (notifyer != null) {
                    notifyer.onNotify(what, arg1, arg2, obj);
                }
            }
        });
    }
}
