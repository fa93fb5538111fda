/*
 * Startup phases for the chat scene, built on the shared phases in BaseLauncherTaskGroup. Compared
 * with DefaultLauncherTaskGroup, it pulls tasks forward into the main phase. It places 80 and 1037
 * here instead of in first-frame. It also places 21, 64, 67, the edges 41→22 and 41→23, and the
 * chain from 29 to 1039 and 70 here instead of in the dependent phase. It never adds the
 * flag-guarded task 83, nor 1052, 1054 or 1057.
 */
package com.alrivik.startup.launcher.impl;

import cms.CmsConfig;
import taskgraph.TaskGraphBuilder;

public class ChatLauncherTaskGroup extends BaseLauncherTaskGroup {
    @Override
    public void addFirstFrameTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.addTask(44);
        // 79 is added and 84 is chained after it through the builder that addTask returns.
        taskGraphBuilder.addTask(79).then(84);
    }


    @Override
    public void addBackgroundTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.addTask(1015);
        taskGraphBuilder.addTask(1026);
        taskGraphBuilder.addTask(1036);
    }

    @Override
    public void addMainTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {

        taskGraphBuilder.addTask(1037);
        // These edges hang 22 and 23 under 41 from the main phase; addDependentTasks links 41
        // itself under 25.
        taskGraphBuilder.addEdge(41, 22);
        taskGraphBuilder.addEdge(41, 23);

        taskGraphBuilder.addTask(80);
        // BaseLauncherTaskGroup.addCoreTasks also adds 15, where it heads the chain 15→17→47 from
        // addChainedTasks.
        taskGraphBuilder.addTask(15);
        taskGraphBuilder.addTask(64);

        taskGraphBuilder.addTask(67);
        // addDependentTasks places node 29 under 25.
        taskGraphBuilder.after(29).then(1039, 70);

        taskGraphBuilder.addTask(21);


        taskGraphBuilder.addTask(46);
        taskGraphBuilder.addTask(60);

        taskGraphBuilder.addTask(30);
        // BaseLauncherTaskGroup.addRootTasks also links 33 under 10 outside the restricted
        // processes.
        taskGraphBuilder.addTask(33);
        taskGraphBuilder.addTask(36);
        taskGraphBuilder.addTask(37);
        taskGraphBuilder.addTask(32);
        taskGraphBuilder.addTask(42);

        // This is the counterpart of the lazy placement in BaseLauncherTaskGroup.addServiceTasks,
        // with the same key and default but the opposite branch.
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
     * Left empty, as in the default group; the chat scene registers no extra tasks.
     */
    @Override
    public void addExtraTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {

    }

    @Override
    public void addUiTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        // 31 is chained after 38; neither id appears anywhere else in these groups.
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

        // 25 fans out to 29 and 41, the nodes on which addMainTasks hangs further tasks.
        taskGraphBuilder.after(25).then(29,41);
        taskGraphBuilder.after(41).then(24, 40);
        taskGraphBuilder.addTask(78);

        taskGraphBuilder.addTask(72);

        // 20 is registered lazily, like 50 and, when the voice flag is off, 49 in the base group.
        taskGraphBuilder.addLazyTask(20);
    }

    @Override
    public void addLateTasks(TaskGraphBuilder<Integer> taskGraphBuilder) {
        taskGraphBuilder.addTask(1024);
        // 1002 is chained after 1001; this is the only dependency in this phase.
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
        taskGraphBuilder.addTask(1051);

        taskGraphBuilder.addTask(1056);

    }
}
