/*
 * Wraps the Umeng social share library behind a lazily created singleton: the first getInstance
 * call builds the instance, whose constructor registers the WEIXIN and QQ platform keys with
 * PlatformConfig, so the keys are set before any share made through the instance. One method opens
 * a share panel for the user to pick a platform; the others share straight to a given platform,
 * with fixed title and text, a local image file, or a caller-supplied link. Every share reports
 * its outcome to the given UMShareListener.
 */
package com.dratelor.commons;

import android.app.Activity;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareUtil {
	public static final String TAG = "AccountMgr";
	
	private ShareUtil() {
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}
	
	private static class SingletonHolder {
		/**
		 * The holder class is initialized only when getInstance first reads it, so creation is
		 * lazy and the JVM's class initialization makes it happen once.
		 */
		private static ShareUtil sInstance = new ShareUtil();
	}

	public static ShareUtil getInstance() {
		return SingletonHolder.sInstance;
	}
	
	/*
	 * 自己定制平台分享
	 */
	public void showCustomShare(Activity activity, UMShareListener umShareListener) {
		// open shows a picker limited to the four listed platforms rather than sharing at once.
		new ShareAction(activity)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE)
				.withTitle("NVSIP")
				.withText("NVSIP")
				.withMedia(
						new UMImage(activity, "http://img1.anzhi.com/data2/icon/201407/10/com.nvsip.temp_35044300_72.png"))
				.withTargetUrl("http://www.anzhi.com/soft_989901.html").setCallback(umShareListener)
				.open();
	}
	
	/*
	 * 固定平台分享
	 * SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
	 */
	public void sendShare(SHARE_MEDIA playform, Activity activity, UMShareListener umShareListener) {
		// share sends straight to the given platform with no picker, using a fixed icon image and
		// Url.SHARE_PATH as the link.
		new ShareAction(activity).setPlatform(playform).withTitle("NVSIP").withText("NVSIP")
				.withMedia(new UMImage(activity, "http://img1.anzhi.com/data2/icon/201407/10/com.nvsip.temp_35044300_72.png"))
				.withTargetUrl(Url.SHARE_PATH).setCallback(umShareListener).share();
	}
	
	/*
	 * 固定平台分享
	 * SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
	 */
	public void sendShareImage(SHARE_MEDIA playform, Activity activity, UMShareListener umShareListener, File filepath) {
		// Only QZONE gets the title, text and target link along with the image; the other
		// platforms receive the image file alone.
		if(playform == SHARE_MEDIA.QZONE){
			new ShareAction(activity).setPlatform(playform).withTitle("NVSIP").withText("NVSIP")
			.withMedia(new UMImage(activity, filepath)).withTargetUrl(Url.SHARE_PATH).setCallback(umShareListener).share();
		}else{
			new ShareAction(activity).setPlatform(playform)
			.withMedia(new UMImage(activity, filepath)).setCallback(umShareListener).share();
		}
	}
	
	/*
     * 固定平台分享
     * SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
     */
    public void sendShareLink(SHARE_MEDIA platform, Activity activity, UMShareListener umShareListener, String url, String sourceFrom, String title) {
        // Appending "" turns a null sourceFrom or title into the text "null"; no image is attached
        // to this share.
        new ShareAction(activity).setPlatform(platform).withTitle(sourceFrom +"").
        withText(title+"").withTargetUrl(url).setCallback(umShareListener).share();
    }
	
}
