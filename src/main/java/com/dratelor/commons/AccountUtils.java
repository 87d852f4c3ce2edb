/*
 * Keeps the signed-in account in memory as one JSON object, read from the "all_account" preference
 * by init(). Getters read keys from that object. Each setter changes one key and at once writes
 * the whole object back, so memory and preference agree. Call init() after login data is saved, or
 * the getters see the older object.
 */
package com.dratelor.commons;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.utils.MySharedPreference;

/**
 * 当前登录帐号的信息, 来自登录后保存的 "all_account" JSON
 * (user_id, mix_user_id, nickname, phone, mail)
 */
public class AccountUtils {

    private static final AccountUtils INSTANCE = new AccountUtils();

    /**
     * Empty until init(), so getters return null rather than throwing.
     */
    private JSONObject mAccount = new JSONObject();

    public static AccountUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 重新解析保存的帐号信息
     */
    public void init() {
        JSONObject account = JSON.parseObject(MySharedPreference.getString("all_account"));
        // fastjson gives null for missing or empty text, so this fallback keeps mAccount non-null.
        mAccount = account != null ? account : new JSONObject();
    }

    public String getNewUserId() {
        return mAccount.getString("user_id");
    }

    /**
     * 头像文件等按帐号区分时使用的id
     */
    public String getMixUserId() {
        return mAccount.getString("mix_user_id");
    }

    public String getNickname() {
        return mAccount.getString("nickname");
    }

    public void setNickname(String nickname) {
        put("nickname", nickname);
    }

    private void put(String key, String value) {
        mAccount.put(key, value);
        MySharedPreference.putString("all_account", mAccount.toJSONString());
    }

    public String getPhone() {
        return mAccount.getString("phone");
    }

    public void setPhone(String phone) {
        put("phone", phone);
    }

    public String getMail() {
        return mAccount.getString("mail");
    }

    public void setMail(String mail) {
        put("mail", mail);
    }
}
