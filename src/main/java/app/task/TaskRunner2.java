/*
 * Runs a task described by TaskInfo and reports its outcome to a TaskListener.
 */
package app.task;

/**
 * Description: Task执行器
 */
public interface TaskRunner2 {
    public void execute(TaskInfo taskInfo, TaskListener taskListener);
}
