/*
 * Resolves and shows the image for each asset row. bindImage picks a URL, builds an ItemTag
 * identity for the row and stores it on the ImageView, shows a placeholder or an office-type icon,
 * and for other items starts an ItemStream chain through AssetLoadMapper and AssetPreloadMapper
 * whose result is delivered on the Android main thread to ThumbnailConsumer. The static
 * resolveImagePath and resolveThumbnailPath ask AssetBridge, obtained from BridgeRegistry, for
 * local preview and thumbnail paths and memoize non-empty answers in two per-instance
 * ConcurrentHashMaps. ThumbnailTarget compares tags before drawing so a late result does not land
 * on a view that now shows another item, and FallbackImageListener decodes the local file itself
 * when a Glide load fails.
 */
package com.meltabex.homepage.view.main.asset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;

import bridge.AssetBridge;
import bridge.BridgeRegistry;
import app.files.FileUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import reactive.Emitter2;
import reactive.ItemStream;
import result.EmptyResult;

public class DefaultAssetImageLoader implements AssetImageLoader {
    /**
     * Hook checked by InstrumentAPI.support at the top of each method; when support returns true
     * for the method's id, surgeon$dispatch handles the call and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Read once when the class loads; later changes to BridgeRegistry.isInitialized() are not
     * seen.
     */
    private static boolean logEnabled = BridgeRegistry.isInitialized();
    /**
     * Maps thumbnail pic id plus path to a resolved preview path; this class adds entries and
     * never removes them.
     */
    private final ConcurrentHashMap<String, String> previewPathCache = new ConcurrentHashMap();
    /**
     * Maps fid plus localFid to a resolved thumbnail path, filled only with non-empty answers.
     */
    private final ConcurrentHashMap<String, String> thumbnailPathCache = new ConcurrentHashMap();

    public DefaultAssetImageLoader() {
    }

    /**
     * Reports through emitter either an empty result for an empty path or, through
     * JsValueEmitterCallback, the preview path (possibly null) for the item's thumbnail pic id.
     */
    public static void resolveImagePath(DefaultAssetImageLoader loader, String path, AssetUiItem item, Emitter2 emitter) {
        if (!TextUtils.isEmpty(path)) {
            String picId = item.getItem().getThumbnailPicId();
            final JsValueEmitterCallback callback = new JsValueEmitterCallback(emitter);
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{loader, picId, path, callback});
            } else {
                // Key is plain string concatenation, so a null picId contributes the text "null"
                // and different id/path splits can share one entry.
                final String cacheKey = picId + path;
                if (TextUtils.isEmpty(path)) {
                    callback.onReceiveValue(null);
                } else if (loader.previewPathCache.containsKey(cacheKey)) {
                    // A cache hit answers synchronously without a bridge call.
                    callback.onReceiveValue((String) loader.previewPathCache.get(cacheKey));
                } else {
                    JSONObject params = new JSONObject();
                    params.put("picid", picId);
                    params.put("url", path);
                    // The bridge answers through this callback, which reports the result and fills
                    // the cache.
                    BridgeRegistry.get(AssetBridge.class).queryAssetDetail(params, result -> {
                        if (result == null) {
                            callback.onReceiveValue(null);
                        } else {
                            JSONObject data = result.getJSONObject("data");
                            // A missing data object or imagePath yields null, which is still
                            // reported.
                            String imagePath = data != null ? data.getString("imagePath") : null;
                            callback.onReceiveValue(imagePath);
                            // Only non-empty paths are cached, so a failed lookup is retried on
                            // the next call.
                            if (!TextUtils.isEmpty(imagePath)) {
                                loader.previewPathCache.put(cacheKey, imagePath);
                            }
                        }
                    });
                }
            }
        } else {
            // Empty path: emit an EmptyResult and complete, without touching the bridge or the
            // cache.
            emitter.onNext(EmptyResult.create());
            emitter.onComplete();
        }
    }

    public static void resolveThumbnailPath(DefaultAssetImageLoader loader, AssetUiItem item, Emitter2 emitter) {
        String fid = item.getItem().getFid();
        String localFid = item.getItem().getLocalFid();
        final JsValueSingleEmitterCallback callback = new JsValueSingleEmitterCallback(emitter);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{loader, fid, localFid, callback});
        } else {
            final String cacheKey = fid + localFid;
            // The cache is checked before the empty-id test; since it holds only non-empty paths,
            // a hit is always usable.
            if (loader.thumbnailPathCache.containsKey(cacheKey)) {
                callback.onReceiveValue((String) loader.thumbnailPathCache.get(cacheKey));
            } else if (TextUtils.isEmpty(fid) && TextUtils.isEmpty(localFid)) {
                callback.onReceiveValue(null);
            } else {
                JSONObject params = new JSONObject();
                // Only non-empty ids are sent, so the bridge receives fid, localFid or both.
                if (!TextUtils.isEmpty(fid)) {
                    params.put("fid", fid);
                }

                if (!TextUtils.isEmpty(localFid)) {
                    params.put("localFid", localFid);
                }

                BridgeRegistry.get(AssetBridge.class).getThumbnail(params, result -> {
                    if (result != null) {
                        JSONObject data = result.getJSONObject("data");
                        String thumbnailPath;
                        if (data != null) {
                            thumbnailPath = data.getString("thumbnailPath");
                        } else {
                            thumbnailPath = null;
                        }

                        // Cache and report only a non-empty thumbnailPath; every other outcome
                        // reports null and leaves the cache untouched, so a later call asks again.
                        if (!TextUtils.isEmpty(thumbnailPath)) {
                            loader.thumbnailPathCache.put(cacheKey, thumbnailPath);
                            callback.onReceiveValue(thumbnailPath);
                        } else {
                            callback.onReceiveValue(null);
                        }
                    } else {
                        callback.onReceiveValue(null);
                    }
                });
            }
        }
    }

    static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * Shows the image for one row; the tag check makes rebinding the same data a no-op and lets
     * results for a rebound view be told apart.
     */
    public void bindImage(int position, ImageView imageView, AssetUiItem assetUiItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, position, imageView, assetUiItem});
            return;
        }

        ISurgeon urlSurgeon = $surgeonFlag;
        ItemTag oldTag = null;
        String imageUrl;
        if (InstrumentAPI.support(urlSurgeon, "4")) {
            imageUrl = (String) urlSurgeon.surgeon$dispatch("4", new Object[]{this, assetUiItem});
        } else if (!TextUtils.isEmpty(assetUiItem.getItem().getPreviewUrl())) {
            imageUrl = assetUiItem.getItem().getPreviewUrl();
        } else if (!TextUtils.isEmpty(assetUiItem.getItem().getThumbnailUrl())) {
            imageUrl = assetUiItem.getItem().getThumbnailUrl();
        } else if (!TextUtils.isEmpty(assetUiItem.getItem().getDetailUrl())) {
            imageUrl = assetUiItem.getItem().getDetailUrl();
        } else {
            imageUrl = null;
        }

        // The key changes whenever either id, the pic id, the chosen URL or the update tag
        // changes; a new update tag for the same file therefore forces a reload.
        final String key = assetUiItem.getItem().getFid() + assetUiItem.getItem().getLocalFid()
                + assetUiItem.getItem().getThumbnailPicId() + imageUrl + assetUiItem.getItem().getUpdateTag();
        if (imageView.getTag() instanceof ItemTag) {
            oldTag = (ItemTag) imageView.getTag();
        }

        String fid = assetUiItem.getItem().getFid();
        String localFid = assetUiItem.getItem().getLocalFid();
        final ItemTag newTag = new ItemTag();
        newTag.key = key;
        newTag.fid = fid;
        newTag.localFid = localFid;
        // Same key and ids as the tag already on the view means the image is current, so return
        // without reloading.
        if (oldTag != null && oldTag.equals(newTag)) {
            return;
        }

        // The placeholder is shown only when the view had no tag or showed a different file; a
        // reload of the same file keeps the old image visible until the new one arrives.
        if (oldTag == null || !TextUtils.equals(oldTag.fid, fid) || !TextUtils.equals(oldTag.localFid, localFid)) {
            imageView.setImageResource(R.drawable.sk_asset_item_default_image);
        }

        if (logEnabled) {
            assetUiItem.getItem().getFileName();
            imageView.hashCode();
            assetUiItem.getItem().getFileName();
            imageView.hashCode();
            assetUiItem.getItem().getThumbnailUrl();
        }

        // The tag is set before any asynchronous work starts, so later callbacks compare against
        // this binding.
        imageView.setTag(newTag);
        // Office documents get a fixed icon by type and no loading; an office item matching none
        // of the four types keeps the image already on the view.
        if (assetUiItem.getItem().isOfficeItem()) {
            if (assetUiItem.getItem().isOfficeWord()) {
                imageView.setImageResource(R.drawable.icon_office_word_padding);
            } else if (assetUiItem.getItem().isOfficeExcel()) {
                imageView.setImageResource(R.drawable.icon_office_excel_padding);
            } else if (assetUiItem.getItem().isOfficePdf()) {
                imageView.setImageResource(R.drawable.icon_office_pdf_padding);
            } else if (assetUiItem.getItem().isOfficePpt()) {
                imageView.setImageResource(R.drawable.icon_office_ppt_padding);
            }
            return;
        }

        // Each bind starts its own chain; ThumbnailConsumer receives newTag and key along with the
        // view, and failures go to ThumbnailErrorConsumer with the row position.
        ItemStream.just(assetUiItem).flatMap(new AssetLoadMapper(this, imageUrl)).flatMap(new AssetPreloadMapper(this, assetUiItem))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ThumbnailConsumer(this, imageUrl, imageView, assetUiItem, position, newTag, key), new ThumbnailErrorConsumer(position));
    }

    /**
     * Identity of the content bound to an ImageView; tags are equal when key, fid and localFid all
     * match, and hashCode uses the same three fields so equal tags hash alike.
     */
    public static final class ItemTag {
        private static transient ISurgeon $surgeonFlag;
        String key;
        String fid;
        String localFid;

        @Override
        public boolean equals(Object o) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, o});
            } else if (this == o) {
                return true;
            } else if (!(o instanceof ItemTag)) {
                return false;
            } else {
                ItemTag other = (ItemTag) o;
                // TextUtils.equals treats two nulls as equal, so tags with null ids can still
                // match.
                return !TextUtils.equals(this.key, other.key) ? false : (!TextUtils.equals(this.fid, other.fid) ? false : TextUtils.equals(this.localFid, other.localFid));
            }
        }

        @Override
        public int hashCode() {
            ISurgeon surgeon = $surgeonFlag;
            return InstrumentAPI.support(surgeon, "2") ? (Integer) surgeon.surgeon$dispatch("2", new Object[]{this}) : Objects.hash(this.key, this.fid, this.localFid);
        }

        @Override
        public String toString() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return "Tag{key='" + this.key + "', fid='" + this.fid + "', localFid='" + this.localFid + "'}";
        }
    }

    /**
     * Glide target that draws the loaded drawable only if the view still carries expectedTag.
     */
    public static class ThumbnailTarget extends SimpleTarget<Drawable> {
        private static transient ISurgeon $surgeonFlag;
        final ImageView imageView;
        final ItemTag expectedTag;
        final AssetUiItem item;

        ThumbnailTarget(DefaultAssetImageLoader loader, int width, int height, ImageView imageView, ItemTag expectedTag, AssetUiItem item, int position, String path) {
            super(width, height);
            this.imageView = imageView;
            this.expectedTag = expectedTag;
            this.item = item;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, resource, transition});
            } else {
                ImageView view = this.imageView;
                // A view whose tag is not an ItemTag is drawn into without any check.
                if (view.getTag() instanceof ItemTag) {
                    ItemTag currentTag = (ItemTag) view.getTag();
                    // The view was rebound to another item while loading
                    if (!currentTag.equals(this.expectedTag)) {
                        if (DefaultAssetImageLoader.isLogEnabled()) {
                            this.item.getItem().getFileName();
                            view.hashCode();
                            Objects.toString(this.expectedTag);
                            Objects.toString(view.getTag());
                        }
                        // Drops the result so the image of the item now bound to this view is not
                        // overwritten.
                        return;
                    }
                }

                if (DefaultAssetImageLoader.isLogEnabled()) {
                    this.item.getItem().getFileName();
                    view.hashCode();
                }

                view.setImageDrawable(resource);
            }
        }
    }

    /**
     * Glide listener that answers a failed load by decoding path from disk itself.
     */
    public static class FallbackImageListener implements RequestListener<Drawable> {
        private static transient ISurgeon $surgeonFlag;
        final AssetUiItem item;
        final String path;

        FallbackImageListener(DefaultAssetImageLoader loader, AssetUiItem item, int position, String path) {
            this.item = item;
            this.path = path;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Read before the hook check; this is the local file decoded on failure.
            String localPath = this.path;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, e, model, target, isFirstResource});
            }

            this.item.getItem().getFileName();
            Log.getStackTraceString(e);
            BitmapDrawable drawable;
            try {
                // Fall back to decoding the local file directly
                Bitmap bitmap;
                // Only an existing file is decoded; BitmapFactory.decodeFile returns null for data
                // it cannot decode, which leaves the drawable null.
                if (FileUtils2.exists(localPath)) {
                    bitmap = BitmapFactory.decodeFile(localPath);
                    drawable = bitmap != null ? new BitmapDrawable(bitmap) : null;
                } else {
                    bitmap = null;
                    drawable = null;
                }

                this.item.getItem().getFileName();
                if (bitmap != null) {
                    bitmap.getWidth();
                }

                // Returns false when the file does not exist or decoding fails or throws. This lets Glide
                // continue its normal failure handling.
                if (drawable == null) {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }

            // Hands the decoded bitmap to the same target Glide was loading into, then returns
            // true so Glide treats the failure as handled.
            target.onResourceReady(drawable, null);
            return true;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            ISurgeon surgeon = $surgeonFlag;
            // Returning false lets Glide deliver a successful resource to the target as usual.
            return InstrumentAPI.support(surgeon, "2")
                    ? ((Boolean) surgeon.surgeon$dispatch("2",
                    new Object[]{this, resource, model, target, dataSource, Boolean.valueOf(isFirstResource)})).booleanValue() : false;
        }
    }
}
