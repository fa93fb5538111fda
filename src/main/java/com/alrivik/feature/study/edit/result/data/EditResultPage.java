/*
 * Read-only view of one page of an edit result: its image versions, crop and filter settings,
 * paper type, layout and rotation, recognition and removal data, shapes, regions and place in a
 * split. ExpectedEditResultPage adds an expected state, and MutableEditResultPage adds the
 * setters. Several returned values (FilterConfig, PaperTypeHolder, SplitIndex, PageEditState) are
 * Matcher2 types whose get() returns a new copy and whose matches() uses equals.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.edit.config.HandwriteRemoveOperation;
import app.edit.config.ImageSource;
import app.edit.config.Layer;
import app.edit.config.RecognitionUploadData;
import app.edit.config.RemovalKey;
import app.edit.config.RequestSignature;
import app.edit.config.TranslateUploadData;
import app.edit.config.UploadData;
import app.edit.config.WatermarkRemoveOperation;

import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.SignLayer;

import paperpage.PaperPageMask;

import study.split.core.Supplier;

import java.util.List;

/**
 * 单页纸张数据
 */
public interface EditResultPage extends Supplier {

    String getPageId();

    @NonNull
    RequestSignature getOriginalImage();

    @Nullable
    RequestSignature getCroppedImage();

    @NonNull
    ImageSource getCropInfo();

    @Nullable
    RequestSignature getEnhancedImage();

    @NonNull
    RequestSignature getThumbnail();

    @Nullable
    RequestSignature getTrimmedImage();

    @Nullable
    RequestSignature getPreviewImage();

    @Nullable
    RequestSignature getEraseImage();

    @Nullable
    RemovalKey getPageMeta();

    @Nullable
    RecognitionUploadData getOcrResult();

    @Nullable
    TranslateUploadData getStampInfo();

    @Nullable
    HandwriteRemoveOperation getHandwriteRemoveOperation();

    @Nullable
    WatermarkRemoveOperation getWatermarkRemoveOperation();

    /**
     * Never null; a FilterConfig built with no arguments holds type and base type -1, with the
     * disabled flag false.
     */
    @NonNull
    FilterConfig getFilter();

    PaperTypeHolder getPaperType();

    RotationInfo getLayout();

    int getRotation();

    FilterModel getPerspective();

    @NonNull
    PageUpdateResult getState();

    @NonNull
    List<UploadData> getShapes();

    @NonNull
    List<Layer> getRegions();

    @Nullable
    PaperPageMask getAnnotations();

    /**
     * When present, this can be passed to PageEditState.getPage together with getSplitIndex to
     * pick one region by its position in the stored region list.
     */
    @Nullable
    PageEditState getPageData();

    /**
     * Compared by name; SplitIndex.fromCode returns only the three split constants, so DEFAULT is
     * reached only through the constant itself.
     */
    SplitIndex getSplitIndex();


    @Nullable
    SignLayer getPaperConfig();

    @Nullable
    AntiTheftLayer getPaperInfo();

    List<String> getImagePaths();

    /** The image set by setTrimmedImage. */
    @Nullable
    RequestSignature getRightPage();

    /** The image the page shows. */
    @Nullable
    RequestSignature getDisplayImage();

    /** A separate copy of the page data, of the same class. */
    Object copy();

    boolean isProcessed();
}
