package scheduler;

import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds work back until the app's start reaches a given stage. A task scheduled for a stage that
 * has already been reached runs at once; the others wait in a queue and run, highest priority
 * first, on the UI thread when {@link #enterStage} reaches their stage. Stages only move forward.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class StartupManager {

    public static final StartupManager instance = new StartupManager();

    /** Same as {@link #instance}. */
    public static final StartupManager INSTANCE = instance;

    /**
     * Turns the staged start on when set to "1". It is off by default: every task then runs as
     * soon as it is posted, so no task waits for a stage that this start never reports.
     */

    private final List<StageTask> pending = new ArrayList<>();
    private StartupStage currentStage = StartupStage.INIT;

    private StartupManager() {
    }

    /** The same as {@code instance.schedule(...)}. */
    public static void postTask(Runnable task, StartupStage stage, StartupCharacter character, int priority) {
        instance.schedule(task, stage, character, priority);
    }

    /** Whether work is held back by stage; when off, scheduled tasks run without waiting. */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Runs the task on the UI thread once the start has reached the stage. The character names
     * the kind of start the task belongs to (UNKNOWN for any); a higher priority runs first among
     * tasks released together.
     */
    public void schedule(Runnable task, StartupStage stage, StartupCharacter character, int priority) {
        if (task == null) {
            return;
        }
        StartupStage target = stage != null ? stage : StartupStage.INIT;
        synchronized (this) {
            if (isEnabled() && target.ordinal() > currentStage.ordinal()) {
                StageTask stageTask = new StageTask(task, target,
                        character != null ? character : StartupCharacter.UNKNOWN, priority);
                // Keep the queue ordered by priority, first come first served within one priority.
                int index = 0;
                while (index < pending.size() && pending.get(index).priority >= priority) {
                    index++;
                }
                pending.add(index, stageTask);
                return;
            }
        }
        ThreadManager.post(ThreadManager.THREAD_UI, task);
    }

    /** Whether the start is over: the last stage, FREEDOM, has been reached. */
    public synchronized boolean isFinished() {
        return currentStage == StartupStage.FREEDOM;
    }

    /** Moves the start to the stage (never back) and releases the tasks that waited for it. */
    public void enterStage(StartupStage stage) {
        if (stage == null) {
            return;
        }
        List<StageTask> ready = new ArrayList<>();
        synchronized (this) {
            if (stage.ordinal() > currentStage.ordinal()) {
                currentStage = stage;
            }
            for (int i = 0; i < pending.size(); ) {
                StageTask stageTask = pending.get(i);
                if (stageTask.stage.ordinal() <= currentStage.ordinal()) {
                    ready.add(stageTask);
                    pending.remove(i);
                } else {
                    i++;
                }
            }
        }
        for (StageTask stageTask : ready) {
            ThreadManager.post(ThreadManager.THREAD_UI, stageTask.task);
        }
    }

    /** Same as {@link #enterStage}. */
    public void runStage(StartupStage stage) {
        enterStage(stage);
    }

    private static final class StageTask {
        final Runnable task;
        final StartupStage stage;
        final StartupCharacter character;
        final int priority;

        StageTask(Runnable task, StartupStage stage, StartupCharacter character, int priority) {
            this.task = task;
            this.stage = stage;
            this.character = character;
            this.priority = priority;
        }
    }
}
