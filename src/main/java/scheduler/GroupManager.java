/*
 * Keeps the named task groups, each one a GroupTaskQueue that shares the dispatcher passed to the
 * constructor. setGroupMaxRunning creates a group on first use at NORMAL priority and sets its
 * concurrency limit. getGroup returns null for a name never configured, and callers treat that as
 * "do not queue".
 */
package scheduler;

import androidx.annotation.NonNull;

import com.alibaba.android.onescheduler.Priority;

import dispatch.TaskDispatcher;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class GroupManager {


    @NonNull
    private Map<String, GroupTaskQueue> groups = new ConcurrentHashMap<>();
    private GroupHelper helper;


    private TaskDispatcher dispatcher;

    public GroupManager(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        helper = new GroupHelper();
    }

    public void setGroupMaxRunning(String group, int maxRunning) {
        // Caps the limit at 10, so a request for 25 becomes 10; zero or negative values pass
        // through unchanged.
        if (maxRunning > 10) {
            maxRunning = 10;
        }
        // On later calls the existing queue keeps its priority and tasks, and only its limit
        // changes.
        GroupTaskQueue groupTaskQueue = groups.get(group);
        if (groupTaskQueue == null) {
            groupTaskQueue = new GroupTaskQueue(dispatcher);
            groupTaskQueue.setPriority(Priority.NORMAL);
            groups.put(group, groupTaskQueue);
        }
        groupTaskQueue.setMaxRunning(maxRunning);
    }

    public GroupTaskQueue getGroup(String group) {
        return groups.get(group);
    }
}
