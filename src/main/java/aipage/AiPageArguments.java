package aipage;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.bririlin.skbase.constant.ToolMode;

/**
 * What the AI image studio page opens with: the image (or text) it starts from, whether it may be
 * edited, the tool mode (1 expand, 2 super resolution), the upload answer for the image, whether
 * it came from the cloud drive, whether a reference image goes with it, and where the user came
 * from (fp_from, position, source page).
 */
public class AiPageArguments {

    /** Mode 1: expand the image. */
    public static final int MODE_EXPAND = 1;
    /** Mode 2: raise the image's resolution. */
    public static final int MODE_SUPER_RESOLUTION = 2;

    private final String url;
    private final boolean editable;
    private final int mode;
    private final AIOssCallbackResponse ossResponse;
    private final boolean cloudDrive;
    private final boolean referenceImage;
    private final String pageSourceId;
    private final boolean hasText;

    private String thumbnailUrl;
    private String fpFrom;
    private String fromPos;
    private ToolMode toolMode;
    private boolean highQuality;
    private String editFrom;
    private String prompt;

    /** The page the image was taken from, when it is not the image itself. */
    public String sourceUrl;
    /** The deep link's payload handed on to the studio. */
    public String payload;
    /** The entrance the user came through. */
    public String entrance;

    public AiPageArguments(String url, boolean highQuality) {
        this(url, false, highQuality, false);
    }

    public AiPageArguments(String url, boolean highQuality, boolean cloudDrive) {
        this(url, false, highQuality, cloudDrive);
    }

    public AiPageArguments(String url, boolean editable, boolean highQuality, boolean cloudDrive) {
        this(url, editable, 0, null, cloudDrive, false);
        this.highQuality = highQuality;
    }

    public AiPageArguments(String url, boolean editable, int mode, AIOssCallbackResponse ossResponse,
            boolean cloudDrive, boolean referenceImage) {
        this(url, editable, mode, ossResponse, cloudDrive, referenceImage, null, false);
    }

    public AiPageArguments(String url, boolean editable, int mode, AIOssCallbackResponse ossResponse,
            boolean cloudDrive, boolean referenceImage, String pageSourceId, boolean hasText) {
        this.url = url;
        this.editable = editable;
        this.mode = mode;
        this.ossResponse = ossResponse;
        this.cloudDrive = cloudDrive;
        this.referenceImage = referenceImage;
        this.pageSourceId = pageSourceId;
        this.hasText = hasText;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getMode() {
        return mode;
    }

    public boolean isExpandMode() {
        return mode == MODE_EXPAND;
    }

    public AIOssCallbackResponse getOssResponse() {
        return ossResponse;
    }

    public boolean isCloudDrive() {
        return cloudDrive;
    }

    public boolean hasReferenceImage() {
        return referenceImage;
    }

    public String getPageSourceId() {
        return pageSourceId;
    }

    public boolean hasText() {
        return hasText;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getFpFrom() {
        return fpFrom;
    }

    public void setFpFrom(String fpFrom) {
        this.fpFrom = fpFrom;
    }

    public String getFromPos() {
        return fromPos;
    }

    public void setFromPos(String fromPos) {
        this.fromPos = fromPos;
    }

    public ToolMode getToolMode() {
        return toolMode;
    }

    public void setToolMode(ToolMode toolMode) {
        this.toolMode = toolMode;
    }

    public boolean isHighQuality() {
        return highQuality;
    }

    public String getEditFrom() {
        return editFrom;
    }

    public void setEditFrom(String editFrom) {
        this.editFrom = editFrom;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setThumbnail(String thumbnailUrl) {
        setThumbnailUrl(thumbnailUrl);
    }

    /** There is an image to start from. */
    public boolean hasImage() {
        return url != null && !url.isEmpty();
    }

    /** The image can be used at once: it was uploaded, or it lies on the network or the cloud drive. */
    public boolean isImageReady() {
        return ossResponse != null || cloudDrive || (url != null && (url.startsWith("http://") || url.startsWith("https://")));
    }
}
