// Stand-in for the social sharing SDK (com.umeng.socialize.ShareAction): share() hands the content
// to the platform's app (ACTION_SEND with its package) when it is installed, else reports onError;
// open() first lets the user pick one of the display list.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Hands the content straight to the platform's app in one ACTION_SEND intent, with text and link
 * joined by a newline and an image sent as a stream with read permission. It posts onResult as
 * soon as that app's activity starts, or onError when the app is missing or fails to start, and
 * never calls onCancel. The Umeng SDK instead shares through each platform's own SDK and reports
 * onResult, onError or onCancel from that platform's answer.
 */
public class ShareAction {
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList;
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private UMImage mMedia;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mDisplayList[i].name();
        }
        new AlertDialog.Builder(mActivity).setItems(names, (dialog, which) -> {
            mPlatform = mDisplayList[which];
            share();
        }).show();
    }

    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getAppPackage());
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{mText, mTargetUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle).putExtra(Intent.EXTRA_TEXT, text.toString());
        if (mMedia != null) {
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, mMedia.getUri())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        Throwable failure = null;
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            failure = new ActivityNotFoundException(platform + " app (" + platform.getAppPackage() + ") is not installed");
        } else {
            try {
                mActivity.startActivity(intent);
            } catch (RuntimeException e) {
                failure = e;
            }
        }
        if (mListener != null) {
            final Throwable error = failure;
            mHandler.post(() -> {
                if (error == null) {
                    mListener.onResult(platform);
                } else {
                    mListener.onError(platform, error);
                }
            });
        }
    }
}
