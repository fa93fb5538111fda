package com.alrivik.feature.study.main.paint;

import android.view.View;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

/**
 * Follows the checked tab with the export guide of a paint-remove window: hidden on the automatic
 * tab or while erasing is enabled, shown otherwise.
 */
class DeleteButtonVisibilityListener implements Observer<PaintViewModel.CheckedTab> {

    private final BasePaintRemoveWindow window;

    DeleteButtonVisibilityListener(BasePaintRemoveWindow window) {
        this.window = window;
    }

    @Override
    public void onChanged(PaintViewModel.CheckedTab checkedTab) {
        LottieAnimationViewEx guide = BasePaintRemoveWindow.getExportGuideView(window);
        if (guide == null) {
            return;
        }
        if (checkedTab == PaintViewModel.CheckedTab.AUTOMATIC
                || window.viewModel.getHasPathState().getValue() == Boolean.TRUE) {
            guide.setVisibility(View.GONE);
        } else {
            guide.setVisibility(View.VISIBLE);
        }
    }
}
