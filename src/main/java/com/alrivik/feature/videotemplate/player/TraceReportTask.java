/*
 * Runnable that reports an export trace. It passes the stored decodeFail value, the milliseconds
 * elapsed from startTime to run time, two fixed flags, and the player's trace map as read when the
 * task runs.
 */
package com.alrivik.feature.videotemplate.player;

import stat.ExportTraceReporter;

public final class TraceReportTask implements Runnable {
    @Override
    public final void run() {
        ExportTraceReporter.INSTANCE.reportTrace(this.decodeFail, System.currentTimeMillis() - this.startTime, false, true,player.getTraceMap());
    }

    public TraceReportTask(long setupAiPlayer, long decodeFail, MivoViaTemplatePlayer player) {
        this.startTime = setupAiPlayer;
        this.player = player;
        this.decodeFail = decodeFail;
    }

    public final long startTime;
    public final long decodeFail;
    public final MivoViaTemplatePlayer player;


}
