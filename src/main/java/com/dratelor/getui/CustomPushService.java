/*
 * Returns null from onBind, so the service can only be started, not bound.
 */
package com.dratelor.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送SDK运行所用的服务(在 :message 进程中由 PushManager 启动)
 */
public class CustomPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
