package com.albevo.yjsboilingmachine.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads images into views with Glide: a URL, file path or drawable id, plain or with rounded
 * corners.
 */
public class ImageLoader {

    public static void displayImage(Context context, Object source, ImageView imageView) {
        Glide.with(context).load(source).into(imageView);
    }

    /** radius is in dp. */
    public static void displayRoundImage(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dp2px(context, radius)))
                .into(imageView);
    }
}
