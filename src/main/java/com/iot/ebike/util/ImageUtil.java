/*
 * Provides a banner image loader, created on first use, that fetches each banner's picture with
 * Glide.
 */
package com.iot.ebike.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iot.ebike.request.model.BannerItem;
import com.youth.banner.loader.ImageLoader;

public class ImageUtil {

    private static ImageLoader bannerImageLoader;

    public static ImageLoader getBannerImageLoader() {
        // The check and the creation both run under the class lock, so concurrent first calls get
        // the same loader.
        synchronized (ImageUtil.class) {
            if (bannerImageLoader != null) {
                return bannerImageLoader;
            }
            bannerImageLoader = new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // The path object must be a BannerItem; any other type fails the cast.
                    BannerItem item = (BannerItem) path;
                    Glide.with(context).load(item.getPic()).into(imageView);
                }
            };
            return bannerImageLoader;
        }
    }
}
