package com.uc.util.base.thread;

/** How urgent the tasks of a thread pool are; a larger value is more urgent. */
public enum Priority {
    LOW(0),
    NORMAL(1),
    HIGH(2);

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
