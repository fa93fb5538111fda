/*
 * Service for loading ad data and images into views or callbacks, with UI helpers beside it: a
 * toast, a loading dialog, a two-button dialog, a podcast player view and an ad view factory.
 * Plain beans (AdInfo, AdItem, AdImageHolder) carry data between caller and implementation, and
 * the nested callback interfaces receive results as bitmaps, drawables paired with their URL,
 * holder objects or a list of ads. The image and ad loading methods return nothing and report
 * through these callbacks or into a target ImageView.
 */
package app.service.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import dialog.DialogBuilder;
import novelapi.PodcastPlayerView;
import novelapi.loading.LoadingDialogApi;
import app.service.ServiceHandle;

public interface AdService extends ServiceHandle {
    /**
     * Mutable bean for one ad: title, icon and link URLs, width, height and a duration; unset
     * fields stay null or zero.
     */
    class AdInfo {
        private String title;
        private String iconUrl;
        private int height;
        private long duration;
        private int width;
        private String linkUrl;

        public String getTitle() {
            return this.title;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }

        public int getHeight() {
            return this.height;
        }

        public String getLinkUrl() {
            return this.linkUrl;
        }

        public long getDuration() {
            return this.duration;
        }

        public int getWidth() {
            return this.width;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Payload for AdImageCallback: public fields pair an untyped data object with a bitmap, both
     * null until assigned.
     */
    class AdImageHolder {
        public Object data;
        public Bitmap bitmap;
    }

    interface AdImageCallback {
        void onImage(AdImageHolder holder);
    }

    interface AdBitmapCallback {
        void onBitmapLoaded(android.graphics.Bitmap bitmap);

        /**
         * Forwards to onBitmapLoaded, so a lambda written for that single abstract method also
         * answers callers of onBitmap.
         */
        default void onBitmap(android.graphics.Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }
    }
    /**
     * Request bean for fetchAds, holding an image string and a count, null and 0 until set.
     */
    class AdItem {
        private String image;
        private int count;

        public String getImage() {
            return this.image;
        }

        public int getCount() {
            return this.count;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
    /**
     * Gets the drawable together with its URL, letting one callback tell several loads apart.
     */
    interface AdDrawableCallback {
        void onDrawable(Drawable drawable, String url);
    }
    interface AdListCallback {
        /**
         * The list is nullable, so handlers must cope with null as well as an empty list.
         */
        void onAdsLoaded(@Nullable List<AdInfo> ads);
    }

    boolean isLoaded();

    /**
     * Delivers the bitmap for url at the given width and height through callback instead of a
     * return value.
     */
    void loadAd(android.content.Context context, java.lang.String url, int width, int height, AdBitmapCallback callback);

    void loadImage(android.content.Context context, java.lang.String url, android.widget.ImageView target, android.graphics.drawable.Drawable placeholder);

    void loadWithCallback(android.content.Context context, java.lang.String key, java.lang.String style, java.lang.String extra, AdImageCallback callback);

    void showImage(android.content.Context context, java.lang.String url, android.widget.ImageView target, int placeholderRes);

    /**
     * Loads into target like loadImage and also passes the drawable and its URL to callback.
     */
    void loadCached(android.content.Context context, java.lang.String url, android.widget.ImageView target, android.graphics.drawable.Drawable placeholder, AdDrawableCallback callback);

    void loadRounded(android.content.Context context, java.lang.String url, android.widget.ImageView target, android.graphics.drawable.Drawable placeholder, int radius);

    void setSize(int size, java.lang.String key);

    /**
     * Both item and callback are declared non-null; the ads come back through callback.
     */
    void fetchAds(android.content.Context context, @NonNull AdItem item, @NonNull AdListCallback callback);

    Drawable getDrawable(String key);

    Drawable getDrawable2(String key, boolean fallback);

    void init(Context context);

    void bindItem(String avatarUrl, String name, int type, boolean highlighted, View.OnClickListener listener);

    void showAd(Context context, String child, AdBitmapCallback adBitmapCallback);

    /**
     * A loading dialog (not yet shown) for the given context; never null.
     */
    @NonNull
    LoadingDialogApi getAdContext(@NonNull Context context);

    void showToast(String message);

    /**
     * Shows a two-button dialog built from the builder's texts and listener; the handle dismisses it.
     */
    DialogBuilder.DialogHandle createRequest(@NonNull android.content.Context context, @NonNull DialogBuilder builder);

    /** The podcast player panel for the given context. */
    PodcastPlayerView createViewHolder(Context context);

    /**
     * The returned ViewFactory also brings ViewHolder's view getter and its deepFromParam and
     * wrapped-click setters.
     */
    ViewFactory getAdViewFactory();

    void requestAd(android.content.Context context, java.lang.String positionKey, java.lang.String style, AdImageCallback callback);
}
