/*
 * Carries one action on the saved-user list to its listener; the tag is fixed at construction.
 */
package com.dratelor.bean;

/**
 * 已保存用户列表事件: 0 选中用户, 1 关闭列表, 2 删除用户
 */
public class UserEvent {

    private int eventTag;
    private String userName;
    private int userIndex;

    /**
     * userName and userIndex stay null and 0 until they are set.
     */
    public UserEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
