/*
 * Holds the options for one camera or picker call. Only the file count is fixed when the object is
 * built; every other option is a mutable field that stays null, or false, until its setter runs.
 * ChatCameraCapture fills the window context, biz id, session id and source before handing the
 * request to the camera, while DocumentPicker and ImageUploadHelper read only the count.
 */
package com.alrivik.chat.upload;

import java.util.List;

/**
 * What a picker or camera for chat files is asked for: how many files at most, where it opens
 * from, the files already picked, and the chat scene, session and source the pick belongs to.
 */
public class CameraSelectRequest {

    /**
     * The one required value; the pickers pass it on unchanged as the most files to return, and it
     * is not checked here for zero or negative.
     */
    private final int maxCount;
    /**
     * Typed as Object so any window holder fits; ChatCameraCapture stores its ChatWindowContext
     * here, so a reader must cast it back.
     */
    private Object windowContext;
    private boolean hideBrand;
    /**
     * The element type is left open, so a reader must know what the caller stored.
     */
    private List<?> files;
    private String requestType;
    private String toolScene;
    private List<String> fileKeys;
    private String scene;
    private String sessionId;
    private String source;
    private String bizId;
    private String extra;
    private Object baseParams;

    public CameraSelectRequest(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public Object getWindowContext() {
        return windowContext;
    }

    public void setWindowContext(Object windowContext) {
        this.windowContext = windowContext;
    }

    public boolean getHideBrand() {
        return hideBrand;
    }

    public void setHideBrand(boolean hideBrand) {
        this.hideBrand = hideBrand;
    }

    public List<?> getFiles() {
        return files;
    }

    public void setFiles(List<?> files) {
        this.files = files;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getToolScene() {
        return toolScene;
    }

    public void setToolScene(String toolScene) {
        this.toolScene = toolScene;
    }

    public List<String> getFileKeys() {
        return fileKeys;
    }

    public void setFileKeys(List<String> fileKeys) {
        this.fileKeys = fileKeys;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Object getBaseParams() {
        return baseParams;
    }

    public void setBaseParams(Object baseParams) {
        this.baseParams = baseParams;
    }
}
