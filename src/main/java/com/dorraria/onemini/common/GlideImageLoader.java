/*
 * Static helpers that build Glide requests for bitmaps, GIFs and rounded images, and that measure
 * and clear Glide's disk cache. Most loaders start from getCommonRequestOptions, which gives
 * normal priority and DiskCacheStrategy.ALL, and then add the caller's placeholder, error drawable
 * and transforms on top. The withExtendsImageView variants load into a SimpleTarget and set the
 * image themselves instead of binding the request to the ImageView. loadOneTimeGif reads per-frame
 * delays from private Glide fields through reflection, so it can fire a callback when playback
 * should end.
 */
package com.dorraria.onemini.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorraria.onemini.R;
import com.dorraria.onemini.utils.FileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GlideImageLoader {

    public static RequestOptions getCommonRequestOptions() {
        return new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
    /**
     * Same caching as the common options but with HIGH priority, so Glide schedules these loads
     * ahead of NORMAL ones.
     */
    public static RequestOptions getHighRequestOptions() {
        return new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param iv
     */
    public static void with(Context context, String url, ImageView iv) {
        // asBitmap decodes a single frame, so an animated GIF URL shows as a still image here.
        Glide.with(context).asBitmap().apply(getCommonRequestOptions()).load(url).into(iv);
    }

    /**
     * 加载有圆角图片 ImageView
     *
     * @param context
     * @param url
     * @param loadingDrawable
     * @param errorDrawable
     * @param iv
     * @param radio
     */
    public static void with(Context context, String url, int loadingDrawable, int errorDrawable, ImageView iv, int radio) {
        // radio is the corner radius in pixels handed to RoundedCorners.
        RequestOptions options = getCommonRequestOptions().transform(new RoundedCorners(radio)).placeholder(loadingDrawable).error(errorDrawable);
        Glide.with(context).asBitmap().apply(options).load(url).into(iv);
    }

    /**
     * 加载有圆角图片 ImageView
     *
     * @param context
     * @param url
     * @param loadingDrawable
     * @param errorDrawable
     * @param iv
     * @param radio
     * @param centerCrop
     */
    public static void with(Context context, String url, int loadingDrawable, int errorDrawable, ImageView iv, int radio, CenterCrop centerCrop) {
        // transforms runs in order: center crop first, then rounding, so the corners are cut on
        // the already cropped image.
        RequestOptions options = getCommonRequestOptions().transforms(centerCrop, new RoundedCorners(radio)).placeholder(loadingDrawable).error(errorDrawable);
        Glide.with(context).asBitmap().apply(options).load(url).into(iv);
    }

    public static void with(Context context, String url, ImageView iv, RequestOptions options) {
        // Only the caller's options apply here, so the common priority and caching are not added
        // unless the caller includes them.
        Glide.with(context).asBitmap().load(url).apply(options).into(iv);
    }

    /**
     * 加载GIf ImageView
     *
     * @param context
     * @param url
     * @param loadingDrawable
     * @param errorDrawable
     * @param iv
     */
    public static void with(Context context, String url, int loadingDrawable, int errorDrawable, ImageView iv) {
        RequestOptions options = getCommonRequestOptions().placeholder(loadingDrawable).error(errorDrawable);
        // Without asBitmap, Glide picks the decoded type itself, which lets animated GIFs play in
        // iv.
        Glide.with(context).load(url).apply(options).into(iv);
    }

    /**
     * 加载普通图片 普通的ImageView
     *
     * @param context
     * @param url
     * @param loadingDrawable
     * @param errorDrawable
     * @param iv
     */
    public static void withExtendsImageView(Context context, String url, int loadingDrawable, int errorDrawable, final ImageView iv) {
        RequestOptions options = getCommonRequestOptions().placeholder(loadingDrawable).error(errorDrawable);
        // A SimpleTarget is not bound to iv the way into(iv) is, so these callbacks set the
        // placeholder, the error drawable and the result on the view by hand.
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                iv.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                iv.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                iv.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * 加载圆角图片 普通的ImageView
     *
     * @param context
     * @param url
     * @param loadingDrawable
     * @param errorDrawable
     * @param iv
     * @param radio
     */
    public static void withExtendsImageView(Context context, String url, int loadingDrawable, int errorDrawable, final ImageView iv, int radio) {
        RequestOptions options = getCommonRequestOptions().placeholder(loadingDrawable).error(errorDrawable).transform(new RoundedCorners(radio));
        // Only onResourceReady is overridden, so the placeholder and error drawables from the
        // options never reach iv; the view changes only when the bitmap arrives.
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                iv.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * 加载普通图片 普通的ImageView
     *
     * @param activity
     * @param url
     * @param loadingDrawable
     * @param errorDrawable
     * @param iv
     */
    public static void withExtendsImageView(Activity activity, String url, int loadingDrawable, int errorDrawable, final ImageView iv) {
        // override(600, 600) makes Glide decode the bitmap at that target size rather than the
        // source size; as in the variant above, only the final bitmap is set on iv.
        RequestOptions options = getCommonRequestOptions().placeholder(loadingDrawable).override(600, 600).error(errorDrawable);
        Glide.with(activity).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                iv.setImageBitmap(bitmap);
            }
        });
    }
    /**
     * Here url is a resource id. The same white rounded-corner shape serves as both placeholder
     * and error image, and the frames are decoded at 600 by 600.
     */
    public static void loadGif(Activity activity, int url, final ImageView iv) {
        RequestOptions options = getCommonRequestOptions().placeholder(R.drawable.shape_corn_bg_white_10).override(600, 600).error(R.drawable.shape_corn_bg_white_10);
        Glide.with(activity).asGif().load(url).apply(options).into(iv);
    }

    /**
     * Plays a GIF a given number of times and then calls gifListener. The end time is estimated by
     * summing frame delays, not by observing playback.
     */
    public static void loadOneTimeGif(Context context, Object url, final ImageView iv, int loopTimes, GifListener gifListener) {
        Glide.with(context).asGif().load(url).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure normally; gifListener is not
                // called, so a failed load produces no completion callback.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // Sum of all frame delays in milliseconds for one pass through the animation.
                int delays = 0;
                try {
                    // Walks GifDrawable.state, then GifState.frameLoader, then
                    // GifFrameLoader.gifDecoder, all private Glide members. If Glide renames any
                    // of them, the catch below runs instead.
                    Field stateField = GifDrawable.class.getDeclaredField("state");
                    stateField.setAccessible(true);
                    Class gifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                    Field gifFrameLoaderField = gifStateClass.getDeclaredField("frameLoader");
                    gifFrameLoaderField.setAccessible(true);
                    Class gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                    Field gifDecoderField = gifFrameLoaderClass.getDeclaredField("gifDecoder");
                    gifDecoderField.setAccessible(true);
                    Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                    Object gifDecoder = gifDecoderField.get(gifFrameLoaderField.get(stateField.get(resource)));
                    Method getDelay = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                    getDelay.setAccessible(true);

                    // The loop count is set on the drawable so that playback stops after loopTimes
                    // passes, matching the delay computed below.
                    resource.setLoopCount(loopTimes);

                    int frameCount = resource.getFrameCount();

                    for (int i = 0; i < frameCount; i++) {
                        int delay = (int) getDelay.invoke(gifDecoder, i);
                        delays += delay;
                    }

                    // Example: 10 frames of 100 ms give delays of 1000; loopTimes 3 posts the
                    // callback after 3000 ms, while loopTimes of 1 or less uses a single pass of
                    // 1000 ms.
                    iv.postDelayed(() -> {
                        if (gifListener != null) {
                            gifListener.gifPlayComplete();
                        }
                    }, loopTimes > 1 ? delays * loopTimes : delays);
                } catch (NoSuchFieldException | ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    // On any reflection failure the listener fires at once, so callers still get a
                    // completion call, just without waiting for playback.
                    if (gifListener != null) {
                        gifListener.gifPlayComplete();
                    }
                }
                // Returning false lets Glide go on and set the drawable into iv.
                return false;
            }
        }).into(iv);
    }

    public static String getCacheSize(Context context){
        try {
            // image_manager_disk_cache is the directory Glide uses by default under the app cache
            // dir; only that folder is measured.
            long imageCodeGlideCacheSize  = FileUtil.getDirSize(new File(context.getCacheDir() + "/image_manager_disk_cache"));//Glide内部实际的缓存目录
            // An empty directory returns the fixed "0.0MB" text. Otherwise the size is measured
            // again and formatted, and any exception also falls back to "0.0MB".
            if (imageCodeGlideCacheSize  == 0) {
                return "0.0MB";
            }
            return FileUtil.formatFileSize(FileUtil.getDirSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        }catch (Exception e){
            e.printStackTrace();
        }
        return "0.0MB";
    }

    public static void clearDiskCache(Context context){
        // Glide requires clearDiskCache to run off the main thread, so callers must invoke this
        // from a background thread.
        Glide.get(context).clearDiskCache();
    }

    /**
     * Completion callback used by loadOneTimeGif, both after the computed delay and right away
     * when reflection fails.
     */
    public interface GifListener{

        void gifPlayComplete();
    }
}
