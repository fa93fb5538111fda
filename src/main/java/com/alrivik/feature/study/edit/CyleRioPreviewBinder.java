package com.alrivik.feature.study.edit;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;

/**
 * CyleRioPreviewBinder是指抽象意义上的 paper editor 跟 preview source的监听关系。
 * <p>
 * 抽象的Editor不知道具体你是拍搜页还是拍扫页。
 *
 * @see com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel
 */
public class CyleRioPreviewBinder {
    private final CyleRioViewModel viewModel;

    /**
     * Copies the shown image's type into the view model. A null image is ignored and the last
     * type stays.
     */
    private final Observer<PaperPage2> observer = new Observer<PaperPage2>() {
        @Override
        public void onChanged(PaperPage2 paperPage) {
            if (paperPage != null) {
                viewModel.getEnhanceLive().setValue(paperPage.getImageType());
            }
        }
    };

    private BasePreviewViewModel<PaperResultPage> previewSource;

    public CyleRioPreviewBinder(CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setPreviewSource(BasePreviewViewModel<PaperResultPage> newSource) {
        // Rebinding the same source is a no-op, so the observer is never registered twice.
        if (previewSource == newSource) {
            return;
        }

        // detach
        if (previewSource instanceof PaperImagePreviewViewModel previewViewModel) {
            // This removal must happen before replacing the source, because observeForever keeps
            // the observer attached until it is removed.
            previewViewModel.getDisplayImageLive().removeObserver(observer);
        }

        // bind
        previewSource = newSource;
        if (previewSource instanceof PaperImagePreviewViewModel paperImageSource) {
            paperImageSource.getDisplayImageLive().observeForever(observer);
        } else {
            // A null source or one that is not a PaperImagePreviewViewModel has no current page,
            // so the type is set to -1.
            viewModel.getEnhanceLive().setValue(-1);
        }
    }
}
