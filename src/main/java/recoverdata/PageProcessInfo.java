/*
 * Holds the processing state of one recovered page. PageProcessInfoCodec builds it from the stored
 * string through the constructor and setters, and reads it back through the getters. The filter
 * and rotation are fixed at construction, while the other fields change through setters. The codec
 * does not store the crop state or the recognition args, so a decoded page starts with a fresh
 * crop state and null args.
 */
package recoverdata;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.model.StateRef;
import com.alrivik.feature.study.edit.result.domain.model.StateRefImpl;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;

import app.edit.config.RequestSignature;

/**
 * The processing state of one recovered page as the recovery store keeps it: its filter, rotation,
 * crop state, auto-correct, classified rotation, selection, lock and relic recognition args.
 */
public class PageProcessInfo {
    @Nullable
    private final FilterConfig filterConfig;
    private final RotationInfo rotation;
    /**
     * Starts as a new, empty StateRefImpl, so getCropState returns non-null unless setCropState is
     * given null.
     */
    private StateRef<RequestSignature> cropState = new StateRefImpl<>();
    private boolean autoCorrect;
    /**
     * Null until it is set; the codec writes it only when it is non-null, under the "classify"
     * keys.
     */
    private RotationInfo classifyInfo;
    private boolean selected;
    private boolean locked;
    @Nullable
    private RelicRecognitionArgs recognitionArgs;

    /**
     * filterConfig may be null, and the codec stores that case by leaving out the filter keys.
     */
    public PageProcessInfo(@Nullable FilterConfig filterConfig, RotationInfo rotation) {
        this.filterConfig = filterConfig;
        this.rotation = rotation;
    }

    @Nullable
    public FilterConfig getFilterConfig() {
        return filterConfig;
    }

    public RotationInfo getRotation() {
        return rotation;
    }

    public StateRef<RequestSignature> getCropState() {
        return cropState;
    }

    public void setCropState(StateRef<RequestSignature> cropState) {
        this.cropState = cropState;
    }

    public boolean isAutoCorrect() {
        return autoCorrect;
    }

    public void setAutoCorrect(boolean autoCorrect) {
        this.autoCorrect = autoCorrect;
    }

    public RotationInfo getClassifyInfo() {
        return classifyInfo;
    }

    public void setClassifyInfo(RotationInfo classifyInfo) {
        this.classifyInfo = classifyInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Nullable
    public RelicRecognitionArgs getRecognitionArgs() {
        return recognitionArgs;
    }

    public void setRecognitionArgs(@Nullable RelicRecognitionArgs recognitionArgs) {
        this.recognitionArgs = recognitionArgs;
    }
}
