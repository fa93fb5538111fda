package searchitem;

import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A file put into the search bar to be uploaded with the query (an image or a document): the
 * upload item plus where it came from — its source type (how it was picked), its data source
 * ("cloud_alvania" for a cloud drive file), its source tag, the scene and category it is
 * uploaded for, and the group it was added with.
 */
public class SearchResultItem extends SearchFileItem {

    private final String id = UUID.randomUUID().toString();
    /** Items added together share a group key; by default each item is its own group. */
    private String groupKey = id;
    private String sourceType;
    private String dataSource;
    private String sourceTag;
    private String scene;
    private String category;
    private long timestamp;
    /** The jump data the item came with (its cloud-drive image and thumbnail), null if none. */
    private MellaZoJumpData jumpData;

    /**
     * @param filePath the file's path or url
     * @param local    whether it is a file on the device
     * @param fileSize its size in bytes (0 when not known)
     * @param format   its format (extension), may be null
     * @param title    its title, may be null
     */
    public SearchResultItem(String filePath, boolean local, long fileSize, String format, String title) {
        super(filePath, local, fileSize, format, title);
    }

    public String getId() {
        return id;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public MellaZoJumpData getJumpData() {
        return jumpData;
    }

    public void setJumpData(MellaZoJumpData jumpData) {
        this.jumpData = jumpData;
    }

    /** The image's address: the uploaded url once there is one, else the file path. */
    public String getImageUrl() {
        return getUrl();
    }

    /** The upload status (UploadItem's STATUS_ values). */
    public int getUploadStatus() {
        return getStatus();
    }

    /** The format tags of the file: its extension when known, else none. */
    public List<String> getTags() {
        String extension = getExtension();
        return extension == null || extension.isEmpty()
                ? Collections.<String>emptyList() : Collections.singletonList(extension);
    }
}
