/*
 * Carries the four strings of a shared page in mutable fields with plain accessors. Nothing is
 * validated or copied, so each field stays null until its setter runs, and null or empty values
 * pass through as given.
 */
package com.dratelor.share.bean;

/**
 * What a shared page carries: title, link, description and picture address.
 */
public class ShareData {

    private String title;
    private String link;
    private String desc;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
