package com.image.loader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.a.a.b.c;
import com.a.a.a.b.a.b;
import com.a.a.b.a.g;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.qihoo.gamecenter.sdk.common.k.l;

public class ImageDisplayHelper {

    private static ImageDisplayHelper instance = null;

    private ImageDisplayHelper(Context context) {
        // 内存缓存大小取最大可用内存的六分之一
        int mCacheSize = (int) Runtime.getRuntime().maxMemory() / 6;

        e_2.a builder = new e_2.a(context);//用来设置图片加载和显示的配置信息。
        builder.a(5);
        builder.a();
        builder.a(new c());
        builder.a(g.FIFO);//设置加载图片的顺序
        builder.c(268435456);
        builder.e(300);
        builder.a(new b(mCacheSize));
        builder.b(mCacheSize);
        if (l.a() ){
            builder.b();
        }
        e_2 config = builder.c();
        d_2.a().a(config);
    }

    public static c_2 createOptions(Drawable defaultLoadImg, Drawable errorImg, Drawable emptyImg) {
        return buildOptions(defaultLoadImg, errorImg, emptyImg, Bitmap.Config.ARGB_8888);
    }

    private static c_2 buildOptions(Drawable defaultLoadImg, Drawable errorImg, Drawable emptyImg, Bitmap.Config config) {
        c_2 options = null;
        if (d_2.a() != null && getInstance() != null) {
            c_2.a builder = new c_2.a();//用来设置图片的显示属性。
            builder.a(defaultLoadImg);
            builder.b(errorImg);
            builder.c(emptyImg);
            builder.a(true);
            builder.b(true);
            builder.d(true);
            builder.a(config);//设置图片的解码类型
            options = builder.a();
        }
        return options;
    }

    public static ImageDisplayHelper getInstance() {
        return instance;
    }

    public static ImageDisplayHelper getOrCreate(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new ImageDisplayHelper(context);
        return instance;
    }


    public static void displayImage(String imageUrl, ImageView imageView, c_2 options) {
        if (d_2.a() != null && getInstance() != null && imageView != null && options != null) {
            d_2.a().a(imageUrl, imageView, options);
        }
    }

    public static void displayImageWithListeners(String imageUrl, ImageView imageView, c_2 options, com.a.a.b.f.a imageLoadingListener, com.a.a.b.f.b imageLoadingProgressListener) {
        if (d_2.a() != null && getInstance() != null && imageView != null && options != null) {
            d_2.a().a(imageUrl, imageView, options, imageLoadingListener, imageLoadingProgressListener);
        }
    }
}
