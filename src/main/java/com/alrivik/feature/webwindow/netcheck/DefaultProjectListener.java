/*
 * Project listener that ignores all three callbacks; extending it lets a caller override only the
 * ones it needs.
 */
package com.alrivik.feature.webwindow.netcheck;

import com.alrivik.feature.webwindow.netcheck.task.Task;

public class DefaultProjectListener implements Project.ProjectListener {


    @Override
    public void onTaskComplete(Project p, Task task, boolean success) {

    }

    @Override
    public void onProjectFinished(Project p, Task task) {
    }

    @Override
    public void onProjectStarted(Project p) {

    }
}
