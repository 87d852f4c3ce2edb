/*
 * Stores remembered logins as one JSON array under "user_list". Each call parses a fresh list,
 * changes it and writes the whole list back. A list returned earlier is a separate object, and
 * changes to it are not saved.
 */
package com.dratelor.commons;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的用户列表(以JSON保存), 最近登录的在前
 */
public class UserUtil {

    private static final String KEY = "user_list";

    public static List<User> getUserList() {
        String json = MySharedPreference.getString(KEY);
        return TextUtils.isEmpty(json) ? new ArrayList<User>() : JSON.parseArray(json, User.class);
    }

    private static void saveUserList(List<User> userList) {
        MySharedPreference.putString(KEY, JSON.toJSONString(userList));
    }

    /**
     * @return 上次登录的用户, 没有时为null
     */
    public static User getLastUser() {
        for (User user : getUserList()) {
            if (user.getLastLogin() == 1) {
                return user;
            }
        }
        return null;
    }

    /**
     * 保存用户(同名的替换), 放在列表最前; 新用户为上次登录时, 其他用户不再是
     */
    public static void addUser(User user) {
        List<User> userList = getUserList();
        // Walking from the end lets remove(i) drop entries without skipping one. With [bob(1),
        // amy(0)] and amy added with 1, amy is removed and bob set to 0, giving [amy(1), bob(0)].
        for (int i = userList.size() - 1; i >= 0; i--) {
            User old = userList.get(i);
            if (TextUtils.equals(old.getUserName(), user.getUserName())) {
                userList.remove(i);
            } else if (user.getLastLogin() == 1) {
                old.setLastLogin(0);
            }
        }
        userList.add(0, user);
        saveUserList(userList);
    }

    /**
     * 删除第index个用户
     * @return 删除后的列表
     */
    public static List<User> deleteUser(int index) {
        List<User> userList = getUserList();
        // An index outside the list throws IndexOutOfBoundsException, and nothing is saved.
        userList.remove(index);
        saveUserList(userList);
        return userList;
    }
}
