package app.scan2;

import android.text.TextUtils;

import java.io.File;

/**
 * The result of one removal (watermark, handwriting or object erase) on a page: the original
 * image, the image with the marks removed, how it was removed, the name shown for it and a
 * remark. The remover marks it finished when the result is ready; the caller takes
 * {@link #getResult()} (the result image) from it.
 */
public class RemoveItem {

    private String originPath;
    private String resultPath;
    private String removeType;
    private String displayName;
    private String remark;
    private boolean finished;

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    /** Same as {@link #setResultPath(String)}: the image with the marks removed. */
    public void setPath(String path) {
        this.resultPath = path;
    }

    /** The result image (its path), what the callers cache and show. */
    public String getResult() {
        return resultPath;
    }

    public String getImagePath() {
        return resultPath;
    }

    /** The name shown for the result; the result file's name when none was given. */
    public String getImageName() {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        return TextUtils.isEmpty(resultPath) ? null : new File(resultPath).getName();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemoveType() {
        return removeType;
    }

    public void setRemoveType(String removeType) {
        this.removeType = removeType;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
    }

    public void markFinished() {
        finished = true;
    }
}
