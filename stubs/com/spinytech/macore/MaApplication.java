// Stand-in for the modular-application library (com.spinytech.macore): the application base
// class that builds the router map, creates the logics registered for the current process and, from
// the main process, connects to each process's router (which starts that process).
package com.spinytech.macore;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import com.spinytech.macore.multiprocess.BaseApplicationLogic;
import com.spinytech.macore.router.LocalRouterConnectService;
import com.spinytech.macore.router.WideRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onCreate stores the shared instance, lets the subclass register routers and logics, then
 * instantiates each logic registered for this process name, highest priority first, and calls its
 * onCreate. In the main process, when needMultipleProcess is true, it binds each local router
 * service through a connection whose callbacks do nothing.
 */
public abstract class MaApplication extends Application {
    private static MaApplication sInstance;
    private final List<Object[]> mLogics = new ArrayList<>();
    private final ServiceConnection mRouterConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static MaApplication getMaApplication() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        initializeAllProcessRouter();
        initializeLogic();
        String process = processName();
        List<Object[]> mine = new ArrayList<>();
        for (Object[] entry : mLogics) {
            if (entry[0].equals(process)) {
                mine.add(entry);
            }
        }
        // Higher priority first; equal priorities keep their registration order.
        Collections.sort(mine, (a, b) -> (Integer) b[1] - (Integer) a[1]);
        for (Object[] entry : mine) {
            try {
                BaseApplicationLogic logic = (BaseApplicationLogic) ((Class<?>) entry[2]).newInstance();
                logic.setApplication(this);
                logic.onCreate();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        if (needMultipleProcess() && process.equals(getPackageName())) {
            for (Class<? extends LocalRouterConnectService> router : WideRouter.sLocalRouters.values()) {
                bindService(new Intent(this, router), mRouterConnection, BIND_AUTO_CREATE);
            }
        }
    }

    private String processName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return getPackageName();
    }

    protected void registerApplicationLogic(String processName, int priority,
            Class<? extends BaseApplicationLogic> logicClass) {
        mLogics.add(new Object[]{processName, priority, logicClass});
    }

    public abstract void initializeAllProcessRouter();

    protected abstract void initializeLogic();

    public abstract boolean needMultipleProcess();
}
