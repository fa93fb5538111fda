/*
 * Keeps per-group usage statistics for CDP-driven background web views and reports them through
 * CdpStats when a task starts, hits a timed checkpoint, moves between background and foreground,
 * and ends. A task is a TaskInfo keyed by group id. It is created by onBgWebViewCreated or by the
 * first onTargetCreated, filled in by target, navigation and embed events, and removed when the
 * background view is destroyed or a target crashes. groupIdByTargetId maps targets back to their
 * group, so navigation events that carry only a target id reach the right task. The tracker
 * registers itself once with ForegroundLifecycleManager to time background periods, and every
 * event callback does nothing while the stats setting is off.
 */
package com.uc.compass.agent;

import android.text.TextUtils;

import com.uc.compass.base.Settings;
import com.uc.compass.page.lifecycle.ForegroundLifecycleManager;
import com.uc.compass.stat.CdpStats;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CdpTaskTracker implements ForegroundLifecycleManager.Listener {
    /**
     * Created lazily; volatile so that the double-checked lock in getInstance publishes a fully
     * built instance.
     */
    private static volatile CdpTaskTracker instance;

    /**
     * ConcurrentHashMap lets event methods and the checkpoint runnables read and remove entries
     * without extra locking, though TaskInfo fields themselves are plain and unsynchronized.
     */
    private final Map<String, TaskInfo> tasks = new ConcurrentHashMap<>();
    /**
     * Reverse index from target id to group id; filled in onTargetCreated and purged by value when
     * the group's task ends.
     */
    private final Map<String, String> groupIdByTargetId = new ConcurrentHashMap<>();

    /**
     * Runs the delayed checkpoint runnables on the main thread.
     */
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    private CdpTaskTracker() {
    }

    public static CdpTaskTracker getInstance() {
        if (instance == null) {
            synchronized (CdpTaskTracker.class) {
                if (instance == null) {
                    instance = new CdpTaskTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Pending checkpoints are cancelled before the maps are emptied, so none fires afterwards; no
     * end report is sent, and unregistering lets a later event register the listener again.
     */
    public void clearAllTasks() {
        for (TaskInfo info : new ArrayList<>(tasks.values())) {
            cancelCheckpoints(info);
        }
        tasks.clear();
        groupIdByTargetId.clear();
        if (listenerRegistered) {
            try {
                ForegroundLifecycleManager.get().removeListener(this);
            } catch (Throwable e) {
                com.uc.compass.base.Log.w("CdpTaskTracker", "Failed to remove ForegroundLifecycleManager listener: " + e.getMessage());
            }
            listenerRegistered = false;
        }
    }

    public void onBgWebViewCreated(String groupId) {
        if (!isStatEnabled()) {
            return;
        }

        // Registration comes before the empty-id check, so even a call without a group id hooks up
        // lifecycle events.
        registerForegroundListener();

        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        // A repeated creation keeps the existing task, its start time and its timers instead of
        // restarting them.
        if (tasks.containsKey(groupId)) {
            return;
        }

        startTask(groupId);
    }

    public void onBgWebViewDestroyed(String groupId) {
        if (!isStatEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        // Removing first means a second destroy for the same group finds nothing and only warns,
        // so the end is reported once.
        TaskInfo info = tasks.remove(groupId);

        if (info == null) {
            com.uc.compass.base.Log.w("CdpTaskTracker", "onBgWebViewDestroyed: task not found for groupId=" + groupId);
            return;
        }

        cancelCheckpoints(info);

        // Closes an open background period without changing the task: 3000 ms already stored plus
        // a period from 7000 to 10000 gives 6000 ms.
        long backgroundDuration = info.backgroundDuration;
        if (info.inBackground) {
            backgroundDuration += System.currentTimeMillis() - info.backgroundStartTime;
        }

        long timeMs = System.currentTimeMillis() - info.startTime;
        // Hosts are joined in first-seen order with "^^" between them, giving an empty string when
        // none were recorded.
        String hostsStr = TextUtils.join("^^", info.hosts);

        CdpStats.reportTaskEnd(groupId, timeMs, info.targetCount, hostsStr, info.embedCount, backgroundDuration, "success");

        // Drops every target mapped to this group, so later navigations from those targets only
        // log a warning.
        groupIdByTargetId.entrySet().removeIf(entry -> groupId.equals(entry.getValue()));
    }

    public void onTargetCreated(String groupId, String targetId) {
        if (!isStatEnabled()) {
            return;
        }

        registerForegroundListener();

        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        TaskInfo info = tasks.get(groupId);

        if (info == null) {
            // A target may arrive before onBgWebViewCreated; the task then starts here, with its
            // start report and checkpoint timers.
            info = startTask(groupId);
        }

        info.targetCount++;

        if (!TextUtils.isEmpty(targetId)) {
            // A target without an id still counts, but onTargetNavigate can never match it to this
            // group.
            groupIdByTargetId.put(targetId, groupId);
        }
    }

    public void onTargetNavigate(String targetId, String url) {
        if (!isStatEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(targetId)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        String groupId = groupIdByTargetId.get(targetId);
        if (TextUtils.isEmpty(groupId)) {
            com.uc.compass.base.Log.w("CdpTaskTracker", "onTargetNavigate: groupId not found for targetId=" + targetId);
            return;
        }

        TaskInfo info = tasks.get(groupId);
        if (info == null) {
            com.uc.compass.base.Log.w("CdpTaskTracker", "onTargetNavigate: task not found for groupId=" + groupId);
            return;
        }

        // 每个 target 只记录一次导航
        if (info.targetIds.contains(targetId)) {
            return;
        }
        // The target is marked as seen before the cap check, so a target whose first navigation
        // comes after the cap is still used up and its later navigations are ignored as well.
        info.targetIds.add(targetId);

        // hosts is a set, so the cap of 20 counts distinct hosts and a repeated host takes no new
        // slot.
        if (info.hosts.size() >= 20) {
            return;
        }

        // When no host can be taken from the URL the set is unchanged, though the target already
        // counts as navigated.
        String host = CdpStats.extractHost(url);
        if (!TextUtils.isEmpty(host)) {
            info.hosts.add(host);
        }
    }

    /**
     * 当 Embed View 创建时调用
     *
     * @param groupId 任务分组ID
     */
    public void onEmbedCreated(String groupId) {
        if (!isStatEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        // Unlike onTargetCreated, an embed never starts a task; without one the event is logged
        // and dropped.
        TaskInfo info = tasks.get(groupId);
        if (info == null) {
            com.uc.compass.base.Log.w("CdpTaskTracker", "onEmbedCreated: task not found for groupId=" + groupId);
            return;
        }

        info.embedCount++;
    }

    /**
     * 当 Target 崩溃时调用
     *
     * @param groupId 任务分组ID
     */
    public void onTargetCrashed(String groupId) {
        if (!isStatEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        TaskInfo info = tasks.get(groupId);

        if (info == null) {
            // A crash for an unknown or already ended group is ignored without a log.
            return;
        }

        // 取消检查点定时任务
        cancelCheckpoints(info);

        // 如果在后台，累计当前的背景时间段
        long backgroundDuration = info.backgroundDuration;
        if (info.inBackground) {
            backgroundDuration += System.currentTimeMillis() - info.backgroundStartTime;
        }

        // 发送任务结束统计
        long timeMs = System.currentTimeMillis() - info.startTime;
        String hostsStr = TextUtils.join("^^", info.hosts);
        // Same figures as a normal end but tagged "crashed"; since the task is removed next, a
        // later destroy of the view finds nothing and only warns.
        CdpStats.reportTaskEnd(groupId, timeMs, info.targetCount, hostsStr, info.embedCount, backgroundDuration, "crashed");

        // 清理任务数据
        tasks.remove(groupId);
        groupIdByTargetId.entrySet().removeIf(entry -> groupId.equals(entry.getValue()));
    }

    @Override
    public void onForeground() {
        if (!isStatEnabled()) {
            return;
        }

        // Loops over a copy of the keys because tasks can change meanwhile; an entry removed in
        // between gives null and is skipped.
        for (String groupId : new ArrayList<>(tasks.keySet())) {
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }

            TaskInfo info = tasks.get(groupId);

            if (info == null) {
                continue;
            }

            if (!info.inBackground) {
                continue;
            }

            // Task started at 0, backgrounded at 4000, foregrounded at 9000: 5000 ms are added,
            // and the report carries total time 9000 and background time 5000.
            long backgroundTimeMs = System.currentTimeMillis() - info.backgroundStartTime;
            info.backgroundDuration += backgroundTimeMs;
            info.inBackground = false;
            info.backgroundStartTime = 0L;

            long timeMs = System.currentTimeMillis() - info.startTime;
            String hostsStr = TextUtils.join("^^", info.hosts);
            CdpStats.reportTaskForeground(groupId, timeMs, info.targetCount, hostsStr, info.embedCount, info.backgroundDuration);
        }
    }

    @Override
    public void onBackground() {
        if (!isStatEnabled()) {
            return;
        }

        for (String groupId : new ArrayList<>(tasks.keySet())) {
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }

            TaskInfo info = tasks.get(groupId);

            if (info == null) {
                continue;
            }

            // A task already in the background keeps its first start time, so repeated background
            // events do not reset the period.
            if (info.inBackground) {
                continue;
            }

            info.inBackground = true;
            info.backgroundStartTime = System.currentTimeMillis();

            long timeMs = System.currentTimeMillis() - info.startTime;
            String hostsStr = TextUtils.join("^^", info.hosts);
            // The background total sent here covers closed periods only; the period just opened is
            // not counted yet.
            CdpStats.reportTaskBackground(groupId, timeMs, info.targetCount, hostsStr, info.embedCount, info.backgroundDuration);
        }
    }

    private TaskInfo startTask(String groupId) {
        TaskInfo info = new TaskInfo();
        info.startTime = System.currentTimeMillis();
        info.targetCount = 0;
        info.embedCount = 0;
        info.inBackground = false;
        info.backgroundDuration = 0L;
        // The entry is stored before the timers are posted, so the runnables can look it up by
        // group id.
        tasks.put(groupId, info);

        // 启动检查点定时任务
        info.checkpoint15Task = () -> {
            // Lookup goes by group id rather than the captured info, and the report is skipped
            // once no task holds that id.
            TaskInfo current = tasks.get(groupId);
            if (current != null) {
                reportCheckpoint(groupId, current, 15);
            }
        };
        // 900000 ms is 15 minutes after the start; 1800000 ms below is 30 minutes. Neither
        // checkpoint ends the task.
        handler.postDelayed(info.checkpoint15Task, 900000L);

        info.checkpoint30Task = () -> {
            TaskInfo current = tasks.get(groupId);
            if (current != null) {
                reportCheckpoint(groupId, current, 30);
            }
        };
        handler.postDelayed(info.checkpoint30Task, 1800000L);

        CdpStats.reportTaskStart(groupId);
        return info;
    }

    /**
     * Removing a callback that already ran or was never posted has no effect, so calling this more
     * than once is harmless.
     */
    private void cancelCheckpoints(TaskInfo info) {
        if (info.checkpoint15Task != null) {
            handler.removeCallbacks(info.checkpoint15Task);
        }
        if (info.checkpoint30Task != null) {
            handler.removeCallbacks(info.checkpoint30Task);
        }
    }

    /**
     * Gathers the same figures as an end report and sends them through reportTaskEnd tagged
     * "checkpoint", without removing the task or changing its fields.
     */
    private void reportCheckpoint(String groupId, TaskInfo info, int checkpoint) {
        long backgroundDuration = info.backgroundDuration;
        if (info.inBackground) {
            backgroundDuration += System.currentTimeMillis() - info.backgroundStartTime;
        }

        long timeMs = System.currentTimeMillis() - info.startTime;
        String hostsStr = TextUtils.join("^^", info.hosts);
        CdpStats.reportTaskEnd(groupId, timeMs, info.targetCount, hostsStr, info.embedCount, backgroundDuration, "checkpoint");
    }

    /**
     * Read on every event; if the setting turns off mid-task, later events are ignored and the
     * task stays in the map, while checkpoints already posted still fire.
     */
    private static boolean isStatEnabled() {
        return Settings.getInstance().getBoolean("cps_stat_mos");
    }

    /**
     * Keeps the listener from being added twice; only clearAllTasks resets it.
     */
    private boolean listenerRegistered = false;

    private void registerForegroundListener() {
        if (listenerRegistered) {
            return;
        }
        // Checked again inside the lock so concurrent first calls add the listener once; the flag
        // is set even if adding throws, so registration is not tried again.
        synchronized (this) {
            if (listenerRegistered) {
                return;
            }
            try {
                ForegroundLifecycleManager.get().addListener(this);
            } catch (Throwable e) {
                com.uc.compass.base.Log.w("CdpTaskTracker", "Failed to register ForegroundLifecycleManager listener: " + e.getMessage());
            }
            listenerRegistered = true;
        }
    }

    /**
     * Mutable state of one task. Timestamps are wall-clock milliseconds, backgroundDuration holds
     * closed periods only, and backgroundStartTime counts only while inBackground is true.
     */
    private static class TaskInfo {
        long startTime;
        int targetCount;
        int embedCount;
        Set<String> hosts = new LinkedHashSet<>();
        boolean inBackground = false;
        long backgroundStartTime = 0L;
        long backgroundDuration = 0L;
        Runnable checkpoint15Task;
        Runnable checkpoint30Task;
        /**
         * Targets whose first navigation has already been handled.
         */
        Set<String> targetIds = new LinkedHashSet<>();
    }
}
