// Stand-in for the cloud account SDK (com.dratelor.request): the app's push channel; going
// offline clears the push flag that a login sets.
package com.dratelor.request;

import android.content.Context;

public class JPushCliApp implements JPushCli {
    private final Context mContext;

    public JPushCliApp(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void doOffline() {
        mContext.getSharedPreferences(JacJni.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("push_online", false).apply();
    }
}
