/*
 * Click handler for the dubbing option: it flips the owner's switch, if there is one, then reports
 * the switch state under "ai_video" with the sub-panel derived from the owner's panel params. The
 * state is read after toggling, so the report carries the new value.
 */
package com.talvovex.wellevex2.tab.video.option;

import android.view.View;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.tab.image.option_widget.WelleVexSwitchWidget;

import app.ui.view.DebouncedClickListenerBase;

public final class VideoDubbingSwitchClickListener extends DebouncedClickListenerBase {

    final VideoDubbingOptionView owner;

    VideoDubbingSwitchClickListener(VideoDubbingOptionView owner) {
        super(true, 0L);
        this.owner = owner;
    }

    @Override
    public void onDebouncedClick(View view) {
        VideoDubbingOptionView videoDubbingOptionView = this.owner;
        if (videoDubbingOptionView.switchWidget != null) {
            videoDubbingOptionView.switchWidget.toggleSelectedStatus();
        }
        PanelStatReporter instance = PanelStatReporter.INSTANCE;
        PanelOpenParams subPanel = WelleVexHelper.getSubPanel(videoDubbingOptionView.panelParams);
        WelleVexSwitchWidget switchWidget = videoDubbingOptionView.switchWidget;
        // Stays false when the owner has no switch widget, so the report still goes out with audio
        // off.
        boolean selected = false;
        if (switchWidget != null) {
            selected = switchWidget.getSelectedStatus();
        }
        instance.reportAiSoundModeClick(subPanel, "ai_video", selected);
    }
}
