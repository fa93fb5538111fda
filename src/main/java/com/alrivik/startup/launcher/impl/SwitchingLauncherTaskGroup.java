/*
 * Chooses the chat or default task group once, from the startup scene, and forwards the
 * subclass-level phases to it. The root, pre-init, parallel and core phases are not forwarded;
 * they run the inherited base code directly. The forwarded chained and service phases reach that
 * same base code through the delegate, so only the remaining phases differ by scene.
 */
package com.alrivik.startup.launcher.impl;

import android.text.TextUtils;

import startup.config.StartUpConfig;
import taskgraph.TaskGraphBuilder;
import taskgroup.TaskGroup;

/**
 * Description: 这里需要区分业务获取 TaskGroup
 */
public class SwitchingLauncherTaskGroup extends BaseLauncherTaskGroup {
    /**
     * Null until the first forwarded call, then fixed for this instance even if the scene changes
     * later.
     */
    private TaskGroup<Integer> taskGroup;

    private TaskGroup<Integer> getTaskGroup() {
        if (taskGroup == null) {
            // Requires an exact match on CHAT; any other scene, including null, gives the default
            // group.
            taskGroup = TextUtils.equals(StartUpConfig.getInstance().getStartUpScene(), "CHAT")
                    ? new ChatLauncherTaskGroup() : new DefaultLauncherTaskGroup();
        }
        return taskGroup;
    }

    @Override
    public void addChainedTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        // Neither group overrides this phase, so BaseLauncherTaskGroup's chain 15→17→47 applies in
        // every scene.
        getTaskGroup().addChainedTasks(taskGraphBuilder);
    }

    @Override
    public void addBackgroundTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        getTaskGroup().addBackgroundTasks(taskGraphBuilder);
    }

    @Override
    public void addMainTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        getTaskGroup().addMainTasks(taskGraphBuilder);
    }

    @Override
    public void addIdleTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        getTaskGroup().addIdleTasks(taskGraphBuilder);
    }

    @Override
    public void addExtraTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        getTaskGroup().addExtraTasks(taskGraphBuilder);
    }

    @Override
    public void addFirstFrameTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        getTaskGroup().addFirstFrameTasks(taskGraphBuilder);
    }

    @Override
    public void addUiTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        getTaskGroup().addUiTasks(taskGraphBuilder);
    }

    @Override
    public void addLowPriorityTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        getTaskGroup().addLowPriorityTasks(taskGraphBuilder);
    }

    @Override
    public void addDependentTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        getTaskGroup().addDependentTasks(taskGraphBuilder);
    }

    @Override
    public void addLateTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        getTaskGroup().addLateTasks(taskGraphBuilder);
    }

    @Override
    public void addServiceTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        // Reaches BaseLauncherTaskGroup.addServiceTasks through the delegate, including its
        // flag-dependent lazy placement of 49.
        getTaskGroup().addServiceTasks(taskGraphBuilder);
    }
}
