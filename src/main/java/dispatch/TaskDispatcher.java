package dispatch;

/** A scheduler that runs the tasks of the task groups; the groups hand their tasks to it. */
public interface TaskDispatcher {
}
