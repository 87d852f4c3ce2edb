// Stand-in for the banner view library (com.youth.banner.loader.ImageLoaderInterface): makes and
// fills the view of one banner page.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {
    void displayImage(Context context, Object path, View view);

    View createImageView(Context context);
}
