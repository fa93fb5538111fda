/*
 * Carries the file info and four phase timings that UploadObserver adds to its upload report.
 */
package com.alrivik.ai.oss;

class UploadMetrics {
    public FileInfo2 fileInfo;

    public TimingStat initStat;
    public TimingStat completeStat;
    public TimingStat uploadStat;
    public TimingStat chunkStat;

    public UploadMetrics() {

    }
}
