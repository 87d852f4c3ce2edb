// Stand-in for the shop SDK (com.youzan.androidsdk.model.goods.GoodsShareModel): what a shared
// shop page holds.
package com.youzan.androidsdk.model.goods;

public class GoodsShareModel {
    private final String mTitle;
    private final String mLink;
    private final String mDesc;
    private final String mImgUrl;

    public GoodsShareModel(String title, String link, String desc, String imgUrl) {
        mTitle = title;
        mLink = link;
        mDesc = desc;
        mImgUrl = imgUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLink() {
        return mLink;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImgUrl() {
        return mImgUrl;
    }
}
