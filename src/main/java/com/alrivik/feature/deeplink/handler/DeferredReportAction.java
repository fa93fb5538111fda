/*
 * Kotlin Function0 that, when invoked, reports a stat through CloudDriveDeeplinkHandler.reportStat
 * only if its flag was true; otherwise it does nothing, and it always returns Unit.INSTANCE.
 */
package com.alrivik.feature.deeplink.handler;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeferredReportAction implements Function0<Unit> {
    public final boolean flag;
    public final CloudDriveDeeplinkHandler owner;
    public final String content;
    public final Map params;
    public final String source;

    /**
     * Values are captured at construction, and the params map is held by reference, so later
     * changes to that map show up in the report.
     */
    public DeferredReportAction(boolean flag, CloudDriveDeeplinkHandler owner, String content, Map params, String source) {
        this.flag = flag;
        this.owner = owner;
        this.content = content;
        this.params = params;
        this.source = source;
    }

    @Override
    public Unit invoke() {
        if (flag) {
            // Reports with no exception name, as LoginCancelReportRunnable does.
            CloudDriveDeeplinkHandler.reportStat(owner, content, params, source, null);
        }
        return Unit.INSTANCE;
    }
}
