// Stand-in for the shop SDK (com.youzan.androidsdk.event.AbsShareEvent): a shop page is to be
// shared.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent {
    public abstract void call(Context context, GoodsShareModel data);
}
