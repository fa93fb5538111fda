package boot;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The boot work that has to wait for the user to accept the licence. Such work is queued with
 * {@link #addPostLicenseTask(Runnable)}; MainController reports the acceptance
 * ({@link #onLicenseAccepted()}) and then has the queue run off the main thread
 * ({@link #runPostLicenseTasks()}), once. Work queued after that runs off the main thread at once.
 */
public final class BootTaskManager {

    private static final BootTaskManager INSTANCE = new BootTaskManager();

    private final List<Runnable> postLicenseTasks = new ArrayList<>();
    private boolean licenseAccepted;
    private boolean postLicenseTasksRun;
    private long licenseAcceptedTime;

    private BootTaskManager() {
    }

    public static BootTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onLicenseAccepted() {
        if (!licenseAccepted) {
            licenseAccepted = true;
            licenseAcceptedTime = System.currentTimeMillis();
        }
    }

    public synchronized boolean isLicenseAccepted() {
        return licenseAccepted;
    }

    /** When {@link #onLicenseAccepted()} was first called (0 before). */
    public synchronized long getLicenseAcceptedTime() {
        return licenseAcceptedTime;
    }

    public void addPostLicenseTask(Runnable task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            if (!postLicenseTasksRun) {
                postLicenseTasks.add(task);
                return;
            }
        }
        ThreadManager.execute(task);
    }

    /** Runs the queued work once the licence is accepted; before that it does nothing. */
    public void runPostLicenseTasks() {
        final List<Runnable> tasks;
        synchronized (this) {
            if (!licenseAccepted || postLicenseTasksRun) {
                return;
            }
            postLicenseTasksRun = true;
            tasks = new ArrayList<>(postLicenseTasks);
            postLicenseTasks.clear();
        }
        if (tasks.isEmpty()) {
            return;
        }
        ThreadManager.execute(() -> {
            for (Runnable task : tasks) {
                task.run();
            }
        });
    }
}
