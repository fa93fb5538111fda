/*
 * Builds a map of launch-stage timing when the launcher config's statEnabled flag is set, and does
 * nothing otherwise. The stage-level entries come from stageExec, and one nested map for each
 * entry of collectExecInfos goes into a list under launchers.
 */
package app.launcher.stats;

import com.bririlin.launcher.task.NormalTask;
import com.taobao.android.job.core.task.c_2;
import com.taobao.android.job.core.task.d_2;
import com.alrivik.startup.launcher.impl.LauncherTaskFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import launchstage.LaunchStage;

import startup.LauncherManager;

public class LauncherTaskStats {
    public static void reportLaunchStages(LaunchStage<Integer, Void> stageNode, c_2 stageExec) {
        if (LauncherManager.getInstance().getConfig().statEnabled) {
            Map<Integer, c_2> execInfos = stageNode.collectExecInfos(new StringBuilder());
            String stageName = stageNode.getName();
            HashMap stageStats = new HashMap(8);
            stageStats.put("stage_name", stageName);
            stageStats.put("stage_start", Long.valueOf(stageExec.a));
            stageStats.put("stage_end", Long.valueOf(stageExec.b));
            // Duration is b minus a, so 1500 and 1200 give 300; the same rule is used for each
            // task below.
            stageStats.put("stage_duration", Long.valueOf(stageExec.b - stageExec.a));
            stageStats.put("stage_node_count_total", Integer.valueOf(stageExec.c));
            stageStats.put("stage_node_count_executed", Integer.valueOf(stageExec.d));
            ArrayList launchers = new ArrayList(execInfos.size());
            // The list order follows the iteration order of the map returned by collectExecInfos.
            Iterator<Map.Entry<Integer, c_2>> it = execInfos.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, c_2> next = it.next();
                HashMap taskStats = new HashMap(5);
                // Each key is looked up in the config's task factory, which must be a
                // LauncherTaskFactory for the cast to pass. A null or non-NormalTask result falls
                // back to the Integer key as the name, so name may be a String or an Integer.
                d_2 task = ((LauncherTaskFactory) LauncherManager.getInstance().getConfig().taskFactory).getTask(next.getKey());
                if (task instanceof NormalTask) {
                    taskStats.put("name", ((NormalTask) task).getName());
                } else {
                    taskStats.put("name", next.getKey());
                }
                c_2 value = next.getValue();
                taskStats.put("start_time", Long.valueOf(value.a));
                taskStats.put("end_time", Long.valueOf(value.b));
                taskStats.put("duration", Long.valueOf(value.b - value.a));
                taskStats.put("is_main_thread", Boolean.valueOf(value.e));
                launchers.add(taskStats);
            }
            stageStats.put("launchers", launchers);
            stageStats.toString();
        }
    }
}
