/*
 * Tracks whether the current local time falls inside the backup time window configured for one
 * BackupItemInfo key. applyConfig or refreshConfig reads the item from CloudConfig and parses its
 * "HH:mm" start and end into minutes since midnight. updateWindowState then computes inWindow and
 * registers with ConnectivityMonitor, so that each onTimerTick recomputes it. A change found after
 * the first check is reported to the listener as a BackupTask, while a missing or invalid window
 * resets the state to inside and unregisters.
 */
package cloud.alvania.backup;

import android.text.TextUtils;

import java.util.Calendar;

import monitor.ConnectivityMonitor;
import backup.model.BackupItemInfo;
import backup.model.CloudConfig;

/**
 * 定时备份时间窗口引导。
 *
 * 解析配置的开始/结束时间，在时间刷新回调中更新当前是否处于窗口内，
 * 状态变化时通知 {@link BackupTask}。
 */
public class TimeWindowGuide implements ConnectivityMonitor.ConnectivityListener {

    /**
     * 时间窗口状态变化监听。
     */
    public interface GuideListener {
    }

    /**
     * Item key looked up in CloudConfig; the key FILE_DIR skips config handling entirely.
     */
    private final String key;               // BackupItemInfo 的 key
    /**
     * Whether this object is currently added to ConnectivityMonitor, so that adding and removing
     * each happen only once.
     */
    private boolean registered = false;

    // ── 配置状态 ──
    private boolean windowActive;          // 是否有时间窗口配置
    /**
     * Raw strings from the config, kept even when parsing rejects them.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * -1 marks no parsed window; valid values range from 0 to 1439.
     */
    private int startMinute = -1;          // 窗口开始（0-based 分钟，从 00:00 起）
    private int endMinute = -1;            // 窗口结束（0-based 分钟，从 00:00 起）

    // ── 运行时状态 ──
    private boolean inWindow;              // 当前是否在允许的时间窗口内
    /**
     * Cast to BackupTask when notified, so any other implementation throws ClassCastException at
     * that point.
     */
    private final GuideListener listener;

    public TimeWindowGuide(String key, GuideListener listener) {
        this.key = key;
        this.windowActive = false;
        this.startMinute = -1;
        this.endMinute = -1;
        this.inWindow = true;  // 默认在窗口内
        this.listener = listener;
    }

    /**
     * 是否有时间窗口配置。
     */
    public boolean isActive() {
        return windowActive;
    }

    /**
     * 当前是否在时间窗口内。
     */
    public boolean isInWindow() {
        return inWindow;
    }

    /**
     * 获取窗口开始时间字符串（"HH:mm" 格式）。
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * 获取窗口结束时间字符串（"HH:mm" 格式）。
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * 计算最近一次窗口结束时刻（毫秒时间戳，秒数归零）。
     * 当前分钟已过结束分钟时取今天的结束时刻；当前分钟在开始分钟之后且未过结束分钟时返回当前时间；
     * 否则取昨天的结束时刻。
     *
     * @return 毫秒时间戳，未配置时间窗口时返回 0
     */
    public long getWindowStartMillis() {
        if (!windowActive) return 0L;

        Calendar cal = Calendar.getInstance();
        // Minutes since local midnight; for example, 10:30 is 630.
        int currentMinute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

        // Take a window from 09:00 to 18:00 (540 to 1080). At 19:00 (1140) this subtracts 60
        // minutes from the current time with seconds zeroed, giving today at 18:00.
        if (currentMinute > endMinute) {
            cal.set(Calendar.SECOND, 0);
            return cal.getTimeInMillis() - (currentMinute - endMinute) * 60000L;
        } else if (currentMinute >= startMinute) {
            return cal.getTimeInMillis();
        } else {
            // At 08:00 (480) the offset is -600. Adding 600 minutes gives today at 18:00, and
            // subtracting 24 hours gives yesterday at 18:00.
            cal.set(Calendar.SECOND, 0);
            long todayStart = cal.getTimeInMillis();
            int offsetMinutes = currentMinute - endMinute;
            return todayStart - offsetMinutes * 60000L - 24 * 3600000L;
        }
    }

    /**
     * 判断从给定时间点到现在的间隔是否未超过该时间点距窗口结束（结束分钟的第 59 秒）的剩余时长。
     * 跨天窗口下，若该时间点已过当天的结束时刻，则按次日结束时刻计算。
     *
     * @param timeMillis 参考时间点（毫秒时间戳）
     * @return 从该时间点到现在是否仍未越过窗口结束
     */
    public boolean isRecentInWindow(long timeMillis) {
        // A non-positive timestamp or no configured window always yields false.
        if (timeMillis <= 0 || !windowActive) return false;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        // Time of day of the reference point in seconds, compared below with the window end at
        // second 59 of endMinute.
        int seconds = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60
                + cal.get(Calendar.SECOND);
        // 窗口在单日内（start < end）
        if (startMinute < endMinute) {
            // Single-day example: an end of 18:00 gives 64,859. A reference at 17:00:00 (61,200)
            // leaves 3,659,000 ms, and a reference after the end returns false at once.
            int windowEndSec = endMinute * 60 + 59;
            int windowEndMs = (windowEndSec - seconds) * 1000;
            if (seconds < 0 || seconds > windowEndSec) return false;
            long now = System.currentTimeMillis();
            long elapsed = now - timeMillis;
            return elapsed >= 0 && elapsed <= windowEndMs;
        }
        // 跨天窗口
        long now = System.currentTimeMillis();
        // This branch covers windows that cross midnight and windows with equal minutes. With an
        // end of 02:00 (7,259 s) and a reference at 23:00 (82,800 s), the difference is negative,
        // so a day is added, leaving 10,859,000 ms.
        long remainingMs = (endMinute * 60 + 59 - seconds) * 1000;
        if (remainingMs < 0) remainingMs += 24 * 3600 * 1000;
        // A reference in the future makes elapsed negative, so the result is false.
        long elapsed = now - timeMillis;
        return elapsed >= 0 && elapsed <= remainingMs;
    }

    /**
     * 更新配置，解析时间窗口。
     *
     * @param config 云配置信息
     */
    public void applyConfig(CloudConfig config) {
        // FILE_DIR items never get a window, and their state stays at the constructor defaults.
        if ("FILE_DIR".equals(key)) {
            return;
        }
        BackupItemInfo remoteInfo = config.getItem(key);
        if (remoteInfo != null) {
            // The window counts only if the item is enabled and declares one; an invalid time
            // string can still turn it off during parsing.
            windowActive = remoteInfo.isEnabled() && remoteInfo.hasTimeWindow();
            startTime = remoteInfo.getStartTime();
            endTime = remoteInfo.getEndTime();
            if (windowActive) {
                parseTimeWindow(startTime, endTime);
            }
            // On this first check, inWindow is updated silently without a listener call.
            updateWindowState(true);
        }
    }

    /**
     * 配置刷新后调用，重新解析时间窗口。
     */
    public void refreshConfig(CloudConfig config) {
        if ("FILE_DIR".equals(key)) {
            return;
        }
        BackupItemInfo remoteInfo = config.getItem(key);
        if (remoteInfo != null) {
            windowActive = remoteInfo.isEnabled() && remoteInfo.hasTimeWindow();
            startTime = remoteInfo.getStartTime();
            endTime = remoteInfo.getEndTime();
            if (windowActive) {
                parseTimeWindow(startTime, endTime);
            }
            // Unlike applyConfig, a change found here notifies the listener.
            updateWindowState(false);
        }
    }

    /**
     * 停止引导，清理窗口配置。
     */
    public void stop() {
        // inWindow keeps its last value, so isInWindow is not reset by stopping.
        windowActive = false;
        startMinute = -1;
        endMinute = -1;
        // 注销时间刷新监听
        ConnectivityMonitor.getInstance().removeListener(this);
        registered = false;
    }

    // ── ConnectivityListener 实现 ──

    @Override
    public void onTimerTick() {
        // Each tick recomputes inWindow and may notify the listener.
        updateWindowState(false);
    }

    // ── Private ──

    private void parseTimeWindow(String start, String end) {
        // An empty start or end disables the window, and updateWindowState then resets the state
        // and unregisters.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            windowActive = false;
            startMinute = -1;
            endMinute = -1;
            return;
        }

        // 解析开始时间 "HH:mm" → startMinute（0-based 分钟，从 0 起算）
        int sHour = -1, sMin = -1;
        // Anything other than exactly two colon-separated parts, or a part that is not a number,
        // leaves the value at -1, which the range check then rejects.
        String[] sParts = start.split(":");
        if (sParts.length == 2) {
            try {
                sHour = Integer.parseInt(sParts[0]);
                sMin = Integer.parseInt(sParts[1]);
            } catch (Exception ignored) {}
        }
        // Only hours 0 to 23 and minutes 0 to 59 pass; for example, 24:00 is rejected.
        if (sHour < 0 || sHour >= 24 || sMin < 0 || sMin >= 60) {
            windowActive = false;
            startMinute = -1;
            endMinute = -1;
            return;
        }

        // 解析结束时间
        int eHour = -1, eMin = -1;
        String[] eParts = end.split(":");
        if (eParts.length == 2) {
            try {
                eHour = Integer.parseInt(eParts[0]);
                eMin = Integer.parseInt(eParts[1]);
            } catch (Exception ignored) {}
        }
        if (eHour < 0 || eHour >= 24 || eMin < 0 || eMin >= 60) {
            windowActive = false;
            startMinute = -1;
            endMinute = -1;
            return;
        }

        // For example, 21:30 becomes 1290. A start at or after the end is treated below as
        // crossing midnight.
        startMinute = sHour * 60 + sMin;
        endMinute = eHour * 60 + eMin;
    }

    private void updateWindowState(boolean isFirstCheck) {
        // Without a valid window the backup is never restricted: inWindow becomes true and the
        // timer listener is dropped.
        if (!windowActive) {
            inWindow = true;
            windowActive = false;
            startMinute = -1;
            endMinute = -1;
            
            // 注销监听器
            if (registered) {
                registered = false;
                ConnectivityMonitor.getInstance().removeListener(this);
            }
            return;
        }

        // 获取当前分钟数
        Calendar cal = Calendar.getInstance();
        int currentMinute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

        boolean newInWindow;
        // Both ends are inclusive, and only whole minutes are compared, so a 09:00 to 18:00 window
        // counts 18:59 as inside.
        if (startMinute < endMinute) {
            newInWindow = currentMinute >= startMinute && currentMinute <= endMinute;
        } else {
            // Crossing midnight, a 22:00 to 02:00 window counts 23:15 (1395) and 01:00 (60) as
            // inside and 03:00 as outside.
            newInWindow = currentMinute >= startMinute || currentMinute <= endMinute;
        }

        // Only a flip changes state or notifies; repeated ticks with the same result do nothing.
        if (newInWindow != inWindow) {
            inWindow = newInWindow;
            // A null listener skips notification.
            if (!isFirstCheck && listener != null) {
                ((BackupTask) listener).onAppointStateChanged();
            }
        }

        // 注册时间刷新监听器
        if (!registered) {
            // Registered only after a valid window is evaluated, and at most once until it is
            // removed.
            registered = true;
            ConnectivityMonitor.getInstance().addListener(this);
        }
    }

}
