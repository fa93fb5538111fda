/*
 * Stand-in for the launch stage of the start-up task-graph library (package launchstage), outside
 * code that no registry serves.
 */
package launchstage;

import android.os.Looper;
import android.util.Log;

import com.taobao.android.job.core.task.b_2;
import com.taobao.android.job.core.task.c_2;
import com.taobao.android.job.core.task.d_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taskgraph.TaskGraphBuilder;

/**
 * Runs one built task graph: each task once, only after every task it waits for has finished, in
 * the order the tasks were named where the graph leaves the order open; lazy tasks run after all
 * others. A task whose {@link d_2#intercept(b_2)} returns true runs, and frees the tasks that wait
 * for it, when its chain's {@link b_2#proceed()} is called. Records when and on which thread every
 * task ran, and the same for the whole stage.
 *
 * @param <K> the task id type
 * @param <V> the task result type
 */
public class LaunchStage<K, V> {

    private static final String TAG = "LaunchStage";

    /** Gives the task to run for an id; null when none is registered. */
    public interface TaskProvider<K, V> {
        d_2<K, V> provideTask(K id);
    }

    private final String mName;
    private final TaskGraphBuilder<K> mGraph;
    private final TaskProvider<K, V> mProvider;

    private final Map<K, Integer> mWaiting = new HashMap<>();
    private final ArrayDeque<K> mReady = new ArrayDeque<>();
    private final Set<K> mDone = new HashSet<>();
    private final Set<K> mStarted = new HashSet<>();
    private final Map<K, c_2> mExecInfos = new LinkedHashMap<>();
    private final c_2 mStageInfo = new c_2();
    private List<K> mLazy = new ArrayList<>();
    private int mHeld;
    private boolean mDraining;
    private boolean mRunCalled;
    private boolean mFinished;

    public LaunchStage(String name, TaskGraphBuilder<K> graph, TaskProvider<K, V> provider) {
        mName = name == null ? "" : name;
        mGraph = graph;
        mProvider = provider;
    }

    /** The stage's name. */
    public String getName() {
        return mName;
    }

    /**
     * Runs the stage on the calling thread (tasks released later by {@link b_2#proceed()} run on
     * the thread that calls it). Only the first call does anything. Returns the stage's execution
     * info, filled in once the whole stage has finished.
     */
    public c_2 run() {
        synchronized (this) {
            if (mRunCalled) {
                return mStageInfo;
            }
            mRunCalled = true;
            List<K> tasks = mGraph.getTasks();
            mStageInfo.a = System.currentTimeMillis();
            mStageInfo.c = tasks.size();
            mStageInfo.e = isMainThread();
            mStageInfo.f = Thread.currentThread().getName();
            for (K id : tasks) {
                if (!mWaiting.containsKey(id)) {
                    mWaiting.put(id, 0);
                }
                for (K child : mGraph.getChildren(id)) {
                    Integer n = mWaiting.get(child);
                    mWaiting.put(child, n == null ? 1 : n + 1);
                }
            }
            for (K id : tasks) {
                if (mGraph.isLazy(id) && mWaiting.get(id) == 0) {
                    mLazy.add(id);
                } else if (mWaiting.get(id) == 0) {
                    mReady.add(id);
                }
            }
        }
        drain();
        return mStageInfo;
    }

    /** Whether every task of the stage has run (or had no task to run). */
    public synchronized boolean isFinished() {
        return mFinished;
    }

    /** The stage's own execution info: start, end, task count, how many ran. */
    public synchronized c_2 getExecInfo() {
        return mStageInfo;
    }

    /**
     * The execution info of every task that has run so far, in the order they started; appends one
     * line per task ("id thread start-end duration") to {@code out} when it is not null.
     */
    public synchronized Map<K, c_2> collectExecInfos(StringBuilder out) {
        Map<K, c_2> copy = new LinkedHashMap<>(mExecInfos);
        if (out != null) {
            out.append(mName).append(':');
            for (Map.Entry<K, c_2> entry : copy.entrySet()) {
                c_2 info = entry.getValue();
                out.append('\n').append(entry.getKey()).append(' ').append(info.f).append(' ')
                        .append(info.a).append('-').append(info.b).append(' ')
                        .append(info.b - info.a).append("ms");
            }
        }
        return copy;
    }

    private void drain() {
        synchronized (this) {
            if (mDraining) {
                return;
            }
            mDraining = true;
        }
        boolean clean = false;
        try {
            while (true) {
                K next;
                synchronized (this) {
                    next = mReady.poll();
                    if (next == null && mHeld == 0) {
                        next = takeLeftOver();
                    }
                    if (next == null) {
                        if (mHeld == 0 && !mFinished && mDone.size() == mWaiting.size()) {
                            mFinished = true;
                            mStageInfo.b = System.currentTimeMillis();
                        }
                        // Cleared under the same lock as the last look at the queue, so a task
                        // freed on another thread either is seen here or drains there.
                        mDraining = false;
                        clean = true;
                        return;
                    }
                    if (!mStarted.add(next)) {
                        continue;
                    }
                }
                start(next);
            }
        } finally {
            if (!clean) {
                synchronized (this) {
                    mDraining = false;
                }
            }
        }
    }

    /** Lazy tasks once all others are done; tasks caught in a cycle, in naming order. */
    private K takeLeftOver() {
        if (!mLazy.isEmpty()) {
            if (mDone.size() + mLazy.size() >= mWaiting.size()) {
                return mLazy.remove(0);
            }
        }
        for (K id : mGraph.getTasks()) {
            if (!mStarted.contains(id) && !mLazy.contains(id)) {
                Log.w(TAG, mName + ": task " + id + " waits in a cycle, running it anyway");
                return id;
            }
        }
        return mLazy.isEmpty() ? null : mLazy.remove(0);
    }

    private void start(final K id) {
        d_2<K, V> provided = null;
        try {
            provided = mProvider == null ? null : mProvider.provideTask(id);
        } catch (Throwable t) {
            Log.e(TAG, mName + ": no task for " + id, t);
        }
        final d_2<K, V> task = provided;
        if (task == null) {
            finish(id);
            return;
        }
        final boolean[] proceeded = new boolean[1];
        b_2<K, V> chain = new b_2<K, V>() {
            @Override
            public d_2<K, V> task() {
                return task;
            }

            @Override
            public void proceed() {
                synchronized (proceeded) {
                    if (proceeded[0]) {
                        return;
                    }
                    proceeded[0] = true;
                }
                runTask(id, task);
                synchronized (LaunchStage.this) {
                    mHeld--;
                }
                drain();
            }
        };
        synchronized (this) {
            mHeld++;
        }
        boolean held;
        try {
            held = task.intercept(chain);
        } catch (Throwable t) {
            Log.e(TAG, mName + ": intercept of task " + id + " failed", t);
            held = false;
        }
        if (!held) {
            synchronized (proceeded) {
                if (proceeded[0]) {
                    return;
                }
                proceeded[0] = true;
            }
            runTask(id, task);
            synchronized (this) {
                mHeld--;
            }
        }
    }

    private void runTask(K id, d_2<K, V> task) {
        c_2 info = new c_2();
        info.c = 1;
        info.e = isMainThread();
        info.f = Thread.currentThread().getName();
        info.a = System.currentTimeMillis();
        try {
            task.execute();
            info.d = 1;
        } catch (Throwable t) {
            Log.e(TAG, mName + ": task " + id + " failed", t);
        }
        info.b = System.currentTimeMillis();
        synchronized (this) {
            mExecInfos.put(id, info);
            mStageInfo.d += info.d;
        }
        finish(id);
    }

    private synchronized void finish(K id) {
        if (!mDone.add(id)) {
            return;
        }
        for (K child : mGraph.getChildren(id)) {
            Integer n = mWaiting.get(child);
            int left = n == null ? 0 : n - 1;
            mWaiting.put(child, left);
            if (left == 0 && !mStarted.contains(child)) {
                mReady.add(child);
            }
        }
    }

    private static boolean isMainThread() {
        try {
            return Looper.myLooper() == Looper.getMainLooper();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
