// Stand-in for the shop SDK (com.youzan.androidsdk.event.AbsAuthEvent): a shop page wants a token
// (needLogin: for a signed-in user rather than an anonymous one).
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean needLogin);
}
