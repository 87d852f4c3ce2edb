/*
 * Fills each banner page: a page inflated from item_slider_banner gets either an image loaded by
 * Glide from the entry's file path or, for entries flagged as native ads, a GDT native express ad
 * requested asynchronously and placed in the page's ad container. The ad request and its callback
 * meet through the nativeExpressADView field. The load callback stores the first returned view
 * there, then dealwithNativeAdView attaches and renders it. One loader binds every page, so each
 * load that returns views replaces the stored value.
 */
package com.dratelor.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jovetech.CloudSee.customer.R;
import com.dratelor.bean.AdBean;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.List;

/**
 * banner 图片加载
 */
public class BannerImageLoader implements ImageLoaderInterface {

    /**
     * Most recently loaded ad view, written by onADLoaded and read right after by
     * dealwithNativeAdView.
     */
    NativeExpressADView nativeExpressADView;

    @Override
    public void displayImage(Context context, Object object, View view) {
        ViewGroup adContainer = view.findViewById(R.id.container_gdt);
        ImageView imageView = view.findViewById(R.id.iv_icon);
        ImageView logoImageView = view.findViewById(R.id.iv_ad_logo);
        ImageView advertiserLogoImageView = view.findViewById(R.id.iv_advertiser_logo);
        TextView titleTextView = view.findViewById(R.id.tv_title);

        // The cast requires every banner item to be an AdBean.AdListBean; a null item leaves the
        // page untouched.
        AdBean.AdListBean ad = (AdBean.AdListBean) object;
        if (ad != null) {
            // Native entries load asynchronously, and the container is filled only if the SDK
            // later returns at least one view.
            if (ad.isNativeAd()) {
                loadThirdGdtAd(context, adContainer);
            } else {
                // The placeholder shows while loading and also on failure; centerCrop fills the
                // icon view.
                Glide.with(context.getApplicationContext())
                        .load(ad.getFilePath())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.slider_default_image)
                                .error(R.drawable.slider_default_image)
                                .centerCrop())
                        .into(imageView);
            }
        }
    }

    @Override
    public View createImageView(Context context) {
        // Inflated with a null parent, so the root's layout params are not applied until the
        // banner adds the view.
        return LayoutInflater.from(context).inflate(R.layout.item_slider_banner, null);
    }

    private void loadThirdGdtAd(Context mContext, ViewGroup container) {
        // Full width with automatic height; onADLoaded is the only listener method that does
        // anything.
        NativeExpressAD nativeAD = new NativeExpressAD(mContext, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Only the first view is used, and a null or empty list leaves the container as it
                // was.
                if (list != null && list.size() > 0) {
                    nativeExpressADView = list.get(0);
                    dealwithNativeAdView(mContext, container);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        // Video ads auto-play only on Wi-Fi and start muted.
        nativeAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true).build());

        // Requests one ad, matching the single view taken in onADLoaded.
        nativeAD.loadAD(1);
    }

    /**
     * Makes the container visible, clears the children of both the ad view and the container, then
     * adds the stored ad view and calls render only after it is attached.
     */
    private void dealwithNativeAdView(Context mContext, ViewGroup container) {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.removeAllViews();
        }

        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Negative margins pull the ad view outward by margin_20 on the top, left and right. For
        // example, a 40px dimension gives margins of -40, so the ad is 80px wider than the
        // container and starts 40px above it. The bottom margin stays 0.
        params.topMargin = 0 - mContext.getResources().getDimensionPixelSize(R.dimen.margin_20);
        params.leftMargin = 0 - mContext.getResources().getDimensionPixelSize(R.dimen.margin_20);
        params.rightMargin = 0 - mContext.getResources().getDimensionPixelSize(R.dimen.margin_20);
        nativeExpressADView.setLayoutParams(params);
        container.addView(nativeExpressADView);
        nativeExpressADView.render();
    }

}
