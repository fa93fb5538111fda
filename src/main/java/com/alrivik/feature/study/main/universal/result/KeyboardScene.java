package com.alrivik.feature.study.main.universal.result;

import com.alrivik.feature.study.main.universal.result.widget.OnPicChangeListener;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Hears the result preview's picture changes: the crop frame is laid anew over the moved or
 * reset picture, and a move is reported for the page shown (identify or word page).
 */
public class KeyboardScene implements OnPicChangeListener {
    final UniversalResultWindow window;

    KeyboardScene(UniversalResultWindow window) {
        this.window = window;
    }

    @Override
    public void onPicChanged() {
        window.refreshCropViewState();
        UniversalResultViewModel viewModel = UniversalResultWindow.getViewModel(window);
        Integer index = viewModel.getPageIndex().getValue();
        if (index != null && index == 1) {
            ThreadManager.execute(() -> UniversalResultStats.reportOcrMovePic(UniversalResultWindow.getResultData(window), viewModel));
        } else {
            ThreadManager.execute(() -> UniversalResultStats.reportGoodsMovePic(UniversalResultWindow.getResultData(window), viewModel));
        }
    }

    @Override
    public void onPicReset() {
        window.refreshCropViewState();
    }
}
