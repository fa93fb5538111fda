// Stand-in for the task scheduling library (com.alibaba.android.onescheduler), which no public
// registry serves: named tasks with a group, type and priority, run on a shared thread pool; a task
// of a group that the app configured (scheduler.TaskGroupCenter) runs under that group's limit.
package com.alibaba.android.onescheduler;

/** How urgent a task is; later constants run first. */
public enum Priority {
    LOW(0),
    NORMAL(1),
    HIGH(2),
    IMMEDIATE(3);

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The priority of the given value; NORMAL for an unknown one. */
    public static Priority fromValue(int value) {
        for (Priority p : values()) {
            if (p.value == value) {
                return p;
            }
        }
        return NORMAL;
    }
}
