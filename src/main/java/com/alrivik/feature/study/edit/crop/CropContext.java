package com.alrivik.feature.study.edit.crop;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.util.Map;

import app.study.process.WordEditTask;
import counter.ShootCounterState;

/**
 * What a crop window is opened with (sent with MSG_OPEN_PAPER_CROP_WINDOW): the image, its crop
 * corners, the crop window type, the callback told the result, and the stat keys of the opening
 * page. Every setter returns this, so a context is built in one chain. Several setters are the
 * same value under the names its openers use (setQuad/setCorners/setCropQuad/setCropRect for the
 * corners, setBitmap/setPreviewBitmap/setSourceBitmap for the image, setCallback/setResultCallback/
 * setOnConfirm for the callback, setCropType/setCropMode/setMode for the window type).
 */
public class CropContext {

    /** Crop window type read by PaperCropController: 0 paper crop, 1 multi-page crop, 2 white crop. */
    private int cropType;
    private Bitmap bitmap;
    /** The crop window recycles the bitmap on close unless told otherwise. */
    private boolean recycleBitmap = true;
    private String sourcePath;
    /** Corners as eight normalized values x0,y0..x3,y3. */
    private float[] cropRect;
    /** Corners to go back to on reset. */
    private float[] originCropRect;
    private float[] detectRect;
    private float[] adjustPoints;
    private float[] srcPoints;
    private int rotation;
    private int shapeType;
    private boolean autoDetect = true;
    private boolean allowEdit = true;
    private boolean rotateEnabled = true;
    private boolean showLoadingAfterConfirm;
    private boolean popBehindWindow;
    private boolean savePaper;
    private boolean singleMode;
    private boolean fromCamera;
    private int cameraMode;
    private ShootCounterState shootCounter;
    private CropResultCallback2 callback;
    private DragCallback dragCallback;
    private WordEditTask pageCollector;

    private String imageId;
    private String editType;
    private String entry;
    private String entrance;
    private String subTab;
    private String tabType;
    private String uniqueTabId;
    private String bizKey;
    private String bizType;
    private String workspace;
    private String source;
    private String sourceFrom;
    private String referrer;
    private String action;
    private String scanType;
    private String config;
    private Map<String, String> statParams;

    public interface DragCallback {
        void onDragFinished();
    }

    public int getCropType() {
        return cropType;
    }

    public CropContext setCropType(int cropType) {
        this.cropType = cropType;
        return this;
    }

    public CropContext setCropMode(int cropMode) {
        return setCropType(cropMode);
    }

    public CropContext setMode(int mode) {
        return setCropType(mode);
    }

    /** The edit mode of a page opened from a web page ("edit"), kept as its edit type. */
    public CropContext setMode(String mode) {
        return setEditType(mode);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public CropContext setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public CropContext setPreviewBitmap(Bitmap bitmap) {
        return setBitmap(bitmap);
    }

    public CropContext setSourceBitmap(Bitmap bitmap) {
        return setBitmap(bitmap);
    }

    public boolean shouldRecycle() {
        return recycleBitmap;
    }

    public CropContext setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return this;
    }

    public float[] getCropRect() {
        return cropRect;
    }

    public CropContext setCropRect(float[] cropRect) {
        this.cropRect = cropRect;
        return this;
    }

    public CropContext setQuad(float[] quad) {
        return setCropRect(quad);
    }

    public CropContext setCorners(float[] corners) {
        return setCropRect(corners);
    }

    public CropContext setCropQuad(float[] quad) {
        return setCropRect(quad);
    }

    public float[] getOriginCropRect() {
        return originCropRect;
    }

    public CropContext setOriginCropRect(float[] originCropRect) {
        this.originCropRect = originCropRect;
        return this;
    }

    public CropContext setDefaultQuad(float[] quad) {
        return setOriginCropRect(quad);
    }

    public CropContext setOriginCorners(float[] corners) {
        return setOriginCropRect(corners);
    }

    /** The quad the page was output with: what a reset goes back to. */
    public CropContext setOutputQuad(float[] quad) {
        return setOriginCropRect(quad);
    }

    public CropContext setDetectRect(float[] detectRect) {
        this.detectRect = detectRect;
        return this;
    }

    public float[] getCropPoints() {
        return adjustPoints;
    }

    public CropContext setAdjustPoints(float[] adjustPoints) {
        this.adjustPoints = adjustPoints;
        return this;
    }

    public float[] getSourcePoints() {
        return srcPoints;
    }

    public CropContext setSrcPoints(float[] srcPoints) {
        this.srcPoints = srcPoints;
        return this;
    }

    /** Id of the image whose crop lines are detected (and cached). */
    public String getDetectInput() {
        return imageId;
    }

    public String getDetectConfig() {
        return imageId;
    }

    public CropContext setImageId(String imageId) {
        this.imageId = imageId;
        return this;
    }

    /** The algorithm the pages are cropped for (the biz type, e.g. "word", "pictureword", "table"). */
    public String getAlgoType() {
        return bizType;
    }

    /** The web result page the cropped pages are added to; null opens a new result page. */
    @Nullable
    public result.ResultRef getResultRef() {
        return resultRef;
    }

    @Nullable
    private result.ResultRef resultRef;

    /** The edit type that crop line detection runs for. */
    public String getDetectOptions() {
        return editType;
    }

    public int getRotation() {
        return rotation;
    }

    public CropContext setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public CropContext setShapeType(int shapeType) {
        this.shapeType = shapeType;
        return this;
    }

    public boolean isAutoCrop() {
        return autoDetect;
    }

    public boolean isAutoBorderEnabled() {
        return autoDetect;
    }

    public boolean isAutoBorderSupported() {
        return autoDetect;
    }

    public CropContext setAutoDetect(boolean autoDetect) {
        this.autoDetect = autoDetect;
        return this;
    }

    public CropContext setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
        return this;
    }

    public CropContext setEditEnabled(boolean editEnabled) {
        return setAllowEdit(editEnabled);
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public boolean isShowLoadingAfterConfirm() {
        return showLoadingAfterConfirm;
    }

    /** Whether the window under the crop window is closed along with it. */
    public boolean shouldPopWindow() {
        return popBehindWindow;
    }

    public CropContext setPopBehindWindow(boolean popBehindWindow) {
        this.popBehindWindow = popBehindWindow;
        return this;
    }

    public CropContext setSavePaper(boolean savePaper) {
        this.savePaper = savePaper;
        return this;
    }

    public CropContext setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        return this;
    }

    public CropContext setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
        return this;
    }

    /** The pictures an add-pages session already holds, as the camera counted them; may be null. */
    public CropContext setShootCounter(ShootCounterState shootCounter) {
        this.shootCounter = shootCounter;
        return this;
    }

    public CropContext setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        return this;
    }

    public CropResultCallback2 getCallback() {
        return callback;
    }

    public CropResultCallback2 getCropCallback() {
        return callback;
    }

    public CropResultCallback2 getResultCallback() {
        return callback;
    }

    public CropContext setCallback(CropResultCallback2 callback) {
        this.callback = callback;
        return this;
    }

    public CropContext setResultCallback(CropResultCallback2 callback) {
        return setCallback(callback);
    }

    public CropContext setOnConfirm(CropResultCallback2 callback) {
        return setCallback(callback);
    }

    @Nullable
    public DragCallback getDragCallback() {
        return dragCallback;
    }

    public CropContext setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
        return this;
    }

    public CropContext setPageCollector(WordEditTask pageCollector) {
        this.pageCollector = pageCollector;
        return this;
    }

    /** Index of the page on show; a single-image context shows page 0. */
    public int getCurrentIndex() {
        return 0;
    }

    /** A multi-page setting's value; a single-image context sets none (null). */
    @Nullable
    public Boolean getSettingFlag(IMultiCropListener.Settings setting) {
        return null;
    }

    public String getEditType() {
        return editType;
    }

    public CropContext setEditType(String editType) {
        this.editType = editType;
        return this;
    }

    public String getEntry() {
        return entry;
    }

    public CropContext setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    public CropContext setEntrance(String entrance) {
        this.entrance = entrance;
        return this;
    }

    public String getSubTab() {
        return subTab;
    }

    public CropContext setSubTab(String subTab) {
        this.subTab = subTab;
        return this;
    }

    public String getTabType() {
        return tabType;
    }

    public CropContext setTab(String tabType) {
        this.tabType = tabType;
        return this;
    }

    public CropContext setUniqueTabId(String uniqueTabId) {
        this.uniqueTabId = uniqueTabId;
        return this;
    }

    public CropContext setTabId(String tabId) {
        return setUniqueTabId(tabId);
    }

    public CropContext setBizKey(String bizKey) {
        this.bizKey = bizKey;
        return this;
    }

    public CropContext setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public CropContext setWorkspace(String workspace) {
        this.workspace = workspace;
        return this;
    }

    /** Reported as query_source. */
    public String getQuerySource() {
        return source;
    }

    public CropContext setSource(String source) {
        this.source = source;
        return this;
    }

    /** Reported as query_from. */
    public String getQueryFrom() {
        return sourceFrom;
    }

    public CropContext setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
        return this;
    }

    /** Reported as function_source: the feature that opened the crop. */
    public String getFunctionSource() {
        return referrer;
    }

    public CropContext setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public CropContext setAction(String action) {
        this.action = action;
        return this;
    }

    public CropContext setScanType(String scanType) {
        this.scanType = scanType;
        return this;
    }

    public CropContext setConfig(String config) {
        this.config = config;
        return this;
    }

    /** Stat parameters of the page that opened the crop, sent with the crop window's events. */
    public Map<String, String> getExtras() {
        return statParams;
    }

    public Map<String, String> getStatExtras() {
        return statParams;
    }

    public CropContext setStatParams(Map<String, String> statParams) {
        this.statParams = statParams;
        return this;
    }
}
