package startup;

import com.alrivik.startup.opt.StartupStage;

import host.HostServices;
import host.HostServicesRegistry;

/**
 * The start's dispatcher: it keeps what kind of start this is (set by the launch-intent handling)
 * and moves the start's stage on; the stages are kept by the start scheduler
 * (scheduler.StartupManager), which runs the work waiting for a stage once it is reached.
 */
public final class StartupManager {

    public static final StartupManager INSTANCE = new StartupManager();

    private volatile StartupInfo startupInfo;
    private volatile boolean started;

    private StartupManager() {
    }

    /** The host services whose start-up and open handler the module pages use; null before they are registered. */
    public static HostServices getConfig() {
        return HostServicesRegistry.getInstance();
    }

    /** The host services under the name the camera entry reads them by. */
    public static HostServices getProvider() {
        return HostServicesRegistry.getInstance();
    }

    /** The start has reached the stage; stages only move forward. */
    public static void setStage(StartupStage stage) {
        INSTANCE.enterStage(stage);
    }

    /** Records what kind of start this is; a later launch intent replaces it. */
    public void setStartupInfo(StartupInfo info) {
        startupInfo = info;
    }

    /** Marks the start as begun. */
    public void start() {
        started = true;
    }

    /** The start has reached the stage; stages only move forward. */
    public void enterStage(StartupStage stage) {
        if (stage != null) {
            scheduler.StartupManager.instance.enterStage(stage);
        }
    }
}
