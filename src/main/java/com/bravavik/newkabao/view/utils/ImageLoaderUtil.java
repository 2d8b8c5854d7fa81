/*
 * Wraps Glide loading for the app's image views. Each display method skips an empty URL, a null
 * file or a zero resource id, and otherwise starts an asynchronous load into the ImageView from
 * the application context. getBitMap instead fetches a bitmap synchronously. File loads bypass
 * both caches, round-photo loads are sized from a parent view, and one file variant reports the
 * outcome through a callback.
 */
package com.bravavik.newkabao.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bravavik.newkabao.App;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.data.fun.Act1;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class ImageLoaderUtil {

    /**
     * A null or empty URL leaves the view untouched, so it keeps whatever image it already shows.
     */
    public static void displayImage(String url, ImageView imageView) {
        if (!StringUtils.isEmpty(url)) {
            Glide.with(App.getContext()).load(url).into(imageView);
        }
    }

    /**
     * Same request as displayImage, with Glide's default memory and disk caching.
     */
    public static void displayCacheImage(String url, ImageView imageView) {
        if (!StringUtils.isEmpty(url)) {
            Glide.with(App.getContext()).load(url).into(imageView);
        }
    }

    public static void displayImageFile(File url, ImageView imageView) {
        if (url != null) {
            // Skipping both caches makes a file rewritten at the same path show its new content
            // instead of an earlier cached decode.
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(App.getContext()).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Reports true once the drawable is ready and false when the load fails. A null file starts
     * nothing and never calls back, while a non-null file needs a non-null callback.
     */
    public static void displayImageFile(File url, ImageView imageView, final Act1<Boolean> callBack) {
        if (url != null) {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(App.getContext()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    callBack.run(false);
                    // Returning false, here and below, lets Glide continue its normal handling of
                    // the target after the callback.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    callBack.run(true);
                    return false;
                }
            }).apply(options).into(imageView);
        }
    }

    public static void displayGif(String url, ImageView imageView) {
        if (!StringUtils.isEmpty(url)) {
            displayGif(App.getContext(), url, imageView);
        }
    }

    public static void displayGif(Context context, String url, ImageView imageView) {
        if (!StringUtils.isEmpty(url)) {
            // Decodes the source as an animated GIF, with the request started from the application
            // context.
            Glide.with(App.getContext()).asGif().load(url).into(imageView);
        }
    }

    public static void displayRoundPhoto(String url, ImageView imageView, View parent) {
        if (!StringUtils.isEmpty(url)) {
            // Resizes the request to a square whose side is the parent's current width, and shows
            // the round launcher icon while loading and when loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round)
                    .override(parent.getWidth(), parent.getWidth());
            Glide.with(App.getContext()).load(url).apply(options).into(imageView);
        }
    }

    public static void displayRoundPhoto(int resId, ImageView imageView, View parent) {
        // A resource id of zero is treated as no image, so nothing is loaded.
        if (resId != 0) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher_round)
                    .error(R.mipmap.ic_launcher_round)
                    .override(parent.getWidth(), parent.getWidth());
            Glide.with(App.getContext()).load(resId).apply(options).into(imageView);
        }
    }

    /**
     * 获取Bitmap 根据http:图片路径
     *
     * @param context
     * @param path
     * @return
     */
    public static Bitmap getBitMap(Context context, String path) {
        // Waits on the calling thread for the decode to finish; any failure is logged and null is
        // returned.
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).asBitmap().load(path)
                    .submit().get();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
