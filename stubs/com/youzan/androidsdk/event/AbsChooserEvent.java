// Stand-in for the shop SDK (com.youzan.androidsdk.event.AbsChooserEvent): a shop page wants a
// file picked.
package com.youzan.androidsdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent {
    public abstract void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException;
}
