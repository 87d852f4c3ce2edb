/*
 * Sets up the main process when its application logic is created. It starts preferences, the image
 * library and the shared Volley queue, and registers a handler for being logged out by another
 * login. It also keeps the current notifier screen, mirrored into PlayLibCallback, for the kick
 * handler and device SDK callbacks. doAppExit detaches that screen and drops caches.
 */
package com.dratelor.modularization;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dratelor.base.play.IHandlerLikeNotify;
import com.dratelor.base.play.IHandlerNotify;
import com.dratelor.base.play.PlayLibCallback;
import com.dratelor.base.utils.ActivityManager;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.person.web.VolleyUtil;
import com.dratelor.request.JacJni;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.spinytech.macore.multiprocess.BaseApplicationLogic;

/**
 * 主进程的初始化, 持有应用和当前接收回调的界面
 */
public class MainApplicationLogic extends BaseApplicationLogic {

    /**
     * Assigned in onCreate, so getInstance returns null before the main process has run onCreate.
     */
    private static MainApplicationLogic sInstance;

    private IHandlerNotify mCurrentNotifyer;
    private Bundle mAdViewConfig;

    public static MainApplicationLogic getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        MySharedPreference.init(mApplication);
        Fresco.initialize(mApplication);
        // VolleyUtil.get depends on this queue, so requests sent before this point would find no
        // queue.
        VolleyUtil.initQueue(mApplication);
        // 帐号在别处登录: 交给最上面的界面处理, 它不处理时交给当前界面
        JacJni.getInstance().setOnKickListener(new Runnable() {
            @Override
            public void run() {
                Object top = ActivityManager.getInstance().currentActivity();
                // The top activity wins only if it handles kicks; otherwise the current notifier
                // is tried. If neither implements IHandlerLikeNotify, the kick is ignored.
                Object target = top instanceof IHandlerLikeNotify ? top : mCurrentNotifyer;
                if (target instanceof IHandlerLikeNotify) {
                    ((IHandlerLikeNotify) target).handleCombatKick();
                }
            }
        });
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * 当前界面, 同时接收设备SDK的回调
     */
    public void setCurrentNotifyer(IHandlerNotify notifyer) {
        mCurrentNotifyer = notifyer;
        // Both holders get the same value, so the kick handler and the device callbacks always
        // point at one screen.
        PlayLibCallback.getInstance().setCurrentNotifyer(notifyer);
    }

    public IHandlerNotify getCurrentNotifyer() {
        return mCurrentNotifyer;
    }

    /**
     * AdView 开屏广告的配置(竖屏)
     */
    public Bundle getAdViwConfig() {
        // Built on first use and then reused. Later calls return the same Bundle, so any changes a
        // caller makes to it stay.
        if (mAdViewConfig == null) {
            mAdViewConfig = new Bundle();
            mAdViewConfig.putInt("orientation", Configuration.ORIENTATION_PORTRAIT);
        }
        return mAdViewConfig;
    }

    /**
     * 退出应用时释放资源
     */
    public void doAppExit() {
        // Passing null detaches the screen from both this object and PlayLibCallback.
        setCurrentNotifyer(null);
        DeviceUtil.removeCache();
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}
