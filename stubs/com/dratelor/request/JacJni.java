// Stand-in for the cloud account SDK (com.dratelor.request.JacJni, native library "alu"): a plain
// sign-in service over the accounts in accounts.json beside this class. The signed-in account and
// changed nicknames are kept in the app's SharedPreferences, so a login survives a restart.
// Callbacks are posted to the main thread (onStart first). signInElsewhere is called by a run or
// a test in the server's place: it ends the session and tells the app's kick listener.
package com.dratelor.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.request.cache.CacheManager;
import com.spinytech.macore.MaApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class JacJni {
    static final String PREFS = "jacjni";
    public static final int ERR_NO_ACCOUNT = -5;
    public static final int ERR_WRONG_PWD = -6;
    public static final int ERR_NOT_LOGGED_IN = -2;
    public static final int ERR_OLD_ACCOUNT = -14;
    public static final int ERR_UNKNOWN_PROPERTY = -1;

    private static final JacJni sInstance = new JacJni();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private JSONArray mAccounts;
    private String mLan = "";
    private int mLogLevel = 1;
    private Runnable mKickListener;

    public static JacJni getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return MaApplication.getMaApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized JSONArray accounts() {
        if (mAccounts == null) {
            try (InputStream in = JacJni.class.getResourceAsStream("accounts.json")) {
                mAccounts = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("accounts.json not readable", e);
            }
        }
        return mAccounts;
    }

    /** The account whose user name, phone or e-mail is name, or null. */
    private JSONObject find(String name) {
        for (int i = 0; i < accounts().size(); i++) {
            JSONObject a = accounts().getJSONObject(i);
            if (name.equalsIgnoreCase(a.getString("username")) || name.equals(a.getString("phone"))
                    || name.equalsIgnoreCase(a.getString("mail"))) {
                return a;
            }
        }
        return null;
    }

    private JSONObject loginAccount() {
        String name = prefs().getString("login", null);
        return name == null ? null : find(name);
    }

    private void log(String msg) {
        if (mLogLevel > 0) {
            Log.v("JacJni", msg);
        }
    }

    public void updateCurrentLan() {
        mLan = Locale.getDefault().toString();
    }

    public void initSdk() {
        log("initSdk, lan " + mLan + ", " + accounts().size() + " accounts");
    }

    public void enableLog(int level) {
        mLogLevel = level;
    }

    public boolean isLogin() {
        return loginAccount() != null;
    }

    public String getLoginUserId() {
        JSONObject a = loginAccount();
        return a == null ? "" : a.getString("id");
    }

    private void error(ResponseListener l, int code, String msg) {
        mMainHandler.post(() -> l.onError(code, msg));
    }

    private void success(ResponseListener l, String data, boolean fromCache) {
        mMainHandler.post(() -> l.onSuccess(l instanceof ResponseExtendListener
                ? ((ResponseExtendListener) l).processOriginData(data, fromCache) : data, fromCache));
    }

    public void doLogin(String name, String pwd, String extra, boolean force, ResponseExtendListener l) {
        mMainHandler.post(l::onStart);
        JSONObject a = find(name);
        if (a == null) {
            error(l, ERR_NO_ACCOUNT, "The account does not exist.");
        } else if (!a.getString("password").equals(pwd)) {
            error(l, ERR_WRONG_PWD, "The password is wrong.");
        } else if (a.getBooleanValue("old") && !force
                && !prefs().getBoolean("upgraded_" + a.getString("id"), false)) {
            error(l, ERR_OLD_ACCOUNT, "This account was made with an old version of the app.");
        } else {
            // A forced login brings an old account up to date, so it is not asked again.
            prefs().edit().putString("login", a.getString("username")).putBoolean("push_online", true)
                    .putBoolean("upgraded_" + a.getString("id"), a.getBooleanValue("old")).apply();
            CacheManager.getInstance().remove("info_" + a.getString("id"));
            log("login " + a.getString("username"));
            success(l, "{\"userid\":\"" + a.getString("id") + "\"}", false);
        }
    }

    private String nickname(JSONObject a) {
        return prefs().getString("nick_" + a.getString("id"), a.getString("nickname"));
    }

    /** 15: the account's info JSON; 4: {"nickname": ...}. */
    public void getProperty(int key, String tag, ResponseListener l) {
        JSONObject a = loginAccount();
        if (a == null) {
            error(l, ERR_NOT_LOGGED_IN, "Not signed in.");
        } else if (key == 4) {
            JSONObject nick = new JSONObject();
            nick.put("nickname", nickname(a));
            success(l, nick.toJSONString(), false);
        } else if (key == 15) {
            String cacheKey = "info_" + a.getString("id");
            String cached = CacheManager.getInstance().get(cacheKey);
            if (cached != null) {
                success(l, cached, true);
                return;
            }
            JSONObject info = new JSONObject(true);
            info.put("user_id", a.getString("id"));
            info.put("mix_user_id", "m" + a.getString("id"));
            info.put("username", a.getString("username"));
            info.put("phone", a.getString("phone"));
            info.put("mail", a.getString("mail"));
            info.put("nickname", nickname(a));
            CacheManager.getInstance().put(cacheKey, info.toJSONString());
            success(l, info.toJSONString(), false);
        } else {
            error(l, ERR_UNKNOWN_PROPERTY, "Unknown property " + key + " (" + tag + ").");
        }
    }

    /** Sets the signed-in account's nickname. */
    public void setProperty(String nickname, ResponseListener l) {
        JSONObject a = loginAccount();
        if (a == null) {
            error(l, ERR_NOT_LOGGED_IN, "Not signed in.");
            return;
        }
        prefs().edit().putString("nick_" + a.getString("id"), nickname).apply();
        CacheManager.getInstance().remove("info_" + a.getString("id"));
        JSONObject nick = new JSONObject();
        nick.put("nickname", nickname);
        success(l, nick.toJSONString(), false);
    }

    public void doLogout(ResponseExtendListener l) {
        mMainHandler.post(l::onStart);
        if (!isLogin()) {
            error(l, ERR_NOT_LOGGED_IN, "Not signed in.");
            return;
        }
        doQuickLogout();
        success(l, "{}", false);
    }

    /** The app's handler for "the account signed in elsewhere", run on the main thread. */
    public void setOnKickListener(Runnable listener) {
        mKickListener = listener;
    }

    /** Server side: the signed-in account signed in on another phone, so this session ends. */
    public void signInElsewhere() {
        if (isLogin()) {
            doQuickLogout();
            if (mKickListener != null) {
                mMainHandler.post(mKickListener);
            }
        }
    }

    /** Ends the session locally at once. */
    public void doQuickLogout() {
        log("logout");
        prefs().edit().remove("login").apply();
    }
}
