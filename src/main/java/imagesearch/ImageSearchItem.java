package imagesearch;

import java.util.Collections;
import java.util.List;

import searchitem.SearchResultItem;

/**
 * An image put into the search bar (picked, shot, a sample, or one sent from a deep link): the
 * search result item plus what is known of the picture — its size in pixels, mime type and
 * extension, whether it may be animated, its original (uncompressed) path and time, and where it
 * was picked and referred from.
 */
public class ImageSearchItem extends SearchResultItem {

    private int width;
    private int height;
    private String mimeType;
    private String extension;
    private boolean animated;
    private String originalPath;
    private long timestamp;
    private boolean compressed;
    private String sceneTag;
    private String referFrom;
    private String fileFrom;
    private String thumbnailUrl;
    private int imageType;

    /**
     * @param filePath the image's path or url
     * @param local    whether it is a file on the device
     * @param fileSize its size in bytes (0 when not known)
     * @param format   its format (extension), may be null
     * @param title    its title, may be null
     */
    public ImageSearchItem(String filePath, boolean local, long fileSize, String format, String title) {
        super(filePath, local, fileSize, format, title);
        this.extension = format;
    }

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

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** The image's extension (lower case, no dot), as given or as its header showed. */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** The format tags of the image: its extension when known, else none. */
    public List<String> getTags() {
        return extension == null || extension.isEmpty()
                ? Collections.<String>emptyList() : Collections.singletonList(extension);
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /** Where the image was picked ("camera", "album" ...): its source type. */
    public String getPickSource() {
        return getSourceType();
    }

    public String getSceneTag() {
        return sceneTag;
    }

    public void setSceneTag(String sceneTag) {
        this.sceneTag = sceneTag;
    }

    public String getReferFrom() {
        return referFrom;
    }

    public void setReferFrom(String referFrom) {
        this.referFrom = referFrom;
    }

    public String getFileFrom() {
        return fileFrom;
    }

    public void setFileFrom(String fileFrom) {
        this.fileFrom = fileFrom;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
}
