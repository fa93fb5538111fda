/*
 * Sends one "scan_doc_export_backup_state" stat event, id 19999, with the caller's parameter map
 * each time run is called. The map is held by reference.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class BackupStateStatTask implements Runnable {
    public final HashMap statParams;

    public BackupStateStatTask(HashMap statParams) {
        this.statParams = statParams;
    }

    @Override
    public final void run() {
        StatAgent.onEvent(null, 19999, "scan_doc_export_backup_state", null, null, null, statParams);
    }
}
