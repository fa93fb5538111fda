package workerstat;

import workerlog.WorkerLogger;

/**
 * Start timing of a worker: when its bundle loaded and when its start script finished, logged
 * with the business, source and bundle once the start finished.
 */
public class WorkerStatMonitor {
    private String bizName;
    private String sourceUrl;
    private String bundleRel;
    private long initTime;
    private long bundleLoadStart;
    private long bundleLoadEnd;

    public void init(String bizName, String sourceUrl, String bundleRel) {
        this.bizName = bizName;
        this.sourceUrl = sourceUrl;
        this.bundleRel = bundleRel;
        this.initTime = System.currentTimeMillis();
    }

    public void onBundleLoaded(long start, long end) {
        this.bundleLoadStart = start;
        this.bundleLoadEnd = end;
    }

    public void onStartFinished() {
        long now = System.currentTimeMillis();
        WorkerLogger.log("PLWEngine", "start " + bizName + " " + bundleRel + " " + sourceUrl
                + " bundle=" + (bundleLoadEnd - bundleLoadStart) + "ms start=" + (now - initTime) + "ms");
    }
}
