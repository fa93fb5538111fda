/*
 * Hides the container's delete button while the image is being scaled and shows it again when
 * scaling ends.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.view.View;

import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;

public class ScaleStateChangeListener implements SubsamplingScaleImageView.OnStateChangeListener {

    final PaperImageRegionDecoderContainer container;

    ScaleStateChangeListener(PaperImageRegionDecoderContainer container) {
        this.container = container;
    }

    @Override
    public void onScaleStarted() {
        // INVISIBLE rather than GONE keeps the button's layout space, so the tool bar does not
        // shift during the gesture.
        PaperImageRegionDecoderContainer.getToolContainer(container).getDeleteButton()
                .setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScaleEnded() {
        PaperImageRegionDecoderContainer.getToolContainer(container).getDeleteButton()
                .setVisibility(View.VISIBLE);
    }
}
