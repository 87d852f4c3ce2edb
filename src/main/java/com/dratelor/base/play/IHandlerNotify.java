package com.dratelor.base.play;

/**
 * Receives callbacks: onNotify from the SDKs (any thread), onHandler from the screen's own handler
 * (main thread).
 */
public interface IHandlerNotify {

    void onNotify(int what, int arg1, int arg2, Object obj);

    void onHandler(int what, int arg1, int arg2, Object obj);
}
