// Stand-in for the social sharing SDK (com.umeng.socialize.media.UMImage): a picture to share, by
// URL or file. A file is handed on through the app's FileProvider (<package>.fileprovider).
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UMImage {
    private final Uri mUri;

    public UMImage(Context context, String url) {
        mUri = Uri.parse(url);
    }

    public UMImage(Context context, File file) {
        mUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public Uri getUri() {
        return mUri;
    }
}
