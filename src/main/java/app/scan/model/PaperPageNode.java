/*
 * Describes one captured page: its image sources, crop quad, two ordering indexes, display flags,
 * capture mode, string extras and an attached task. At construction each node takes the next id
 * from a counter shared by all instances and a task id from PaperNodeTask. Everything else is
 * filled in afterwards through setters. A node is built either from an ImageSource with an index
 * or from a bare image path.
 */
package app.scan.model;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PaperPageNode {
    /**
     * Shared by every node; incrementAndGet makes the first id 1 and keeps ids distinct across
     * threads, and it is never reset.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * No accessor exposes it; it appears only in toString.
     */
    private int id;
    private int index;
    /**
     * Kept apart from index; nothing here keeps the two in step.
     */
    private int sortIndex;
    private String title;
    private int orientation;
    private CropQuad cropInfo;
    private ImageSource previewImage;
    private ImageSource fileImage;
    private boolean visible = true;

    private HashMap<String, String> extras = new HashMap<>();
    private String taskId;
    private TakePicPreviewView.AnimationType animationType;
    private CAPTURE_MODE captureMode;
    private PaperNodeTask task;
    private String imagePath;
    private boolean selected;
    /** Where the picture came from (e.g. "shoot"); null when not told. */
    private String source;

    public PaperPageNode(ImageSource fileImage, int index) {
        this.fileImage = fileImage;
        this.id = idCounter.incrementAndGet();
        this.index = index;
        this.taskId = PaperNodeTask.generateTaskId();
    }

    /**
     * Built this way, index stays 0 and fileImage stays null; imagePath is separate from any
     * ImageSource path.
     */
    public PaperPageNode(String imagePath) {
        this.id = idCounter.incrementAndGet();
        this.imagePath = imagePath;
        this.taskId = PaperNodeTask.generateTaskId();
    }

    public int getIndex() {
        return index;
    }

    public ImageSource getFileImage() {
        return fileImage;
    }

    public ImageSource getPreviewImage() {
        return previewImage;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFileImage(ImageSource fileImage) {
        this.fileImage = fileImage;
    }

    public void setPreviewImage(ImageSource previewImage) {
        this.previewImage = previewImage;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTask(PaperNodeTask task) {
        this.task = task;
    }

    public PaperNodeTask getTask() {
        return task;
    }

    public TakePicPreviewView.AnimationType getAnimationType() {
        return animationType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAnimationType(TakePicPreviewView.AnimationType animationType) {
        this.animationType = animationType;
    }

    public void applyImageInfo(BaseImageInfo baseImageInfo) {
        // 空实现
    }

    public void setCropInfo(CropQuad cropInfo) {
        this.cropInfo = cropInfo;
    }

    public CropQuad getCropInfo() {
        return cropInfo;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setCaptureMode(CAPTURE_MODE captureMode) {
        this.captureMode = captureMode;
    }

    public CAPTURE_MODE getCaptureMode() {
        return captureMode;
    }

    /**
     * The map is never null; a repeated key overwrites the earlier value.
     */
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public void putAllExtras(HashMap<String, String> hashMap) {
        extras.putAll(hashMap);
    }

    /**
     * Returns the live map, so changes the caller makes alter this node.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints "null" for an absent image rather than failing.
        return "mId:" + id + ",index:" + index + ",mFileImage:" + (fileImage != null ? fileImage.getPath() : "null") + ",mPreviewImage:" + (previewImage != null ? previewImage.getPath() : "null");
    }
}
