// Stand-in for the ad SDK (com.qq.e.ads.nativ.NativeExpressADView): the view of a native ad;
// since no ad is ever served it holds nothing to draw.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }
}
