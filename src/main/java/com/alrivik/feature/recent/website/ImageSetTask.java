/*
 * Runnable that puts one loaded icon bitmap onto a recent-website row's ImageView, but only when
 * the url the view is bound to equals the url that was requested, so a result meant for an older
 * binding is dropped. A null bitmap gets the adapter's cached default icon instead, while a real
 * bitmap is wrapped in a BitmapDrawable and passed through ResourceUtil.transformDrawable. Either
 * drawable is applied through RecentWebsiteAdapter.setIconDrawable.
 */
package com.alrivik.feature.recent.website;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Applies a loaded web icon to the target view if the view is still bound to the same url;
 * falls back to the default icon when no bitmap was loaded.
 */
public final class ImageSetTask implements Runnable {
    /**
     * Gives access to the adapter whose default icon and icon setter are used.
     */
    public final RecentWebsiteIconOwner owner;

    public final Object target;
    public final String boundUrl;
    public final String requestUrl;
    public final Bitmap bitmap;

    public ImageSetTask(RecentWebsiteIconOwner owner, Object target, String boundUrl, String requestUrl, Bitmap bitmap) {
        this.owner = owner;
        this.target = target;
        this.boundUrl = boundUrl;
        this.requestUrl = requestUrl;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        RecentWebsiteIconOwner recentWebsiteIconOwner = this.owner;
        Object obj = this.target;
        String boundKey = this.boundUrl;
        String requestKey = this.requestUrl;
        Bitmap bitmap = this.bitmap;
        // A target that is not an ImageView is ignored and nothing is drawn.
        if (obj instanceof ImageView) {
            ImageView imageView = (ImageView) obj;
            // TextUtils.equals counts two nulls as equal, so a null bound url with a null request
            // url still applies the icon.
            if (TextUtils.equals(boundKey, requestKey)) {
                if (bitmap == null) {
                    RecentWebsiteAdapter.setIconDrawable(recentWebsiteIconOwner.adapter, imageView, RecentWebsiteAdapter.getDefaultIcon(recentWebsiteIconOwner.adapter));
                } else {
                    RecentWebsiteAdapter.setIconDrawable(recentWebsiteIconOwner.adapter, imageView, ResourceUtil.transformDrawable(new BitmapDrawable(bitmap)));
                }
            }
        }
    }
}
