// Stand-in for the device/player SDK (com.dratelor.Jni, native "nplayer" and "play"): simulated
// devices from devices.json beside this class. Their LAN addresses are only reported, never
// contacted. Results arrive from a worker thread through PlayLibCallback, as the SDK's did.
// A password set through sendSuperBytes is kept in the app's SharedPreferences, and the device's
// answer (accepted, or refused when the connection is not open) comes as WHAT_PWD_CHANGE. connect
// takes the stored IP, port and protocol: an IP or port that is not the device's is not found.
// raiseAlarm is called by a run or a test in a device's place: the app gets WHAT_ALARM for it.
package com.dratelor;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.play.PlayLibCallback;
import com.spinytech.macore.MaApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Jni {
    /** LAN search: one JSON per device (timeout 0), then {"timeout":1}. */
    public static final int WHAT_LAN_SEARCH = 168;
    /** Connect result: arg1 the index, arg2 one of CONNECT_*, obj JSON number/count/ipc. */
    public static final int WHAT_CONNECT = 161;
    public static final int CONNECT_OK = 1;
    public static final int CONNECT_PWD_ERROR = 2;
    public static final int CONNECT_DEFAULT_PWD = 3;
    public static final int CONNECT_NOT_FOUND = 4;
    /** Answer to a password change: arg1 the index, arg2 PWD_CHANGE_OK or PWD_CHANGE_REFUSED. */
    public static final int WHAT_PWD_CHANGE = 162;
    public static final int PWD_CHANGE_OK = 1;
    public static final int PWD_CHANGE_REFUSED = 0;
    /** An alarm raised on a device: obj JSON {"number": ...}. */
    public static final int WHAT_ALARM = 163;

    private static JSONArray sDevices;
    private static final Map<Integer, String> sConnected = new HashMap<>();

    private static synchronized JSONArray devices() {
        if (sDevices == null) {
            try (InputStream in = Jni.class.getResourceAsStream("devices.json")) {
                sDevices = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("devices.json not readable", e);
            }
        }
        return sDevices;
    }

    private static JSONObject find(String number) {
        for (int i = 0; i < devices().size(); i++) {
            if (devices().getJSONObject(i).getString("number").equalsIgnoreCase(number)) {
                return devices().getJSONObject(i);
            }
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return MaApplication.getMaApplication().getSharedPreferences("jni_devices", Context.MODE_PRIVATE);
    }

    private static void notifyApp(int what, int arg1, int arg2, String json) {
        PlayLibCallback.onNotify(what, arg1, arg2, json);
    }

    /** Channel count of the device group+yst (e.g. "A", 361), or -1 when no such device answers. */
    public static int getChannelCount(String group, int yst, int timeout) {
        JSONObject dev = find(group + yst);
        return dev == null ? -1 : dev.getIntValue("channels");
    }

    public static void searchLanDevice() {
        new Thread(() -> {
            for (int i = 0; i < devices().size(); i++) {
                JSONObject dev = devices().getJSONObject(i);
                String number = dev.getString("number");
                int split = 0;
                while (!Character.isDigit(number.charAt(split))) {
                    split++;
                }
                JSONObject found = new JSONObject(true);
                found.put("gid", number.substring(0, split));
                found.put("no", Integer.parseInt(number.substring(split)));
                found.put("count", dev.getIntValue("channels"));
                found.put("ip", dev.getString("ip"));
                found.put("port", dev.getIntValue("port"));
                found.put("timeout", 0);
                notifyApp(WHAT_LAN_SEARCH, 0, 0, found.toJSONString());
            }
            notifyApp(WHAT_LAN_SEARCH, 0, 0, "{\"timeout\":1}");
        }).start();
    }

    /**
     * Connects index to the device, by number or, when ip is not empty, by its IP; a port above 0
     * must be the device's. Every simulated device speaks either protocol. The result comes as
     * WHAT_CONNECT.
     */
    public static void connect(int index, String number, String ip, int port, String protocol,
            String user, String pwd) {
        new Thread(() -> {
            JSONObject dev = find(number);
            int result;
            if (dev == null || (ip != null && !ip.isEmpty() && !ip.equals(dev.getString("ip")))
                    || (port > 0 && port != dev.getIntValue("port"))) {
                result = CONNECT_NOT_FOUND;
            } else if (!prefs().getString("user_" + dev.getString("number"), dev.getString("user")).equals(user)
                    || !prefs().getString("pwd_" + dev.getString("number"), dev.getString("password")).equals(pwd)) {
                result = CONNECT_PWD_ERROR;
            } else {
                synchronized (sConnected) {
                    sConnected.put(index, dev.getString("number"));
                }
                result = dev.getBooleanValue("defaultPassword")
                        && !prefs().contains("pwd_" + dev.getString("number")) ? CONNECT_DEFAULT_PWD : CONNECT_OK;
            }
            JSONObject info = new JSONObject(true);
            info.put("number", number);
            info.put("count", dev == null ? 0 : dev.getIntValue("channels"));
            info.put("ipc", dev != null && dev.getBooleanValue("ipc"));
            notifyApp(WHAT_CONNECT, index, result, info.toJSONString());
        }).start();
    }

    public static void disconnect(int index) {
        synchronized (sConnected) {
            sConnected.remove(index);
        }
    }

    /**
     * Sends a device setting to the device connected at index. Only the account change is
     * understood: the 72-byte form (user at 0, password at 20) or "UserName=..;pwd=..;...".
     */
    public static boolean sendSuperBytes(int index, byte type, boolean needResponse, byte cmd,
            byte subCmd, int p1, int p2, int p3, byte[] data, int length) {
        String number;
        synchronized (sConnected) {
            number = sConnected.get(index);
        }
        if (number == null) {
            if (needResponse) {
                notifyApp(WHAT_PWD_CHANGE, index, PWD_CHANGE_REFUSED, null);
            }
            return false;
        }
        String user;
        String pwd;
        String text = new String(data, 0, length);
        if (text.startsWith("UserName=")) {
            String[] parts = text.split(";");
            user = parts[0].substring("UserName=".length());
            pwd = parts[1].substring("pwd=".length());
        } else {
            user = cString(data, 0);
            pwd = cString(data, 20);
        }
        prefs().edit().putString("user_" + number, user).putString("pwd_" + number, pwd).apply();
        if (needResponse) {
            notifyApp(WHAT_PWD_CHANGE, index, PWD_CHANGE_OK, null);
        }
        return true;
    }

    /** An alarm raised on the device (as a camera would raise it): the app is told. */
    public static void raiseAlarm(String number) {
        JSONObject alarm = new JSONObject();
        alarm.put("number", number);
        notifyApp(WHAT_ALARM, 0, 0, alarm.toJSONString());
    }

    private static String cString(byte[] data, int from) {
        int end = from;
        while (end < from + 20 && data[end] != 0) {
            end++;
        }
        return new String(data, from, end - from);
    }
}
