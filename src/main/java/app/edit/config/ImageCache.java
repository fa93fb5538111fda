package app.edit.config;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

/**
 * The paper editor's store of image requests: for each request signature, the origin of the image
 * and the url of its edited result ({@link CropInfo}); the page model also records a page's texts in
 * it as the two sides (value and name). imagelog.ImageRequestStore keeps them in memory.
 */
public interface ImageCache {

    /** Removes and returns every entry whose signature has the given id; never null. */
    @NonNull
    List<CropInfo> takeByName(String id);

    /** The entries whose signature has the given id, left in the store; never null. */
    @NonNull
    List<CropInfo> listCrops(String id);

    /**
     * Sets the origin and/or the edited url of the entry of {@code id}, making it when needed; a
     * null value leaves that side as it is. Returns the entry, or null when both are null.
     */
    CropInfo update(RequestSignature id, @Nullable String origin, @Nullable String edit);

    /** The entry of {@code id}, or null. */
    CropInfo get(@NonNull RequestSignature id);

    void clear();

    default CropInfo getCropInfo(@NonNull RequestSignature id) {
        return get(id);
    }

    /** Records a value and/or a name for {@code id}: the two sides of its entry, as update does. */
    default CropInfo record(RequestSignature id, @Nullable String value, @Nullable String name) {
        return update(id, value, name);
    }

    /**
     * One image request: its signature, the origin of the image (a path, cache key or url) and the
     * url of the edited result (a network or file url).
     */
    class CropInfo {
        private final RequestSignature id;
        private final ImageCache owner;
        private String originUrl;
        private String editUrl;

        public CropInfo(RequestSignature id, ImageCache owner) {
            this.id = id;
            this.owner = owner;
        }

        public RequestSignature getSignature() {
            return id;
        }

        public ImageCache getOwner() {
            return owner;
        }

        /** The id of the request's signature. */
        public String getCacheId() {
            return id != null ? id.getId() : null;
        }

        public String getImageId() {
            return getCacheId();
        }

        public String getKey() {
            return getCacheId();
        }

        public String getOriginUrl() {
            return originUrl;
        }

        public String getOriginPath() {
            return originUrl;
        }

        /** The origin side read as a plain value (a page's category or note recorded with record). */
        public String getValue() {
            return originUrl;
        }

        public String getEditUrl() {
            return editUrl;
        }

        /** The edited side read as a plain value (a page's title or description recorded with record). */
        public String getName() {
            return editUrl;
        }

        /** The edited result's url, else the origin. */
        public String getUrl() {
            return !TextUtils.isEmpty(editUrl) ? editUrl : originUrl;
        }

        /** The local file of the image: the edited result when it is a file url, else a local origin. */
        public String getPath() {
            String edited = localPathOf(editUrl);
            return edited != null ? edited : localPathOf(originUrl);
        }

        public String getLocalPath() {
            return getPath();
        }

        public String getFilePath() {
            return getPath();
        }

        public String getImagePath() {
            return getPath();
        }

        public String getCachePath() {
            return getPath();
        }

        public String getSourcePath() {
            return getPath();
        }

        public String getCropPath() {
            return getPath();
        }

        /** Points the origin side at another local file. */
        public void setPath(String path) {
            this.originUrl = path;
        }

        /** The pixel width of the local image file, 0 when there is none. */
        public int getWidth() {
            return decodeBounds().outWidth;
        }

        /** The pixel height of the local image file, 0 when there is none. */
        public int getHeight() {
            return decodeBounds().outHeight;
        }

        /** The pixel size of the local image file. */
        public android.util.Size getSize() {
            android.graphics.BitmapFactory.Options options = decodeBounds();
            return new android.util.Size(options.outWidth, options.outHeight);
        }

        private android.graphics.BitmapFactory.Options decodeBounds() {
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            String path = getPath();
            if (path != null) {
                android.graphics.BitmapFactory.decodeFile(path, options);
            }
            // A missing or unreadable file leaves the sizes at -1.
            options.outWidth = Math.max(options.outWidth, 0);
            options.outHeight = Math.max(options.outHeight, 0);
            return options;
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(originUrl) || !TextUtils.isEmpty(editUrl);
        }

        public boolean isAvailable() {
            return isValid();
        }

        public boolean hasRemoteUrl() {
            return isNetworkUrl(editUrl) || isNetworkUrl(originUrl);
        }

        public boolean isUploaded() {
            return hasRemoteUrl();
        }

        public boolean hasLocalFile() {
            String path = getPath();
            return path != null && new File(path).isFile();
        }

        public boolean isLocalReady() {
            return hasLocalFile();
        }

        public boolean isDownloaded() {
            return hasLocalFile();
        }

        public boolean exists() {
            return hasLocalFile();
        }

        private static boolean isNetworkUrl(String url) {
            return url != null && (url.startsWith("http://") || url.startsWith("https://"));
        }

        @Nullable
        private static String localPathOf(String value) {
            if (TextUtils.isEmpty(value) || isNetworkUrl(value)) {
                return null;
            }
            if (value.startsWith("file://")) {
                return Uri.parse(value).getPath();
            }
            return value.startsWith("/") ? value : null;
        }
    }

    /** Writes the two sides of a {@link CropInfo}. */
    class CropInfoEditor {
        private final CropInfo info;

        public CropInfoEditor(CropInfo info) {
            this.info = info;
        }

        public CropInfoEditor setOriginUrl(String originUrl) {
            info.originUrl = originUrl;
            return this;
        }

        public CropInfoEditor setEditUrl(String editUrl) {
            info.editUrl = editUrl;
            return this;
        }
    }
}
