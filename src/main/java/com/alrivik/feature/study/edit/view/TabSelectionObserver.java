/*
 * Observer of study main events that, whatever the event holds, reselects the tab bar's last
 * selected tab. The cast comes before the surgeon check, so an event of another type throws
 * ClassCastException even when the hook would take the call.
 */
package com.alrivik.feature.study.edit.view;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.view.tab.ToolTabBar;
import com.alrivik.feature.study.main.CameraEventHub;

public class TabSelectionObserver implements Observer {
    private static transient ISurgeon $surgeonFlag;

    final CyleRioWindow editWindow;
    final ToolTabBar tabBar;

    TabSelectionObserver(CyleRioWindow window, ToolTabBar tab) {
        editWindow = window;
        tabBar = tab;
    }

    @Override
    public void onChanged(Object event) {
        CameraEventHub.StudyMainEvent studyMainEvent = (CameraEventHub.StudyMainEvent) event;
        ISurgeon $change = TabSelectionObserver.$surgeonFlag;
        if (InstrumentAPI.support($change, "1")) {
            $change.surgeon$dispatch("1", new Object[]{this, studyMainEvent});
        } else {
            // Selection is taken from the tab bar itself, so the tab it last recorded is the one
            // restored.
            tabBar.selectTab(tabBar.getLastSelectItem());
        }
    }
}
