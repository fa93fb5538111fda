package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;

import app.edit.config.RequestSignature;
import editconfig.EditConfig;
import operation.ResolutionImproveRequest;

/**
 * The edit state of one page as PaperResultPage.getPaperModel() hands it out: the filter,
 * rotation, crop and recognition settings, the removal operations asked for, the kinds of
 * document found on the page, and the page's flags in the result list.
 */
public interface PaperModel {

    /** The filter chosen for the page, or null when none is set. */
    @Nullable
    FilterConfig getFilterConfig();

    RotationInfo getRotation();

    /** The rotation the classifier gave the page. */
    RotationInfo getClassifyInfo();

    StateRef<RequestSignature> getCropState();

    @Nullable
    RelicRecognitionArgs getRecognitionArgs();

    /** The relic recognition the preview shows for the page, or null. */
    @Nullable
    RelicRecognitionArgs getRelicArgs();

    /** The translation asked for on the page, or null when none is. */
    @Nullable
    TranslateArgs getTranslateArgs();

    /** The resolution improvement asked for on the page, or null when none is. */
    @Nullable
    ResolutionImproveRequest getRequest();

    EditConfig getEditConfig();

    boolean isAutoCorrect();

    boolean isSelected();

    boolean isLocked();

    boolean isDirty();

    boolean isEnhance();

    boolean isCutout();

    boolean isWatermark();

    boolean isBeautify();

    boolean isShadow();

    /** Whether handwriting removal is asked for. */
    boolean isHandwrite();

    boolean isWatermarkRemove();

    boolean isRemoveAnswer();

    boolean containsIdInfo();

    boolean containsCardInfo();

    boolean containsCertificateInfo();
}
