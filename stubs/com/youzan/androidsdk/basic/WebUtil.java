// Stand-in for the shop SDK (com.youzan.androidsdk.basic.WebUtil): tells shop pages apart.
package com.youzan.androidsdk.basic;

import android.net.Uri;

public class WebUtil {
    /** True for pages of the shop: youzan.com and its subdomains, and this build's shop.example. */
    public static boolean isYouzanPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("youzan.com") || host.endsWith(".youzan.com")
                || host.equals("shop.example"));
    }
}
