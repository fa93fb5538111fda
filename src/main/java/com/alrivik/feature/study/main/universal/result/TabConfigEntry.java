package com.alrivik.feature.study.main.universal.result;

import com.alrivik.feature.study.main.universal.result.widget.OnPicChangeListener;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Hears the crop frame of the universal result: a frame the user moved or resized is reported.
 */
public class TabConfigEntry implements OnPicChangeListener {
    final UniversalResultWindow window;

    TabConfigEntry(UniversalResultWindow window) {
        this.window = window;
    }

    @Override
    public void onPicChanged() {
        ThreadManager.execute(() -> UniversalResultStats.reportMoveBox(UniversalResultWindow.getResultData(window),
                UniversalResultWindow.getViewModel(window)));
    }

    @Override
    public void onPicReset() {
    }
}
