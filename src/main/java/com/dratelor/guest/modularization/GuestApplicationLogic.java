/*
 * Stores the newest instance in a static field during onCreate, so getInstance returns null before
 * that; getApplication exposes the base class's application field.
 */
package com.dratelor.guest.modularization;

import android.app.Application;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;

/**
 * 访客模块的初始化, 持有应用
 */
public class GuestApplicationLogic extends BaseApplicationLogic {

    private static GuestApplicationLogic sInstance;

    public static GuestApplicationLogic getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public Application getApplication() {
        return mApplication;
    }
}
