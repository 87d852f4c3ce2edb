package com.dratelor.person.web;

/**
 * Addresses of the app's web pages and of its web back end.
 */
public class WebApi {

    /** Default base of the web back end; the System property "backend.url" replaces it at request time. */
    public static final String BACKEND_URL = "https://shop-api.example";

    public static final String TAB_SHOP_URL = "https://shop.example/";

    public static final String TAB_DYNAMIC_URL = "https://news.example/";

    public static final String DOWNLOAD_CLOUDSEE_LIFE_URL = "https://download.example/companion-app";

    public static final String APP_UPDATE_URL = BACKEND_URL + "/update";

    public static String getBackendUrl() {
        return System.getProperty("backend.url", BACKEND_URL);
    }
}
