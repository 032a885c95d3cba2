/*
 * Loads network images and resources into ImageViews with Glide. The placeholder, error and
 * fallback options all use one drawable, and every url is passed through UrlConfig.mapHost first.
 */
package com.talvivel.subjectivequestion.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obdera.framework.app.config.UrlConfig;

/**
 * Glide图片加载. 地址为空或加载失败时显示占位图.
 */
public class GlideUtil {

    /**
     * @param radius 圆角, 单位px
     */
    public static void loadImage(ImageView imageView, String url, int placeholderRes, int radius) {
        Glide.with(imageView.getContext())
                .load(mapped(url))
                .apply(placeholder(placeholderRes).transform(new CenterCrop(), new RoundedCorners(radius)))
                .into(imageView);
    }

    public static void loadCircleImage(ImageView imageView, String url, int placeholderRes) {
        Glide.with(imageView.getContext())
                .load(mapped(url))
                .apply(placeholder(placeholderRes).circleCrop())
                .into(imageView);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholderRes) {
        // This overload ties the request to the given context rather than to the view's.
        Glide.with(context)
                .load(mapped(url))
                .apply(placeholder(placeholderRes))
                .into(imageView);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String url, int placeholderRes) {
        loadImageWithPlaceholder(imageView.getContext(), imageView, url, placeholderRes);
    }

    public static void loadResource(ImageView imageView, int resId) {
        // Loads a drawable resource with no placeholder or transform options.
        Glide.with(imageView.getContext())
                .load(resId)
                .into(imageView);
    }

    public static void loadResourceImage(Context context, ImageView imageView, int resId, int placeholderRes) {
        Glide.with(context)
                .load(resId)
                .apply(placeholder(placeholderRes))
                .into(imageView);
    }

    private static RequestOptions placeholder(int placeholderRes) {
        // The same drawable shows while loading, on failure, and when the model is null.
        return new RequestOptions().placeholder(placeholderRes).error(placeholderRes).fallback(placeholderRes);
    }

    /** 图片地址同样走设置里的主机映射. */
    private static String mapped(String url) {
        // A null url stays null, so mapHost is never called on null and Glide shows the fallback.
        return url == null ? null : UrlConfig.mapHost(url);
    }
}
