/*
 * Only the nested entry type carries data; each entry is read through plain getters and setters,
 * with nativeAd false and filePath null until set.
 */
package com.dratelor.bean;

/**
 * 轮播广告数据
 */
public class AdBean {

    public static class AdListBean {
        // 第三方原生广告(广点通)，否则显示filePath指向的图片
        private boolean nativeAd;
        private String filePath;

        public boolean isNativeAd() {
            return nativeAd;
        }

        public void setNativeAd(boolean nativeAd) {
            this.nativeAd = nativeAd;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
