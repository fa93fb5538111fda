/*
 * Lets a callback hub look up tasks without knowing where they are stored. It maps a FutureTask to
 * its task, or a task type to task names, and either result may be null.
 */
package scheduler;

import androidx.annotation.Nullable;

import com.alibaba.android.onescheduler.OneCommonTask;
import com.alibaba.android.onescheduler.TaskType;

import java.util.List;
import java.util.concurrent.FutureTask;

public interface TaskQueryProvider {

    @Nullable
    OneCommonTask getTask(FutureTask futureTask);

    @Nullable
    List<String> getTaskNames(TaskType taskType);

}
