/*
 * Shares one lazily created loader object that shows images through Glide.
 */
package com.norveza.platform.community.quark.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Glide图片加载器
 */
public class GlideImageLoader {
    
    private static GlideImageLoader INSTANCE;
    
    private GlideImageLoader() {}
    
    public static GlideImageLoader getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet, and the
        // check is repeated inside it so two threads don't both create one.
        if (INSTANCE == null) {
            synchronized (GlideImageLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlideImageLoader();
                }
            }
        }
        return INSTANCE;
    }
    
    /**
     * 加载图片到ImageView
     * 
     * @param context 上下文
     * @param uri 图片URI
     * @param imageView 目标ImageView
     */
    public void loadImage(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, and the image fades in
        // with a cross-fade transition when it loads.
        Glide.with(context)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }
}
