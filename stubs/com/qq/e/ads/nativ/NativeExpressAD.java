// Stand-in for the ad SDK (com.qq.e.ads.nativ.NativeExpressAD): no ad is ever served; loadAD
// reports onNoAD (code 5004) later on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Ignores the context, size and ids it is given and stores the video option without reading it;
 * each loadAD only posts onNoAD with code 5004.
 */
public class NativeExpressAD {
    public static final int NO_AD = 5004;
    private final NativeExpressADListener mListener;
    private VideoOption mVideoOption;

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    public NativeExpressAD(Context context, ADSize size, String appId, String posId,
            NativeExpressADListener listener) {
        mListener = listener;
    }

    public void setVideoOption(VideoOption option) {
        mVideoOption = option;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(
                () -> mListener.onNoAD(new AdError(NO_AD, "No ad to show (" + count + " asked).")));
    }
}
