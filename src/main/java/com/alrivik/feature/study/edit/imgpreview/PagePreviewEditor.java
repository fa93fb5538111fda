/*
 * Contract for an editor layered on a page preview: it is initialised with a context, view model
 * and container, bound to a page model and index, told of page changes and image display updates,
 * shown or hidden, and ranked by a priority.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;

public interface PagePreviewEditor {

    enum PRIORITY {
        OCR(0),
        TOPIC(1);

        private final int mValue;

        PRIORITY(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

    }

    void init(Context context, CyleRioViewModel viewModel, PaperViewContainer viewContainer);

    void bindPage(PaperImagePreviewViewModel<PaperResultPage> page, int index);

    void onPageChanged(PaperPage2 page);

    /**
     * Must not return null; OCR carries value 0 and TOPIC carries value 1.
     */
    @NonNull
    PRIORITY getPriority();

    void updatePage(PaperPage2 currentPage, boolean reDetect, StatefulPageImageView.ImageDisplayInfo imageDisplayInfo);

    void setVisible(boolean visible);

}
