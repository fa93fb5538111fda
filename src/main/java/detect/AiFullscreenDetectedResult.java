package detect;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.bririlin.skbase.constant.ToolMode;

/**
 * What is handed to the AI image studio when it is opened: the image (its path or URL), where
 * it came from, the tool to open it with and the texts that go along.
 */
public class AiFullscreenDetectedResult {

    /** The path of a local image or the URL of a remote one; empty for a text-only entry. */
    public String imagePath;
    /** Whether the image is a remote one (already uploaded) rather than a local file. */
    public boolean remote;
    /** The source that picked the image (camera, album, cloud drive...). */
    public int source;
    /** The upload response of the image, when it was uploaded; may be null. */
    public AIOssCallbackResponse uploadResponse;
    /** The URL the studio opens with; may be null. */
    public String jumpUrl;
    /** Extra data the studio receives along with the image; may be null. */
    public String extra;
    /** Where the entry came from, as the caller names it. */
    public String from;

    private boolean freshImage;
    private boolean activityCloudImage;
    private boolean expand;
    private ToolMode toolMode;
    private String editFrom;
    private String fpFrom;
    private String thumbnail;
    private String text;

    public AiFullscreenDetectedResult(String imagePath, boolean remote, int source,
                                      AIOssCallbackResponse uploadResponse, boolean freshImage,
                                      boolean expand) {
        this.imagePath = imagePath;
        this.remote = remote;
        this.source = source;
        this.uploadResponse = uploadResponse;
        this.freshImage = freshImage;
        this.expand = expand;
    }

    /** A remote image; {@code activityCloudImage} tells whether it came from a cloud campaign. */
    public AiFullscreenDetectedResult(String imageUrl, boolean freshImage, boolean activityCloudImage) {
        this(imageUrl, true, 0, null, freshImage, false);
        this.activityCloudImage = activityCloudImage;
    }

    public AiFullscreenDetectedResult(String imagePath, boolean remote, boolean freshImage,
                                      boolean activityCloudImage) {
        this(imagePath, remote, 0, null, freshImage, false);
        this.activityCloudImage = activityCloudImage;
    }

    /** A remote image. */
    public AiFullscreenDetectedResult(String imageUrl, boolean freshImage) {
        this(imageUrl, true, 0, null, freshImage, false);
    }

    public boolean isFreshImage() {
        return freshImage;
    }

    public boolean isActivityCloudImage() {
        return activityCloudImage;
    }

    public boolean isExpand() {
        return expand;
    }

    public ToolMode getToolMode() {
        return toolMode;
    }

    public void setToolMode(ToolMode toolMode) {
        this.toolMode = toolMode;
    }

    public String getEditFrom() {
        return editFrom;
    }

    public void setEditFrom(String editFrom) {
        this.editFrom = editFrom;
    }

    public String getFpFrom() {
        return fpFrom;
    }

    public void setFpFrom(String fpFrom) {
        this.fpFrom = fpFrom;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
