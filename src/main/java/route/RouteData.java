package route;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.bririlin.skbase.constant.ToolMode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the AI studio editor page is opened with (the payload of MSG_OPEN_AI_STUDIO_EDITOR_PAGE,
 * kept in AIStudioMainConfig): the image to edit, where it came from, the tool to open first and
 * how the result is saved. An empty RouteData opens the main editor with nothing preset.
 */
public class RouteData implements Serializable {
    /** The image to edit: a local path or a network URL. */
    private String url;
    /** Preview of a cloud image; set only for private (cloud drive) images. */
    private String previewUrl;
    /** Cloud drive file id of the image, if it comes from the cloud drive. */
    private String fileId;
    private boolean cloudDrive;
    private boolean cloudSave;
    private boolean forceDownload;
    private boolean urlRecognizeEnabled;
    private boolean hideLoading;
    private boolean newPage;
    private String source;
    private String sourceId;
    private String enterFrom;
    private String editFrom;
    private String prompt;
    private String draftData;
    private String historyKey;
    private ToolMode mode;
    private transient AIOssCallbackResponse ossResponse;
    private final HashMap<String, String> params = new HashMap<>();

    public RouteData() {
    }

    public RouteData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The image of the page: the same as {@link #getUrl()}. */
    public String getImageUrl() {
        return url;
    }

    public String getImagePath() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isCloudDrive() {
        return cloudDrive;
    }

    public void setCloudDrive(boolean cloudDrive) {
        this.cloudDrive = cloudDrive;
    }

    /** Whether the edited result is saved to the cloud drive. */
    public boolean isCloudSave() {
        return cloudSave;
    }

    public boolean isSaveToCloud() {
        return cloudSave;
    }

    public void setCloudSave(boolean cloudSave) {
        this.cloudSave = cloudSave;
    }

    /** A network image is downloaded before recognition instead of being recognised by URL. */
    public boolean isForceDownload() {
        return forceDownload;
    }

    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    public boolean isUrlRecognizeEnabled() {
        return urlRecognizeEnabled;
    }

    public void setUrlRecognizeEnabled(boolean urlRecognizeEnabled) {
        this.urlRecognizeEnabled = urlRecognizeEnabled;
    }

    public boolean isHideLoading() {
        return hideLoading;
    }

    public void setHideLoading(boolean hideLoading) {
        this.hideLoading = hideLoading;
    }

    /** The key the page is reported under: its image. */
    public String pageKey() {
        return url;
    }

    public boolean isNewPage() {
        return newPage;
    }

    public void setNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    public String getSource() {
        return source;
    }

    public String source() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String enterFrom() {
        return enterFrom;
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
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

    /** The draft to reopen, if any. */
    public String getDraftData() {
        return draftData;
    }

    public void setDraftData(String draftData) {
        this.draftData = draftData;
    }

    /** The key of a saved edit history to restore, if any. */
    public String getHistoryKey() {
        return historyKey;
    }

    public void setHistoryKey(String historyKey) {
        this.historyKey = historyKey;
    }

    /** The tool to open first; null opens no tool panel. */
    public ToolMode getMode() {
        return mode;
    }

    public void setMode(ToolMode mode) {
        this.mode = mode;
    }

    /** The upload response of an image already uploaded; null if none. */
    public AIOssCallbackResponse getOssResponse() {
        return ossResponse;
    }

    public void setOssResponse(AIOssCallbackResponse ossResponse) {
        this.ossResponse = ossResponse;
    }

    /** Extra stat parameters of the entry. */
    public Map<String, String> params() {
        return params;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }
}
