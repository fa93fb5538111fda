/*
 * Defers one statistics report: the event and parameter map are captured at construction, and each
 * invocation passes them to StatReporter.UtReporter.report. The constructor keeps the map by
 * reference rather than copying it.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import stat.StatEvent;
import stat.StatReporter;

public final class StyleFilterApplyAction implements Function0 {
    public final StatEvent config;
    public final Map params;

    public StyleFilterApplyAction(StatEvent statEvent, Map params) {
        this.config = statEvent;
        this.params = params;
    }

    @Override
    public final Object invoke() {
        StatReporter.UtReporter.report(this.config, this.params);
        return Unit.INSTANCE;
    }
}
