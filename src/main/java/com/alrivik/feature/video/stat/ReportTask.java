package com.alrivik.feature.video.stat;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import stat.StatReporter;

public final class ReportTask implements Function0 {
    public final Map stats;

    public ReportTask(Map stats) {
        this.stats = stats;
    }

    @Override
    public final Object invoke() {
        StatReporter.UtReporter.report(VideoToolStat.INSTANCE.getBackgroundPlayBegin(), this.stats);
        return Unit.INSTANCE;
    }
}
