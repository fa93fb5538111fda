package fps;

/**
 * Posted a few seconds after start-up: the launch's own frames are over, so the start-up
 * measurement is reported and a fresh one starts on the settled first screen.
 */
public final class FpsFrameTask implements Runnable {

    @Override
    public void run() {
        FpsMonitor.stop(FpsRecorder.STARTUP_KEY);
        FpsMonitor.start(FpsRecorder.STARTUP_KEY + "_settled");
    }
}
