/*
 * Runs the runnable given at construction, on the calling thread, each time runTask is called.
 */
package app.channel.method;

public class TaskRunner2 {
    final Runnable task;
    public TaskRunner2(MethodCallBase methodCall, Runnable runnable) {
        this.task = runnable;
    }

    public void runTask() {
        task.run();
    }

}
