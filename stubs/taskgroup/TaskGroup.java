/*
 * Stand-in for the task-group type of the start-up task-graph library (package taskgroup), outside
 * code that no registry serves.
 */
package taskgroup;

import taskgraph.TaskGraphBuilder;

/**
 * Declares the start-up task graph phase by phase. The launcher calls the phases in the order they
 * are declared here, all on one {@link TaskGraphBuilder}, so an edge may join tasks of different
 * phases.
 *
 * @param <K> the task id type
 */
public interface TaskGroup<K> {

    void addRootTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addPreInitTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addServiceTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addParallelTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addCoreTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addChainedTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addFirstFrameTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addBackgroundTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addMainTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addIdleTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addExtraTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addUiTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addLowPriorityTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addDependentTasks(TaskGraphBuilder<K> taskGraphBuilder);

    void addLateTasks(TaskGraphBuilder<K> taskGraphBuilder);

    /** Calls every phase above, in order, on the one builder. */
    default void addAllTasks(TaskGraphBuilder<K> builder) {
        addRootTasks(builder);
        addPreInitTasks(builder);
        addServiceTasks(builder);
        addParallelTasks(builder);
        addCoreTasks(builder);
        addChainedTasks(builder);
        addFirstFrameTasks(builder);
        addBackgroundTasks(builder);
        addMainTasks(builder);
        addIdleTasks(builder);
        addExtraTasks(builder);
        addUiTasks(builder);
        addLowPriorityTasks(builder);
        addDependentTasks(builder);
        addLateTasks(builder);
    }
}
