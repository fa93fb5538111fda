/*
 * Builds the launcher's shared startup graph by joining integer task ids through a
 * TaskGraphBuilder, phase by phase: root, pre-init, service, parallel, core and chained. The class
 * is abstract and leaves the other phases, such as main, first-frame and late tasks, to
 * subclasses, which all share the edges added here. The root edges depend on the process kind, and
 * a CMS flag decides whether task 49 is placed here or in the subclasses.
 */
package com.alrivik.startup.launcher.impl;

import com.alrivik.config.RuntimeSettings;

import cms.CmsConfig;
import taskgraph.TaskGraphBuilder;
import taskgroup.TaskGroup;

abstract class BaseLauncherTaskGroup implements TaskGroup<Integer> {

    @Override
    public void addRootTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        // Node 0 is the root and node 1 hangs under it in every process; only the fan-out below 1
        // depends on the process.
        Integer rootId = 0;
        taskGraphBuilder.setRoot(rootId);
        Integer initSubTaskId = 1;
        taskGraphBuilder.addEdge(rootId, initSubTaskId);
        // isolated, sandboxed and GPU processes only get the root tasks
        if (!RuntimeSettings.sIsIsolateProcess &&
                !RuntimeSettings.sProcessName.endsWith(":sandboxed_privilege_process0") &&
                !RuntimeSettings.sProcessName.endsWith(":gpu_process")) {
            taskGraphBuilder.addEdge(initSubTaskId, 2);
            taskGraphBuilder.addEdge(initSubTaskId, 3);
            taskGraphBuilder.addEdge(initSubTaskId, 5);
            taskGraphBuilder.addEdge(initSubTaskId, 6);
            taskGraphBuilder.addEdge(initSubTaskId, 12);
            taskGraphBuilder.addEdge(initSubTaskId, 8);
            taskGraphBuilder.addEdge(initSubTaskId, 9);
            taskGraphBuilder.addEdge(initSubTaskId,10);

            taskGraphBuilder.addEdge(initSubTaskId, 11);
            // addCoreTasks also adds 10 with its own children, so 10 gains child 33 only outside
            // the restricted processes.
            taskGraphBuilder.addEdge(10, 33);
        }
    }

    @Override
    public void addPreInitTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        // Unlike addRootTasks, this method adds its edges, including 1→2, without the process
        // check.
        taskGraphBuilder.addEdge(0, 1);
        taskGraphBuilder.addEdge(0, 68);
        taskGraphBuilder.addEdge(1, 82);
        taskGraphBuilder.addEdge(1, 43);
        taskGraphBuilder.addEdge(1, 59);
        taskGraphBuilder.addEdge(1, 2);
    }

    @Override
    public void addServiceTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.after(19).then(51);
        taskGraphBuilder.addTask(16).then(39);
        taskGraphBuilder.addEdge(39, 77);
        // The flag is read with default true. When it is off, 49 becomes lazy here.
        // ChatLauncherTaskGroup and DefaultLauncherTaskGroup add 49 as a main task only when the
        // flag is on, so while the flag holds one value, 49 is placed in exactly one way.
        if (!CmsConfig.getBoolean("cms_init_voice_recognition_sdk_opt_enable", true)) {
            taskGraphBuilder.addLazyTask(49);
        }
    }

    @Override
    public void addParallelTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.after(3).then(5, 12, 9, 18, 63, 11, 71);
    }

    @Override
    public void addCoreTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.addTask(15);
        taskGraphBuilder.addTask(6);
        taskGraphBuilder.addTask(48);
        taskGraphBuilder.addTask(8);
        taskGraphBuilder.addTask(10);
        taskGraphBuilder.addEdge(10, 34);
        taskGraphBuilder.addEdge(10, 35);
        taskGraphBuilder.addEdge(10, 90);
        taskGraphBuilder.addEdge(10, 28);
        taskGraphBuilder.addLazyTask(50);
    }

    @Override
    public void addChainedTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.after(15).then(17);
        taskGraphBuilder.after(17).then(47);
    }

    public BaseLauncherTaskGroup() {
    }
}
