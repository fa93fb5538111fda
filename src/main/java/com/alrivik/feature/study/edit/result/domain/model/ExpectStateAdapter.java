package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;

import app.edit.config.Layer;
import app.edit.config.RequestSignature;
import editconfig.EditConfig;
import operation.ResolutionImproveRequest;

/**
 * Hands a page's live {@link ExpectPageState} out as its {@link PaperModel}. Every getter reads
 * the state at the time of the call; nothing is copied.
 */
public class ExpectStateAdapter implements PaperModel {

    @NonNull
    private final ExpectPageState state;

    public ExpectStateAdapter(@NonNull ExpectPageState state) {
        this.state = state;
    }

    @Nullable
    @Override
    public FilterConfig getFilterConfig() {
        return state.getFilterType();
    }

    @Override
    public RotationInfo getRotation() {
        return state.getRotation();
    }

    @Override
    public RotationInfo getClassifyInfo() {
        return state.getLayout();
    }

    @Override
    public StateRef<RequestSignature> getCropState() {
        return state.getCropState();
    }

    @Nullable
    @Override
    public RelicRecognitionArgs getRecognitionArgs() {
        return state.getRelicRecognitionArgs();
    }

    @Nullable
    @Override
    public RelicRecognitionArgs getRelicArgs() {
        return state.getRelicRecognitionArgs();
    }

    @Nullable
    @Override
    public TranslateArgs getTranslateArgs() {
        return state.getTranslateData();
    }

    @Nullable
    @Override
    public ResolutionImproveRequest getRequest() {
        return state.getResolutionImprove();
    }

    /**
     * The expect state keeps no edit settings of this kind, so a fresh instance is handed out.
     */
    @Override
    public EditConfig getEditConfig() {
        return new EditConfig();
    }

    @Override
    public boolean isAutoCorrect() {
        return state.isAutoCorrect();
    }

    @Override
    public boolean isSelected() {
        return state.isSelected();
    }

    @Override
    public boolean isLocked() {
        return state.isLocked();
    }

    @Override
    public boolean isDirty() {
        return state.isDirty();
    }

    @Override
    public boolean isEnhance() {
        return hasFilterType(PaperImageType.TYPE_ENHANCEMEN_FILTER);
    }

    /**
     * True while the human head eraser is asked for.
     */
    @Override
    public boolean isCutout() {
        return state.hasHumanHeadEraser();
    }

    /**
     * True while an anti-theft watermark layer is set on the page.
     */
    @Override
    public boolean isWatermark() {
        for (Layer layer : state.getLayers()) {
            if (layer instanceof AntiTheftLayer) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while text fixing is asked for.
     */
    @Override
    public boolean isBeautify() {
        return state.hasTextFix();
    }

    @Override
    public boolean isShadow() {
        return hasFilterType(PaperImageType.TYPE_SHADOW_REMOVER);
    }

    @Override
    public boolean isHandwrite() {
        return state.hasRemoveHandwrite();
    }

    @Override
    public boolean isWatermarkRemove() {
        return state.hasRemoveWatermark();
    }

    @Override
    public boolean isRemoveAnswer() {
        return state.hasRemoveAnswer();
    }

    /**
     * The expect state records no document classification, so no id info is known.
     */
    @Override
    public boolean containsIdInfo() {
        return false;
    }

    /**
     * The expect state records no document classification, so no card info is known.
     */
    @Override
    public boolean containsCardInfo() {
        return false;
    }

    @Override
    public boolean containsCertificateInfo() {
        return hasFilterType(PaperImageType.CERTIFICATE);
    }

    private boolean hasFilterType(@PaperImageType int type) {
        FilterConfig filter = state.getFilterType();
        return filter != null && filter.getType() == type;
    }
}
