/*
 * Captures a thumbnail request and runs it later as a Kotlin Function0: invoke passes the stored
 * fields to WelleVexHelper.loadThumbnail and returns its result.
 */
package com.talvovex.wellevex2;

import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;

import kotlin.jvm.functions.Function0;

public final class WelleVexLoadImageTask implements Function0 {
    public final int height;
    public final ImageView imageView;
    public final String format;
    public final String url;
    public final SimpleTarget target;
    public final int width;

    /**
     * Arguments arrive in the order url, width, height, format, image view, target, and each one
     * is stored unchanged.
     */
    public WelleVexLoadImageTask(String str, int i, int i2, String str2, ImageView imageView, SimpleTarget simpleTarget) {
        this.url = str;
        this.width = i;
        this.height = i2;
        this.format = str2;
        this.imageView = imageView;
        this.target = simpleTarget;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return WelleVexHelper.loadThumbnail(this.url, this.width, this.height, this.format, this.imageView, this.target);
    }
}
