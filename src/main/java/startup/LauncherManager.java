package startup;

import app.launcher.stats.LauncherTaskStats;

import com.alrivik.startup.launcher.impl.LauncherTaskFactory;
import com.alrivik.startup.launcher.impl.NullTaskLogRunnable;
import com.alrivik.startup.launcher.impl.SwitchingLauncherTaskGroup;
import com.taobao.android.job.core.task.c_2;
import com.taobao.android.job.core.task.d_2;

import launchstage.LaunchStage;
import taskgraph.TaskGraphBuilder;
import taskgroup.TaskGroup;

/**
 * Runs the start tasks. The config names the factory that gives each task id its task (tasks are
 * registered there at start-up) and the group that declares the task graph; {@link #start()}
 * builds the graph from every phase of the group and runs it once, each task after the ones it
 * waits for, then reports the stage's timing to {@link LauncherTaskStats}.
 */
public class LauncherManager {

    /** What the launcher runs, and how much it logs and reports. */
    public static final class Config {
        /** The tasks by id; a task id with no task registered is logged and skipped. */
        public LauncherTaskFactory taskFactory = new LauncherTaskFactory();
        /** Declares the task graph. */
        public TaskGroup<Integer> taskGroup = new SwitchingLauncherTaskGroup();
        /** Whether each task's cost is measured and logged. */
        public boolean printLog = true;
        /** Whether the stage and task timings are reported after the run. */
        public boolean statEnabled;
    }

    private static final String STAGE_NAME = "launch";

    private static volatile LauncherManager sInstance;

    private final Config mConfig = new Config();
    private LaunchStage<Integer, Void> mStage;

    public static LauncherManager getInstance() {
        if (sInstance == null) {
            synchronized (LauncherManager.class) {
                if (sInstance == null) {
                    sInstance = new LauncherManager();
                }
            }
        }
        return sInstance;
    }

    private LauncherManager() {
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * Builds the graph from the config's group and runs it on the calling thread. Only the first
     * call runs anything; later calls return the same stage.
     */
    public LaunchStage<Integer, Void> start() {
        LaunchStage<Integer, Void> stage;
        synchronized (this) {
            if (mStage != null) {
                return mStage;
            }
            TaskGraphBuilder<Integer> builder = new TaskGraphBuilder<>();
            mConfig.taskGroup.addAllTasks(builder);
            final LauncherTaskFactory factory = mConfig.taskFactory;
            stage = new LaunchStage<>(STAGE_NAME, builder, id -> {
                d_2<Integer, Void> task = factory.createTask(id);
                if (task == null) {
                    new NullTaskLogRunnable(id).run();
                }
                return task;
            });
            mStage = stage;
        }
        c_2 info = stage.run();
        if (stage.isFinished()) {
            LauncherTaskStats.reportLaunchStages(stage, info);
        }
        return stage;
    }

    /** The stage started by {@link #start()}, or null before it. */
    public synchronized LaunchStage<Integer, Void> getStage() {
        return mStage;
    }
}
