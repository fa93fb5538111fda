package fps;

/**
 * Posted last during start-up: closes the settled first screen's measurement and reports it.
 */
public final class FpsDumpTask implements Runnable {

    @Override
    public void run() {
        FpsMonitor.stop(FpsRecorder.STARTUP_KEY + "_settled");
    }
}
