// Stand-in for the push SDK (com.igexin.sdk.PushManager): initialize turns push on and starts the
// app's push service; the client id is made once and kept in SharedPreferences.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("igexin", Context.MODE_PRIVATE);
    }

    public void initialize(Context context, Class<? extends Service> serviceClass) {
        prefs(context).edit().putBoolean("push_on", true).apply();
        context.startService(new Intent(context, serviceClass));
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("push_on", false);
    }

    public String getClientid(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", id).apply();
        }
        return id;
    }
}
