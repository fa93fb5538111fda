/*
 * Startup phases for every scene other than chat, chosen by SwitchingLauncherTaskGroup and built
 * on the shared phases of BaseLauncherTaskGroup. It keeps 80 and 1037 in the first-frame phase.
 * Most graph edges sit in the dependent phase, where 25 fans out to 29 and 41 and each of those
 * fans out further. Two CMS flags shape the graph: one adds a background task, and the other
 * decides whether 49 runs as a main task or stays lazy in the base group.
 */
package com.alrivik.startup.launcher.impl;

import cms.CmsConfig;
import taskgraph.TaskGraphBuilder;

public class DefaultLauncherTaskGroup extends BaseLauncherTaskGroup {
    @Override
    public void addBackgroundTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.addTask(1015);
        taskGraphBuilder.addTask(1026);
        taskGraphBuilder.addTask(1036);
        // The default is false, so 83 is added only when the CMS switch is on; the chat group
        // never adds it.
        if (CmsConfig.getBoolean("cms_init_download_amap", false)) {
            taskGraphBuilder.addTask(83);
        }
    }

    @Override
    public void addMainTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.addTask(46);
        taskGraphBuilder.addTask(60);

        taskGraphBuilder.addTask(30);
        taskGraphBuilder.addTask(33);
        taskGraphBuilder.addTask(36);
        taskGraphBuilder.addTask(37);
        taskGraphBuilder.addTask(32);
        taskGraphBuilder.addTask(42);

        // This uses the same key and default as BaseLauncherTaskGroup.addServiceTasks but the
        // opposite branch, so 49 is either a main task here or a lazy task there.
        if (CmsConfig.getBoolean("cms_init_voice_recognition_sdk_opt_enable", true)) {
            taskGraphBuilder.addTask(49);
        }


        taskGraphBuilder.addTask(55);
        taskGraphBuilder.addTask(56);
        taskGraphBuilder.addTask(61);
        taskGraphBuilder.addTask(58);
        taskGraphBuilder.addTask(62);

        taskGraphBuilder.addTask(65);
        taskGraphBuilder.addTask(69);
        taskGraphBuilder.addTask(75);
        taskGraphBuilder.addTask(1023);
        taskGraphBuilder.addTask(81);
        taskGraphBuilder.addTask(1055);

    }

    @Override
    public void addIdleTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.addTask(1014);
        taskGraphBuilder.addTask(1034);
        taskGraphBuilder.addTask(1021);
        taskGraphBuilder.addTask(1022);
        taskGraphBuilder.addTask(1027);
        taskGraphBuilder.addTask(1028);
        taskGraphBuilder.addTask(66);

    }

    /**
     * Empty, like the chat group's extra phase.
     */
    @Override
    public void addExtraTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {

    }

    @Override
    public void addFirstFrameTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.addTask(44);
        // 84 is chained after 79 through the builder that addTask returns.
        taskGraphBuilder.addTask(79).then(84);

        taskGraphBuilder.addTask(80);

        taskGraphBuilder.addTask(1037);
    }

    @Override
    public void addUiTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.after(38).then(31);

        taskGraphBuilder.addTask(26);
    }

    @Override
    public void addLowPriorityTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {

        taskGraphBuilder.addTask(1007);
        taskGraphBuilder.addTask(1008);
        taskGraphBuilder.addTask(1009);
        taskGraphBuilder.addTask(1010);
        taskGraphBuilder.addTask(1030);
        taskGraphBuilder.addTask(1029);
        taskGraphBuilder.addTask(1011);
        taskGraphBuilder.addTask(1012);
        taskGraphBuilder.addTask(1013);

    }

    @Override
    public void addDependentTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {

        taskGraphBuilder.after(25).then(29,41);
        // Unlike in the chat group, 22 and 23 are attached under 41 here, together with 24 and 40.
        taskGraphBuilder.after(41).then(22,23, 24, 40);
        // Extends the chain from 25 to give 25→29→1039 and 25→29→70.
        taskGraphBuilder.after(29).then(1039, 70);

        taskGraphBuilder.addTask(78);

        taskGraphBuilder.addTask(67);

        taskGraphBuilder.addTask(21);

        taskGraphBuilder.addTask(64);
        // Only this group adds 1052.
        taskGraphBuilder.addTask(1052);

        taskGraphBuilder.addTask(72);

        // Registered lazily, as 50 is in the base core phase.
        taskGraphBuilder.addLazyTask(20);
    }

    @Override
    public void addLateTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        // Same late set as the chat group plus 1054 and 1057, with 1051 and 1056 moved to the
        // front.
        taskGraphBuilder.addTask(1051);
        taskGraphBuilder.addTask(1056);
        taskGraphBuilder.addTask(1024);
        // 1002 is chained after 1001, the only edge in this phase.
        taskGraphBuilder.after(1001).then(1002);
        taskGraphBuilder.addTask(1025);
        taskGraphBuilder.addTask(1020);
        taskGraphBuilder.addTask(1018);
        taskGraphBuilder.addTask(1003);
        taskGraphBuilder.addTask(1004);
        taskGraphBuilder.addTask(1006);
        taskGraphBuilder.addTask(1031);

        taskGraphBuilder.addTask(1045);
        taskGraphBuilder.addTask(1032);
        taskGraphBuilder.addTask(1033);

        taskGraphBuilder.addTask(1035);
        taskGraphBuilder.addTask(1038);

        taskGraphBuilder.addTask(1040);
        taskGraphBuilder.addTask(1041);
        taskGraphBuilder.addTask(1042);
        taskGraphBuilder.addTask(1043);
        taskGraphBuilder.addTask(1044);
        taskGraphBuilder.addTask(1047);
        taskGraphBuilder.addTask(1048);
        taskGraphBuilder.addTask(76);
        taskGraphBuilder.addTask(1046);

        taskGraphBuilder.addTask(1050);
        taskGraphBuilder.addTask(1054);
        taskGraphBuilder.addTask(1057);
    }
}
