/*
 * Carries a tag fixed at construction, plus an optional target name and a string attachment, both
 * null until set, from one component to another.
 */
package com.dratelor.bean;

/**
 * 组件间事件，name为接收界面的类名
 */
public class ComponentEvent {

    private int eventTag;
    private String name;
    private String attachment;

    public ComponentEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
