/*
 * Answers TaskCallbackHub's task queries from the TaskGroupCenter it was built with. A FutureTask
 * maps to the task recorded in the center's taskMap, and a task type maps to the names of the
 * recorded tasks of that type.
 */
package scheduler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.TaskType;

import java.util.List;
import java.util.concurrent.FutureTask;

class GroupTaskQueryProvider implements TaskQueryProvider {

    final TaskGroupCenter registry;

    GroupTaskQueryProvider(TaskGroupCenter registry) {
        this.registry = registry;
    }

    @NonNull
    @Override
    public OneCommonTask getTask(FutureTask futureTask) {
        // Yields null for a future that was never recorded or has already been removed by
        // TaskRemovedListener.
        return registry.taskMap.get(futureTask);
    }

    @Nullable
    @Override
    public List<String> getTaskNames(TaskType taskType) {
        // A null type yields null; otherwise a fresh list, empty when no recorded task matches.
        return TaskGroupCenter.listTaskNames(registry, taskType);
    }

}
