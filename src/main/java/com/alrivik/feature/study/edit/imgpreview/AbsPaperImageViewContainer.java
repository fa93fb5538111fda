package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Matrix;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.imageocr.view.TargetViewParent;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;

import paper.edit.task.HighLightGuide;

/**
 * Base for the page-preview containers. Subclasses keep currentPageId and currentImageId pointing
 * at what is shown, and supply the image view and target parent that PaperViewContainer needs.
 */
abstract class AbsPaperImageViewContainer extends FrameLayout implements PaperViewContainer {
    protected String currentPageId;
    protected String currentImageId;

    public AbsPaperImageViewContainer(@NonNull Context context) {
        super(context);
    }

    public abstract void clearPages();

    public abstract void setEditable(boolean editable);

    public abstract void release();

    public abstract void hideToolbar();

    public abstract boolean containsImage(HighLightGuide highLightGuide);

    public abstract void setPageListener(PaperImagePreviewViewModel<PaperPage2> viewModel);

    /**
     * loadDone receives the load outcome as a Boolean; viewModel must not be null.
     */
    public abstract void loadPage(PaperPage2 page, @NonNull PaperImagePreviewViewModel viewModel, StatefulPageView.State state, ValueCallback<Boolean> loadDone);

    public abstract Matrix getActualMatrix();

    /**
     * These two override PaperViewContainer, so every container must expose its actual image view.
     */
    @Override
    public abstract SubsamplingScaleImageView getActualView();

    @Override
    public abstract TargetViewParent getTargetViewParent();

    public abstract void refresh();

    public abstract void switchPage(PaperPage2 paper, int direction);

    public abstract void setCompareButtonEnable(boolean enable);

    /** The page's image is being made: the tools on it are hidden meanwhile. */
    public abstract void showLoadingState();

    public abstract void hideLoadingState();
}
