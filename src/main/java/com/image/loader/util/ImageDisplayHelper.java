/*
 * Sets up the Universal Image Loader once, through a lazily created singleton, and offers static
 * helpers that build display options and pass image requests to the loader. getOrCreate must run
 * first. Until it has, buildOptions returns null and both display helpers silently do nothing.
 */
package com.image.loader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.qihoo.gamecenter.sdk.common.utils.DebugUtils;

public class ImageDisplayHelper {

    private static ImageDisplayHelper instance = null;

    /**
     * Builds the global loader configuration and initializes the shared ImageLoader with it. For
     * example, a 192 MB heap gives a 32 MB memory cache. The disk cache is capped at 268435456
     * bytes (256 MiB) and 300 files.
     */
    private ImageDisplayHelper(Context context) {
        // 内存缓存大小取最大可用内存的六分之一
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 6);

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);//用来设置图片加载和显示的配置信息。
        builder.threadPoolSize(5);
        // Keeps one decoded size per image in memory, so one URI shown at two sizes is not stored
        // twice.
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.tasksProcessingOrder(QueueProcessingType.FIFO);//设置加载图片的顺序
        builder.diskCacheSize(268435456);
        builder.diskCacheFileCount(300);
        builder.memoryCache(new LruMemoryCache(cacheSize));
        builder.memoryCacheSize(cacheSize);
        if (DebugUtils.isDebug() ){
            builder.writeDebugLogs();
        }
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions createOptions(Drawable defaultLoadImg, Drawable errorImg, Drawable emptyImg) {
        // ARGB_8888 decodes at four bytes per pixel, with alpha and full colour.
        return buildOptions(defaultLoadImg, errorImg, emptyImg, Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns null while the helper has not been created. Otherwise images are cached in memory
     * and on disk, and EXIF orientation is applied when decoding.
     */
    private static DisplayImageOptions buildOptions(Drawable defaultLoadImg, Drawable errorImg, Drawable emptyImg, Bitmap.Config config) {
        DisplayImageOptions options = null;
        if (ImageLoader.getInstance() != null && getInstance() != null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();//用来设置图片的显示属性。
            builder.showImageOnLoading(defaultLoadImg);
            builder.showImageOnFail(errorImg);
            builder.showImageForEmptyUri(emptyImg);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.bitmapConfig(config);//设置图片的解码类型
            options = builder.build();
        }
        return options;
    }

    public static ImageDisplayHelper getInstance() {
        return instance;
    }

    /**
     * The first call builds the configuration with the given context. Later calls return the same
     * instance and ignore their context.
     */
    public static ImageDisplayHelper getOrCreate(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new ImageDisplayHelper(context);
        return instance;
    }


    /**
     * Skips the call when the helper has not been created or when the view or the options are
     * null. A null from createOptions therefore shows nothing.
     */
    public static void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        if (ImageLoader.getInstance() != null && getInstance() != null && imageView != null && options != null) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
        }
    }

    /**
     * Uses the same guards as displayImage. When they fail, neither listener is called.
     */
    public static void displayImageWithListeners(String imageUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener imageLoadingListener, ImageLoadingProgressListener imageLoadingProgressListener) {
        if (ImageLoader.getInstance() != null && getInstance() != null && imageView != null && options != null) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options, imageLoadingListener, imageLoadingProgressListener);
        }
    }
}
