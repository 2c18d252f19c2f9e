// Stand-in for the youth Banner library's ImageLoader: loads one image (whatever path object the banner
// was given) into a banner page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
