// Stand-in for the shop SDK (com.youzan.androidsdk.ui.YouzanClient): a shop page host that takes
// event subscriptions.
package com.youzan.androidsdk.ui;

import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;

public interface YouzanClient {
    void subscribe(AbsAuthEvent event);

    void subscribe(AbsChooserEvent event);

    void subscribe(AbsShareEvent event);
}
