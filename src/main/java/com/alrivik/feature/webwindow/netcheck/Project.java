/*
 * Runs a queue of tasks one at a time and decides when the whole project is finished.
 * ProjectBuilder creates tasks through a ReloadTaskFactory, numbers them from 0, sets this project
 * as their listener and fixes the total count on build. start marks the project running, notifies
 * listeners and runs the first task. Each onTaskDone notifies listeners and then finishes the
 * project according to its FinishedType, runs the next task, or blocks.
 */
package com.alrivik.feature.webwindow.netcheck;

import com.alrivik.feature.webwindow.netcheck.task.Task;
import com.alrivik.feature.webwindow.netcheck.task.reload.ReloadTaskFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class Project implements Task.TaskListener {
    /**
     * Defaults are: continue after each task, finish only after all tasks, state 100, and an empty
     * listener list.
     */
    public static ProjectBuilder create(ReloadTaskFactory factory) {
        Project project = new Project();
        project.listeners = null;
        project.continueOnError = true;
        project.state = 100;
        project.finishedType = FinishedType.ALL;
        project.taskQueue = new LinkedList< >();
        project.listeners = new ArrayList< >();
        return new ProjectBuilder(project, factory);
    }


    private List<ProjectListener> listeners;
    private boolean continueOnError;
    private int taskCount;
    // 100 初始，102 阻塞，103 运行中，104 结束
    protected int state;
    private Queue<Task> taskQueue;
    private Task currentTask;
    private FinishedType finishedType;


    static void setFinishedType(Project project, FinishedType finishedType) {
        project.finishedType = finishedType;
    }

    static void setContinueOnError(Project project, boolean continueOnError) {
        project.continueOnError = continueOnError;
    }

    /**
     * 设置SubTask总数
     *
     * @param project   容器
     * @param taskCount Task总数
     */
    static void setTaskCount(Project project, int taskCount) {
        project.taskCount = taskCount;
    }

    /**
     * A null task means no task ever ran, so the project finishes unconditionally. Otherwise it
     * finishes on a success under TYPE_SUCCESS, on a failure under TYPE_FAILED, or when the task
     * is the last by index; with 3 tasks that is index 2, because taskCount is 3. Listeners get
     * onProjectFinished before the state becomes 104.
     */
    private boolean tryFinish(Task task, boolean Success) {
        boolean finished = false;
        if (task == null) {
            for (ProjectListener o : listeners) {
                o.onProjectFinished(this, task);
            }
            finished = true;
            doFinished();
        } else {
            if (finishedType == FinishedType.TYPE_SUCCESS && Success) {
                for (ProjectListener o : listeners) {
                    o.onProjectFinished(this, task);
                }
                finished = true;
            } else if (finishedType == FinishedType.TYPE_FAILED && !Success) {
                for (ProjectListener o : listeners) {
                    o.onProjectFinished(this, task);
                }
                finished = true;
            } else if (task.getIndex() == this.taskCount - 1) {
                for (ProjectListener o : listeners) {
                    o.onProjectFinished(this, task);
                }
                finished = true;
            }
            task.toString();
            if (finished) {
                doFinished();
            }
        }
        return finished;
    }

    @Override
    public void onTaskDone(Task task) {
        for (ProjectListener o : listeners) {
            o.onTaskComplete(this, task, true);
        }

        // Every completion reaches this path as a success. If the project did not finish,
        // continueOnError decides whether the next task runs now or the state becomes 102, which
        // lasts until a caller invokes runNextTask.
        if (!tryFinish(task, true)) {
            if (continueOnError) {
                runNextTask();
            } else {
                state = 102;
            }
        }
    }

    private void doFinished() {
        state = 104;
    }


    void addTask(Task task) {
        ((LinkedList<Task>) taskQueue).add(task);
    }

    public int getState() {
        return this.state;
    }

    public Task getCurrentTask() {
        return this.currentTask;
    }

    /**
     * 获取等待执行任务数
     */
    public int getPendingCount() {
        return ((LinkedList<Task>) taskQueue).size();
    }

    public boolean hasPendingTasks() {
        return ((LinkedList<Task>) taskQueue).size() > 0;
    }

    /**
     * A listener already present by equals is not added again, so it is notified once per event.
     */
    public void addListener(ProjectListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        state = 103;
        for (ProjectListener o : listeners) {
            o.onProjectStarted(this);
        }
        runNextTask();
    }

    /**
     * Takes the next queued task and executes it as currentTask, then returns true. When the queue
     * is empty it re-checks currentTask for finishing and returns false. A project started with no
     * tasks ends here, because currentTask is still null.
     */
    public synchronized boolean runNextTask() {
        Task task = ((LinkedList<Task>) taskQueue).poll();
        if (task != null) {
            state = 103;
            currentTask = task;
            task.toString();
            currentTask.execute();
            return true;
        }
        tryFinish(currentTask, true);
        return false;
    }

    public void removeListener(ProjectListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public static class ProjectBuilder {
        private Project project;
        private int taskCount = 0;
        private ReloadTaskFactory taskFactory;

        ProjectBuilder(Project project, ReloadTaskFactory taskFactory) {
            this.project = project;
            this.taskFactory = taskFactory;
        }

        /**
         * A null result from the factory is skipped without using up an index, so the indices stay
         * contiguous and match the final taskCount.
         */
        public ProjectBuilder addTask(String taskType, String params) {
            Task task = taskFactory.createTask(taskType, params);
            if (task != null) {
                task.setIndex(this.taskCount);
                task.setListener(project);
                project.addTask(task);
                this.taskCount++;
            }
            return this;
        }

        /**
         * 设置Task总数并返回Project，之后Builder不再持有该Project
         *
         * @return Project对象一个
         */
        public Project build() {
            // Because the project is released here, setContinueOnError and setFinishedType must be
            // called before build.
            Project.setTaskCount(project, taskCount);
            Project result = this.project;
            this.project = null;
            return result;
        }

        /**
         * 设置Task完成后项目未结束时是否继续执行下一个Task
         *
         * @param isContinueOnError true 继续 false 阻塞
         */
        public void setContinueOnError(boolean isContinueOnError) {
            Project.setContinueOnError(this.project, isContinueOnError);
        }

        /**
         * 设置任务结束条件
         *
         * @param finishedType 结束方式
         */
        public void setFinishedType(FinishedType finishedType) {
            Project.setFinishedType(this.project, finishedType);
        }
    }

    public interface ProjectListener {
        void onTaskComplete(Project p, Task task, boolean success);

        void onProjectFinished(Project p, Task task);

        void onProjectStarted(Project p);
    }

    public enum FinishedType {
        /**
         * 任一一个Task 成功完成后 执行后续操作，如果所有Task失败，也会结束，可以配合setContinueOnError使用
         */
        TYPE_SUCCESS,
        /**
         * 任一一个Task 失败后 执行后续操作，如果所有Task成功，也会结束，可以配合setContinueOnError使用
         */
        TYPE_FAILED,
        /**
         * 等待所有Task执行完后才结束
         */
        ALL
    }
}
