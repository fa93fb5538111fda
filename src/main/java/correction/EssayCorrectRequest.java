/*
 * A holder filled by setters and read by the window it opens. It has fixed fields for the page URL
 * and tab, a picture list that is kept non-null, and an open map of camera parameters typed by
 * their ConfigKey.
 */
package correction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.config.Config.ConfigKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the essay correction result window is opened with (MSG_OPEN_CAMERA_RESULT_WINDOW): the
 * result page URL, the camera tab, the essay pictures and the camera parameters passed on.
 */
public class EssayCorrectRequest {

    /** One essay picture: its size, its file and the file's name and byte size. */
    public static class EssayImage {
        /**
         * Plain values with no checks; a field that is never set reads 0 or null.
         */
        private int width;
        private int height;
        private String path;
        private String localPath;
        private String name;
        private long fileSize;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }
    }

    private String pageUrl;
    private CameraSubTabID tab;
    /**
     * Never null: it starts empty, and setImages replaces null with an empty list.
     */
    @NonNull
    private List<EssayImage> images = new ArrayList<>();
    /**
     * Keyed by ConfigKey; putParam ties the value's type to the key's type, which is what makes
     * the cast in getParam hold.
     */
    private final Map<ConfigKey<?>, Object> params = new HashMap<>();

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public CameraSubTabID getTab() {
        return tab;
    }

    public void setTab(CameraSubTabID tab) {
        this.tab = tab;
    }

    @NonNull
    public List<EssayImage> getImages() {
        // Returns the live list, so adding to it changes this request.
        return images;
    }

    public void setImages(@Nullable List<EssayImage> images) {
        // Copies the given list, so later changes to the caller's list do not reach the request.
        this.images = images != null ? new ArrayList<>(images) : new ArrayList<>();
    }

    public <T> EssayCorrectRequest putParam(@NonNull ConfigKey<T> key, @Nullable T value) {
        // A null value is stored as an entry, not skipped.
        params.put(key, value);
        return this;
    }

    /** The value put under {@code key}, or {@code defaultValue} when none was. */
    @SuppressWarnings("unchecked")
    public <T> T getParam(@NonNull ConfigKey<T> key, T defaultValue) {
        // Uses containsKey rather than a null check, so a key put with null returns null, not the
        // default.
        return params.containsKey(key) ? (T) params.get(key) : defaultValue;
    }
}
