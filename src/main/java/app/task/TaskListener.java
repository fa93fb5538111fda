/*
 * Callback that receives the TaskInfo of a task once it succeeds or fails.
 */
package app.task;

/**
 * Description: 任务执行结果回调
 */
public interface TaskListener {
    public void onSuccess(TaskInfo taskInfo);
    public void onFailure(TaskInfo taskInfo);
}
