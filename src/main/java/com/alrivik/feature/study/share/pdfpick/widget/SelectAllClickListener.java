/*
 * Handles clicks on grid items by recounting the selected images and syncing the shared view
 * model. It publishes the count and moves the button state to 1 when every image is selected, or 2
 * otherwise. These states are posted with a false flag, so the content view's observer does not
 * run a bulk selection in response.
 */
package com.alrivik.feature.study.share.pdfpick.widget;

import android.util.Pair;
import android.view.View;

import pickgrid.ImagePickItem;

import java.util.List;

public class SelectAllClickListener implements View.OnClickListener {

    final PdfImagePickContentView contentView;

    SelectAllClickListener(PdfImagePickContentView contentView) {
        this.contentView = contentView;
    }

    /**
     * A missing button state is treated as 2. An empty grid counts as all selected, since 0 equals
     * 0, and so moves to state 1. The state is written only when it actually changes, which avoids
     * redundant LiveData emissions. Example: 5 of 5 selected with state 2 stored posts (1, false).
     */
    @Override
    public void onClick(View view) {
        List<ImagePickItem> imageList = PdfImagePickContentView.getGridAdapter(contentView).getItems();
        int selectedCount = 0;
        for (ImagePickItem image : imageList) {
            if (image.isSelected()) {
                selectedCount++;
            }
        }
        PdfImagePickContentView.getPickViewModel(contentView).getSelectedCount().setValue(selectedCount);

        Pair<Integer, Boolean> pairState = PdfImagePickContentView.getPickViewModel(contentView).getButtonState().getValue();
        Integer buttonState;
        if (pairState == null) {
            buttonState = 2;
        } else {
            buttonState = pairState.first;
        }
        if (selectedCount == imageList.size()) {
            if (!buttonState.equals(1)) {
                PdfImagePickContentView.getPickViewModel(contentView).getButtonState().setValue(new Pair<>(1, false));
            }
        } else {
            if (!buttonState.equals(2)) {
                PdfImagePickContentView.getPickViewModel(contentView).getButtonState().setValue(new Pair<>(2, false));
            }
        }

        // Runs after the state update; only the first click on this content view sends a
        // statistics event.
        PdfImagePickContentView.reportSelectionOnce(contentView);
    }

}
