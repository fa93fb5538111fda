/*
 * Consumer2 that receives an EmptyResult holding an optional local file path and starts a
 * thumbnail load through the ImageLoaderService obtained from Services. A non-empty path is loaded
 * as a File; otherwise the source string captured at construction is used, and if that is null as
 * well, no load starts. Each request carries a ThumbLoadCallback built from the item, position and
 * path. It also carries a ThumbTarget sized 60 by 60 dp that holds the image view, tag, item,
 * position and file name.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

import util.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;
import functions.Consumer2;
import result.EmptyResult;
import service.ImageLoaderService;
import service.Services;

public final class ThumbnailConsumer implements Consumer2 {
    public final DefaultAssetImageLoader presenter;
    public final String source;
    public final ImageView thumbnailView;
    public final AssetUiItem item;
    public final int position;
    /**
     * Forwarded unchanged to ThumbTarget as its tag argument.
     */
    public final DefaultAssetImageLoader.ItemTag callback;
    public final String fileName;

    public ThumbnailConsumer(DefaultAssetImageLoader presenter, String source, ImageView thumbnailView, AssetUiItem item, int position, DefaultAssetImageLoader.ItemTag callback, String fileName) {
        this.presenter = presenter;
        this.source = source;
        this.thumbnailView = thumbnailView;
        this.item = item;
        this.position = position;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public final void accept(Object o) {
        EmptyResult result = (EmptyResult) o;
        DefaultAssetImageLoader presenter = this.presenter;
        String path;
        // An empty result leaves path null, which TextUtils.isEmpty treats the same as an empty
        // string.
        if (result.isPresent()) {
            path = (String) result.get();
        } else {
            path = null;
        }
        // prefer the local file, otherwise fall back to the given source
        Object imageSource = !TextUtils.isEmpty(path) ? new File(path) : source;
        // This is only null when there is no usable path and source is null, and then no image
        // request is made.
        if (imageSource != null) {
            ImageLoaderService loader = Services.get(ImageLoaderService.class);
            ImageView view = thumbnailView;
            Context context = view.getContext();
            AssetUiItem assetItem = this.item;
            int itemPosition = this.position;
            // The path is passed as is, so it may be null or empty here.
            DefaultAssetImageLoader.ThumbLoadCallback loadCallback = new DefaultAssetImageLoader.ThumbLoadCallback(presenter, assetItem, itemPosition, path);
            int dimenScale = ResourceUtil.dimenScale;
            // Both target dimensions are the same 60 dp, converted to pixels.
            int width = DimenUtil.dpToPx(60.0F);
            int height = DimenUtil.dpToPx(60.0F);
            DefaultAssetImageLoader.ItemTag tag = callback;
            String name = fileName;
            loader.loadImage(context, imageSource, null, loadCallback, new DefaultAssetImageLoader.ThumbTarget(presenter, width, height, view, tag, assetItem, itemPosition, name));
        }
    }
}
