package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;

/**
 * A touch on the paint view hides the guides of the paint-remove window, since the user is
 * already at work.
 */
class FlagRow implements Observer<CameraEventHub.StudyMainEvent> {

    private final PaintRemoveWindowPresenter presenter;
    private final PaintViewModel viewModel;

    FlagRow(PaintRemoveWindowPresenter presenter, PaintViewModel viewModel) {
        this.presenter = presenter;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(CameraEventHub.StudyMainEvent event) {
        viewModel.getHideGuideEvent().post(null);
    }
}
