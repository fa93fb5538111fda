package com.alrivik.feature.video.stat;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import stat.StatReporter;

public final class ConditionalReportTask implements Function0 {
    public final boolean enabled;
    public final Map stats;

    public ConditionalReportTask(boolean enabled, Map stats) {
        this.enabled = enabled;
        this.stats = stats;
    }

    @Override
    public final Object invoke() {
        boolean enabled = this.enabled;
        Map map = stats;
        if (enabled) {
            StatReporter.UtReporter.reportImmediately(VideoToolStat.INSTANCE.getToastEyeProtection(), map);
        } else {
            StatReporter.UtReporter.report(VideoToolStat.INSTANCE.getToastEyeProtection(), map);
        }
        return Unit.INSTANCE;
    }
}
