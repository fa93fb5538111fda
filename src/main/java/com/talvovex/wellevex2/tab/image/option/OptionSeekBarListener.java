/*
 * Listens to a seek bar widget inside an option panel. While the thumb moves, it writes the
 * whole-number progress into a text label. When the drag ends, it sends the final value to the
 * seek bar's params listener and reports the change for the current sub-panel. The value sent is
 * read back from the widget at that moment, not taken from the last progress callback.
 */
package com.talvovex.wellevex2.tab.image.option;

import android.widget.TextView;

import ai.agent.config.OptionConfig;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.tab.image.option_widget.WelleVexSeekBarWidget;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import search.aipicvideo.MellaZoVideoItem;

import optionpanel.AgentParamsListener;

public final class OptionSeekBarListener implements WelleVexSeekBarWidget.ProgressListener {
    private static transient ISurgeon $surgeonFlag;
    final TextView valueText;
    final VisualSeekBar seekBar;
    final WelleVexSeekBarWidget seekWidget;

    OptionSeekBarListener(TextView valueText, VisualSeekBar seekBar, WelleVexSeekBarWidget seekWidget) {
        this.valueText = valueText;
        this.seekBar = seekBar;
        this.seekWidget = seekWidget;
    }

    @Override
    public void onProgressChanged(float progress, boolean fromUser) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, progress, fromUser});
            return;
        }
        // The cast truncates toward zero, so a progress of 42.9 shows as "42".
        this.valueText.setText(String.valueOf((int) progress));
    }

    @Override
    public void onStartTrackingTouch() {
        ISurgeon surgeon = $surgeonFlag;
        // Drag start needs no work beyond the hook; with nothing after the dispatch, no return is
        // needed.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        }
    }

    @Override
    public void onStopTrackingTouch() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        AgentParamsListener listener = this.seekBar.getListener();
        if (listener != null) {
            // A fresh OptionConfig carries a one-entry map from the sub-option key to the
            // truncated progress; key "k" and progress 60.7 give {k=60}.
            OptionConfig optionConfig = new OptionConfig();
            Map<String, Integer> progress = new LinkedHashMap<>();
            String subOptionItem = this.seekBar.getSubOptionItem().getKey();
            if (subOptionItem == null) {
                // A null key becomes the empty string, so the entry is still written.
                subOptionItem = "";
            }
            progress.put(subOptionItem, Integer.valueOf((int) this.seekWidget.getProgress()));
            optionConfig.setSeekBarValues(progress);
            listener.onParamsChanged(optionConfig);
        }
        // The report is sent even when the seek bar has no listener.
        PanelOpenParams panelParams = WelleVexHelper.getSubPanel(this.seekBar.getObserver());
        MellaZoVideoItem currentTabItem = WelleVexHelper.getDisplayItem(this.seekBar.getObserver());
        PanelStatReporter.reportSeekBarOptionChange(panelParams, currentTabItem != null ? currentTabItem.getLabel() : null);
    }
}
