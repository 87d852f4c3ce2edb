// Stand-in for the modular-application library (com.spinytech.macore): base of the services
// through which another process reaches a process's router.
package com.spinytech.macore.router;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class LocalRouterConnectService extends Service {
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
