/*
 * Writable form of ExpectedEditResultPage. It pairs most read-only accessors with a setter and
 * adds bulk operations that take a whole expected state or a whole other page.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.edit.config.ImageSource;
import app.edit.config.Layer;
import app.edit.config.RemovalKey;
import app.edit.config.RequestSignature;
import app.edit.config.UploadData;

import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;

import paperpage.PaperPageMask;
import paper.page.PaperRequest;

import java.util.List;

public interface MutableEditResultPage extends ExpectedEditResultPage {

    /**
     * The crop info and the cropped image it produced are passed together in one call, and both
     * must be non-null.
     */
    void updateCropInfo(@NonNull ImageSource cropInfo, @NonNull RequestSignature newCroppedImage);

    void setImagePaths(@NonNull List<String> imagePaths);

    void setCroppedImage(RequestSignature croppedImage);

    void setEnhancedImage(RequestSignature enhancedImage);

    void setOriginalImage(RequestSignature originImage);

    void setThumbnail(RequestSignature thumbnail);

    void setTrimmedImage(RequestSignature trimmedImage);

    void setFilter(FilterConfig filter);

    void setPaperType(PaperTypeHolder paperType);

    void setLayout(RotationInfo rotationInfo);

    void setPerspective(FilterModel perspective);

    void setState(@NonNull PageUpdateResult state);

    void setRegions(List<Layer> regions);

    void setAnnotations(@Nullable PaperPageMask annotations);

    /**
     * Nullable, unlike setSplitIndex and setState, which require a value.
     */
    void setPageData(@Nullable PageEditState pageData);

    /**
     * Non-null; SplitIndex.fromCode returns null for an unknown code, so check its result before
     * passing it here.
     */
    void setSplitIndex(@NonNull SplitIndex splitIndex);

    void setExpectState(ExpectPageState expectState);

    void setAdjustment(PaperRequest adjustment);

    void setPageMeta(RemovalKey pageMeta);

    void setSnapshot(PageChangeListener snapshot);

    void setShapes(List<UploadData> shapes);

    void applyExpectState(ExpectPageState expectState);

    /**
     * Accepts any ExpectedEditResultPage, so the source page need not be mutable.
     */
    void replacePage(ExpectedEditResultPage page);
}
