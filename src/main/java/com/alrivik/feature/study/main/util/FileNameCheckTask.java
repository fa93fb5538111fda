/*
 * Holds one file's path, name, modify time and check time, and when run hands them to
 * FileCheckReporter.report with its own fixed check-type string; nothing is reported until a
 * caller runs it.
 */
package com.alrivik.feature.study.main.util;

import filecheck.FileCheckReporter;

public final class FileNameCheckTask implements Runnable {
    public final String filePath;
    public final String fileName;
    public final long modifyTime;
    public final long checkTime;

    public FileNameCheckTask(String filePath, String fileName, long modifyTime, long checkTime) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.modifyTime = modifyTime;
        this.checkTime = checkTime;
    }

    @Override
    public final void run() {
        FileCheckReporter.report(filePath, fileName, modifyTime, checkTime, "isQuarkFileName");
    }
}
