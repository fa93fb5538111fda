/*
 * Adapts a Runnable into a named Task, so it can go to the background pool through schedule(); a
 * null runnable makes execute do nothing.
 */
package com.uc.compass.base.task;

/** A task made of a name and a runnable. */
public class CommonTask extends Task {
    private final String name;
    private final Runnable runnable;

    public CommonTask(String name, Runnable runnable) {
        this.name = name;
        this.runnable = runnable;
    }

    @Override
    public void execute() {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
