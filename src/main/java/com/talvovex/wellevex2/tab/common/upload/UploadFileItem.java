/*
 * Holds the state of one file in the upload strip: its url and local path, measured and pending
 * sizes, selection and enabled flags, page position, and the upload response once it arrives.
 * UploadResponseObserver stores that response through setResponse. getMaterialId and
 * getMaterialUrl read their results from it, preferring ws_gid and the CDN URL when those are
 * non-empty. UploadItemImageTarget fills width and height from the loaded drawable, but only while
 * at least one pending size is zero.
 */
package com.talvovex.wellevex2.tab.common.upload;

import androidx.annotation.Nullable;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.ucweb.common.util.network.URLUtil;

import util.StringUtils2;

public class UploadFileItem {
    /**
     * bizId and entry start as empty strings and are put into the request parameters that
     * UploadResponseObserver hands to onFailure.
     */
    private String bizId = "";
    private boolean cached;
    private boolean enabled = true;
    private String entry = "";
    /**
     * extraInfo can be set to null, but getExtraInfo hides that by returning an empty string.
     */
    private String extraInfo = "";
    private int height;
    private MellaZoJumpData jumpData = null;
    private String localPath;
    private int pageCount = 0;
    private int pageIndex = 0;
    /**
     * When both pending sizes are non-zero, UploadItemImageTarget neither overwrites width and
     * height nor plays its fade.
     */
    private int pendingHeight;
    private int pendingWidth;
    private AIOssCallbackResponse response = null;
    private boolean selected = false;
    /**
     * Defaults to SOURCE_AI; when an item is replaced in UploadSelectionListener, the new item
     * copies the source of the one it replaces.
     */
    private String source = SOURCE_AI;
    private String sourceTag = null;
    private String url;
    private int width;

    /**
     * Only the url is set here; localPath stays null and all sizes stay 0 until their setters are
     * called.
     */
    public UploadFileItem(String url) {
        this.url = url;
    }

    public void setTimestamp(long timestamp) {
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setErrorCode(int errorCode) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRetryable(boolean retryable) {
    }

    public void setPendingHeight(int pendingHeight) {
        this.pendingHeight = pendingHeight;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static final String SOURCE_AI = "ai";

    public void setSource(String source) {
        this.source = source;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setCancelled(boolean cancelled) {
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPendingWidth(int pendingWidth) {
        this.pendingWidth = pendingWidth;
    }

    public String getBizId() {
        return bizId;
    }

    public String getEntry() {
        return entry;
    }

    public AIOssCallbackResponse getResponse() {
        return response;
    }

    @Nullable
    public MellaZoJumpData getJumpData() {
        return jumpData;
    }

    public String getExtraInfo() {
        // Turns a stored null into an empty string, so callers can use the result without a null
        // check.
        if (extraInfo == null) {
            return "";
        }
        return extraInfo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    public int getPendingHeight() {
        return pendingHeight;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getSource() {
        return source;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns null when there is no response or no data; otherwise returns ws_gid if it is
     * non-empty, else material_id, which may itself be null or empty.
     */
    public String getMaterialId() {
        AIOssCallbackResponse response = getResponse();
        if (response != null) {
            AIOssCallbackResponse.AIOssCallbackData data = response.data;
            if (data != null) {
                return StringUtils2.isNotEmpty(data.ws_gid) ? response.data.ws_gid : response.data.material_id;
            }
        }
        return null;
    }

    /**
     * Follows the same fallback as getMaterialId: null without response data, else
     * material_cdn_url if non-empty, else material_url.
     */
    public String getMaterialUrl() {
        AIOssCallbackResponse response = getResponse();
        if (response != null) {
            AIOssCallbackResponse.AIOssCallbackData data = response.data;
            if (data != null) {
                return StringUtils2.isNotEmpty(data.material_cdn_url) ? response.data.material_cdn_url : response.data.material_url;
            }
        }
        return null;
    }

    public int getPendingWidth() {
        return pendingWidth;
    }

    /**
     * True when URLUtil.E reports false for the url; UploadResponseObserver records a
     * ws_gid-to-url mapping only for items where this holds.
     */
    public boolean isRemoteUrl() {
        return !URLUtil.E(url);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setResponse(AIOssCallbackResponse response) {
        this.response = response;
    }

    public void setJumpData(MellaZoJumpData jumpData) {
        this.jumpData = jumpData;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
