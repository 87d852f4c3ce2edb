// Stand-in for the social sharing SDK (com.umeng.socialize.media.UMImage): a picture to share, by
// URL or file.
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UMImage {
    private final Uri mUri;

    public UMImage(Context context, String url) {
        mUri = Uri.parse(url);
    }

    public UMImage(Context context, File file) {
        mUri = Uri.fromFile(file);
    }

    public Uri getUri() {
        return mUri;
    }
}
