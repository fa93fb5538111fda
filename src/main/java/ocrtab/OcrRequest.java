/*
 * Holds the values of one OCR request as plain fields, with no logic beyond the tags default. The
 * image path, url, type, page index and scene are fixed by the constructor. Every other value is
 * set afterwards through its setter and read back unchanged. The array and list getters return the
 * stored objects themselves, so a change a caller makes to them also changes the request.
 */
package ocrtab;

import java.util.Collections;
import java.util.List;

import capture.CaptureMeta;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import edit.smartdet.SmartDetResult;

/**
 * One OCR request of a result tab's page: the page image (local path or url), the OCR type and
 * the page index, the scene, the crop (vertexes and points), the tags and the content reset
 * action to apply with the result. A pending duplicate takes a newer request's crop, tags and
 * reset action.
 */
public class OcrRequest {

    /**
     * OcrManager.dispatch fills the path and url from the page item, and it does not check either
     * of them for null.
     */
    private final String imagePath;
    private final String imageUrl;
    private final String type;
    private final int pageIndex;
    private final String scene;
    /**
     * Null until setVertexes is called; the same holds for the points and the other array fields.
     */
    private float[] vertexes;
    private float[] points;
    /**
     * Starts as an immutable empty list, so getTags never returns null; adding to this default
     * throws UnsupportedOperationException.
     */
    private List<String> tags = Collections.emptyList();
    /**
     * Null until setContentResetAction is called.
     */
    private String contentResetAction;

    // The page as the scan pipeline (BaseScanOcrTask) runs it: its cached image id, crop and
    // detect rects, page count and mode, the task tag, and the capture data it came with.
    private String imageId;
    /**
     * OcrManager.dispatch sets this from the page's crop rect right after construction.
     */
    private float[] cropRect;
    private float[] detectRect;
    private int pageCount;
    private int mode;
    private String tag;
    private CAPTURE_MODE captureMode;
    /**
     * Numeric fields start at zero and autoDetected at false until their setters run.
     */
    private int sequence;
    private Object photoSource;
    private boolean autoDetected;
    private float[] adjustedRect;
    private SmartDetResult imageMatrix;
    private CaptureMeta metaSource;
    private long timestamp;
    private String sourceFrom;

    /**
     * Nothing is checked here; any argument may be null, and pageIndex is stored as given.
     */
    public OcrRequest(String imagePath, String imageUrl, String type, int pageIndex, String scene) {
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.type = type;
        this.pageIndex = pageIndex;
        this.scene = scene;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getScene() {
        return scene;
    }

    public float[] getVertexes() {
        return vertexes;
    }

    public void setVertexes(float[] vertexes) {
        this.vertexes = vertexes;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        // A null argument becomes the empty list, which keeps getTags non-null; any other list is
        // stored as passed, not copied.
        this.tags = tags != null ? tags : Collections.emptyList();
    }

    public String getContentResetAction() {
        return contentResetAction;
    }

    public void setContentResetAction(String contentResetAction) {
        this.contentResetAction = contentResetAction;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public float[] getCropRect() {
        return cropRect;
    }

    public void setCropRect(float[] cropRect) {
        this.cropRect = cropRect;
    }

    public float[] getDetectRect() {
        return detectRect;
    }

    public void setDetectRect(float[] detectRect) {
        this.detectRect = detectRect;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public CAPTURE_MODE getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(CAPTURE_MODE captureMode) {
        this.captureMode = captureMode;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public Object getPhotoSource() {
        return photoSource;
    }

    public void setPhotoSource(Object photoSource) {
        this.photoSource = photoSource;
    }

    /**
     * Named get rather than is, so callers read it through getAutoDetected.
     */
    public boolean getAutoDetected() {
        return autoDetected;
    }

    public void setAutoDetected(boolean autoDetected) {
        this.autoDetected = autoDetected;
    }

    public float[] getAdjustedRect() {
        return adjustedRect;
    }

    public void setAdjustedRect(float[] adjustedRect) {
        this.adjustedRect = adjustedRect;
    }

    public SmartDetResult getImageMatrix() {
        return imageMatrix;
    }

    public void setImageMatrix(SmartDetResult imageMatrix) {
        this.imageMatrix = imageMatrix;
    }

    public CaptureMeta getMetaSource() {
        return metaSource;
    }

    public void setMetaSource(CaptureMeta metaSource) {
        this.metaSource = metaSource;
    }

    /**
     * Zero until setTimestamp is called; the request itself gives it no unit.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }
}
