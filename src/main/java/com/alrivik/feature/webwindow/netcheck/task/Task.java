package com.alrivik.feature.webwindow.netcheck.task;

/**
 * One step of a network check project. It knows its place in the project, runs in
 * {@link #execute()}, and tells its listener when it is done through {@link #notifyDone()}.
 */
public abstract class Task {

    /** Hears that a task finished. */
    public interface TaskListener {
        void onTaskDone(Task task);
    }

    private int index;
    private TaskListener listener;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /** Runs the step; a subclass calls {@link #notifyDone()} when it is over. */
    public abstract void execute();

    protected void notifyDone() {
        TaskListener l = listener;
        if (l != null) {
            l.onTaskDone(this);
        }
    }
}
