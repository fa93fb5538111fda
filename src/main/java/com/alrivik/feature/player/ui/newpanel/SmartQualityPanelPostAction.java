/*
 * When invoked, queues a refresh of the smart-quality panel's upscaling UI on that view rather
 * than running it at once, then returns Unit.
 */
package com.alrivik.feature.player.ui.newpanel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SmartQualityPanelPostAction implements Function0 {
    public final SmartQualityAdvanceSettingPanel panel;

    public SmartQualityPanelPostAction(SmartQualityAdvanceSettingPanel smartQualityAdvanceSettingPanel) {
        this.panel = smartQualityAdvanceSettingPanel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = SmartQualityAdvanceSettingPanel.DEFAULT_VALUE;
        SmartQualityAdvanceSettingPanel smartQualityAdvanceSettingPanel = this.panel;
        // post defers refreshUpscalingUi to the view's message queue, so the refresh runs after
        // invoke has returned.
        smartQualityAdvanceSettingPanel.post(() -> SmartQualityAdvanceSettingPanel.refreshUpscalingUi(smartQualityAdvanceSettingPanel));
        return Unit.INSTANCE;
    }
}
