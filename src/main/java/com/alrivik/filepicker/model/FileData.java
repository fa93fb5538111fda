/*
 * Holds one media file's fields behind plain getters and setters, with three computed spots.
 * getRatio falls back to height over width, and getImageUri can build a MediaStore content uri
 * from the id on first read. The two comparison overrides decide when two instances are the same
 * file and when that file's shown state changed. Identity goes by full path, or by id when neither
 * has a path; content equality adds selection, highlight, size and modify time.
 */
package com.alrivik.filepicker.model;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

/**
 * One picked or pickable media file of the album and image pickers: where it lives (a local path
 * or a remote url), what it is, its size and geometry, and its selection state in the grid.
 * Items in the "cloud space" lists also carry the record, template and resource ids they came from.
 */
public class FileData extends BaseItemViewModel {

    /**
     * Also the MediaStore row id that getImageUri appends when the delayed build is on.
     */
    private int id;
    private String fullPath;
    private String displayName;
    private String type;
    private long size;
    private long modifyTime;
    private long duration;
    private int width;
    private int height;
    /**
     * 0 means not set; getRatio then works the ratio out from width and height.
     */
    private float ratio;
    private String thumbnail;
    /**
     * Both uris are transient, so serializers that honor the keyword leave them out.
     * imageUriDelayBuild is not transient, so after such a copy getImageUri can still rebuild the
     * image uri.
     */
    private transient Uri thumbnailUri;
    private transient Uri imageUri;
    private boolean imageUriDelayBuild;
    private String dataSource;
    private int installState;
    private String pagInfo;
    private String scene;
    private String recordId;
    private String resourceId;
    private String templateId;
    private String query;
    private String style;
    private boolean isPrivate;
    private boolean hasRefImages;
    private int offset;
    private int index;
    private int itemType;
    private boolean selected;
    /**
     * Items start selectable; only a setter turns this off.
     */
    private boolean selectable = true;
    private int selectIdx;
    private boolean showHighLighted;
    private List<String> excludePathList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    /** Height over width; when none was set, worked out from the known size (0 if unknown). */
    public float getRatio() {
        // A set ratio wins even when width and height are known. Only 0 triggers the fallback, and
        // it needs both sides above 0.
        if (ratio == 0f && width > 0 && height > 0) {
            // The float casts keep the fraction: width 1080 and height 1920 give about 1.78, where
            // int division would give 1.
            return (float) height / (float) width;
        }
        // Either the stored ratio or 0 when neither a ratio nor both sides are known.
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    /**
     * The content uri of the image. When the loader asked for a delayed build, the uri is made
     * from the MediaStore id on the first read.
     */
    public Uri getImageUri() {
        // The built uri is cached in imageUri, so it is made once. Setting it back to null makes
        // the next read build it again, because the delay flag is never cleared.
        if (imageUri == null && imageUriDelayBuild) {
            imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(String.valueOf(id)).build();
        }
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /** Leaves the image uri to be built from the id when it is first read. */
    public void setImageUriDelayBuild() {
        // There is no call that turns the delayed build off again.
        this.imageUriDelayBuild = true;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public int getInstallState() {
        return installState;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public String getPagInfo() {
        return pagInfo;
    }

    public void setPagInfo(String pagInfo) {
        this.pagInfo = pagInfo;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isHasRefImages() {
        return hasRefImages;
    }

    public void setHasRefImages(boolean hasRefImages) {
        this.hasRefImages = hasRefImages;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public int getSelectIdx() {
        return selectIdx;
    }

    public void setSelectIdx(int selectIdx) {
        this.selectIdx = selectIdx;
    }

    public boolean isShowHighLighted() {
        return showHighLighted;
    }

    public void setShowHighLighted(boolean showHighLighted) {
        this.showHighLighted = showHighLighted;
    }

    public List<String> getExcludePathList() {
        // Returns the stored list itself, so changes to it show through this item.
        return excludePathList;
    }

    public void setExcludePathList(List<String> excludePathList) {
        this.excludePathList = excludePathList;
    }

    @Override
    public boolean areItemsTheSame(BaseItemViewModel other) {
        // Also false for null, since instanceof fails on null.
        if (!(other instanceof FileData)) {
            return false;
        }
        FileData o = (FileData) other;
        // With a path, only paths are compared and ids are ignored. Without one, both paths must
        // be null and the ids equal: two items with null paths and id 5 match, while path "a"
        // against a null path does not.
        return fullPath != null ? fullPath.equals(o.fullPath) : (o.fullPath == null && id == o.id);
    }

    @Override
    public boolean areContentsTheSame(BaseItemViewModel other) {
        // Items that are not the same file never have the same contents; this also means the cast
        // below only runs on a FileData.
        if (!areItemsTheSame(other)) {
            return false;
        }
        FileData o = (FileData) other;
        // Only these five fields count: a changed thumbnail, name or size in pixels alone does not
        // make the contents differ.
        return selected == o.selected && selectIdx == o.selectIdx && showHighLighted == o.showHighLighted
                && size == o.size && modifyTime == o.modifyTime;
    }
}
