package startup;

import com.alrivik.startup.opt.StartupStage;

/**
 * The start's stage as the start trace moves it on: the stages are kept by the start scheduler
 * (scheduler.StartupManager), which runs the work waiting for a stage once it is reached.
 */
public final class StartupManager {

    private StartupManager() {
    }

    /** The start has reached the stage; stages only move forward. */
    public static void setStage(StartupStage stage) {
        if (stage != null) {
            scheduler.StartupManager.instance.enterStage(stage);
        }
    }
}
