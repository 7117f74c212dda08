package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.image.loader.util.ImageDisplayHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qihoo.gamecenter.sdk.common.res.ResourceLoader;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物图标
 * <p/>
 * The icons are loaded from their URLs through ImageDisplayHelper into GiftCache before the
 * panel shows the gifts; a gift whose icon failed shows the skin's placeholder.
 */
public class GiftIconLoader {

    /** loads each gift's icon, then runs done on the main looper */
    static void loadIcons(Context context, List<GiftInfo> gifts, final Runnable done) {
        if (gifts.isEmpty()) {
            done.run();
            return;
        }
        ImageDisplayHelper.getOrCreate(context.getApplicationContext());
        DisplayImageOptions options = ImageDisplayHelper.createOptions(null, null, null);
        // The loader holds its views only weakly: they stay here until every icon is in.
        final List<ImageView> targets = new ArrayList<ImageView>();
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null)
                    GiftCache.put(imageUri, loadedImage);
                onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                targets.remove(view);
                if (targets.isEmpty())
                    done.run();
            }
        };
        for (int i = 0; i < gifts.size(); i++)
            targets.add(new ImageView(context));
        List<ImageView> views = new ArrayList<ImageView>(targets);
        for (int i = 0; i < gifts.size(); i++)
            ImageDisplayHelper.displayImageWithListeners(gifts.get(i).getIcon(), views.get(i), options, listener, null);
    }

    /** the gift's icon as loaded, else the skin image defaultId */
    public static Drawable loadIcon(Context context, String url, int defaultId) {
        Bitmap icon = GiftCache.get(url);
        return icon != null ? new BitmapDrawable(context.getResources(), icon) : ResourceLoader.getDrawable(context, SkinManager.PACK, defaultId);
    }
}
