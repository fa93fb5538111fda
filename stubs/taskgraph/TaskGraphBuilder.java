/*
 * Stand-in for the graph builder of the start-up task-graph library (package taskgraph), outside
 * code that no registry serves.
 */
package taskgraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the tasks of the start-up graph by id and the edges between them (an edge from A to B
 * means B runs only after A). A task added twice is one node; an edge added twice is one edge.
 * Tasks keep the order in which they were first named.
 *
 * @param <K> the task id type
 */
public class TaskGraphBuilder<K> {

    private final Map<K, Set<K>> mChildren = new LinkedHashMap<>();
    private final Set<K> mLazy = new LinkedHashSet<>();
    private final Set<K> mEager = new LinkedHashSet<>();
    private K mRoot;

    /** Sets the root task, the one the graph starts from, and adds it. */
    public TaskGraphBuilder<K> setRoot(K id) {
        mRoot = id;
        addNode(id, true);
        return this;
    }

    /** The root task, or null if none was set. */
    public K getRoot() {
        return mRoot;
    }

    /** Adds a task; the returned step adds tasks that run after it. */
    public Then<K> addTask(K id) {
        addNode(id, true);
        return new Then<>(this, id);
    }

    /**
     * Adds a task that is not needed to start: it runs after all other tasks, unless another task
     * waits for it or it is also added as a plain task.
     */
    public TaskGraphBuilder<K> addLazyTask(K id) {
        addNode(id, false);
        return this;
    }

    /** Names a task (adding it if new); the returned step adds tasks that run after it. */
    public Then<K> after(K id) {
        return addTask(id);
    }

    /** Adds both tasks and an edge: {@code to} runs after {@code from}. */
    public TaskGraphBuilder<K> addEdge(K from, K to) {
        addNode(from, true);
        addNode(to, true);
        mChildren.get(from).add(to);
        return this;
    }

    private void addNode(K id, boolean eager) {
        if (id == null) {
            throw new NullPointerException("task id is null");
        }
        if (!mChildren.containsKey(id)) {
            mChildren.put(id, new LinkedHashSet<>());
        }
        if (eager) {
            mEager.add(id);
        } else {
            mLazy.add(id);
        }
    }

    /** Every task, in the order it was first named. */
    public List<K> getTasks() {
        return new ArrayList<>(mChildren.keySet());
    }

    /** The tasks that run after this one. */
    public Set<K> getChildren(K id) {
        Set<K> set = mChildren.get(id);
        return set == null ? Collections.<K>emptySet() : Collections.unmodifiableSet(set);
    }

    /** Whether the task only runs after all others (added lazily only, and nothing waits for it). */
    public boolean isLazy(K id) {
        return mLazy.contains(id) && !mEager.contains(id) && getChildren(id).isEmpty();
    }

    /** The step returned by {@link #addTask} and {@link #after}. */
    public static final class Then<K> {
        private final TaskGraphBuilder<K> mBuilder;
        private final K mFrom;

        Then(TaskGraphBuilder<K> builder, K from) {
            mBuilder = builder;
            mFrom = from;
        }

        /** Adds these tasks, each to run after the task this step was made for. */
        @SafeVarargs
        public final TaskGraphBuilder<K> then(K... ids) {
            for (K id : ids) {
                mBuilder.addEdge(mFrom, id);
            }
            return mBuilder;
        }
    }
}
