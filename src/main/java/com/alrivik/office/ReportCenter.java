package com.alrivik.office;

/**
 * Counts a save of the open document to the cloud drive (the "save" event of the office page),
 * for an upload that the main process asked for.
 */
final class ReportCenter implements Runnable {

    @Override
    public void run() {
        OfficePageStat stat = OfficePageStat.InstanceHolder.get();
        stat.customEvent("save", "function", "save", stat.getBaseParams());
    }
}
