/*
 * Holds one remembered login as a plain bean that fastjson reads and writes through its getters
 * and setters. UserUtil keeps these in the "user_list" JSON and decides which one has lastLogin 1.
 */
package com.dratelor.bean;

/**
 * 登录过的用户(以JSON保存)
 */
public class User {

    private String userName;
    private String userPwd;
    // 1 上次登录用户
    private int lastLogin;
    // 0 用户名, 1 邮箱, 2 手机号
    private int userType;
    private String userPhone;
    private String userEmail;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public int getLastLogin() {
        return lastLogin;
    }

    /**
     * Only 1 marks the last user. UserUtil.addUser sets every other saved user to 0 when the added
     * user carries 1.
     */
    public void setLastLogin(int lastLogin) {
        this.lastLogin = lastLogin;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
