// Stand-in for the shop SDK (com.youzan.androidsdk.YouzanSDK): logging the shop user out drops
// the web cookies that carried the shop session.
package com.youzan.androidsdk;

import android.content.Context;
import android.webkit.CookieManager;

public class YouzanSDK {
    public static void userLogout(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
