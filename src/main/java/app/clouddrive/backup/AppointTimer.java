/*
 * Tracks whether the current time of day falls inside one backup item's daily appointment window,
 * which is given as "HH:mm" start and end strings. The onConfigLoaded and onConfigChanged calls
 * read the item from a BackupTask and parse the window. While a window is set, the timer registers
 * with TaskRegistry, so each onAlive call re-checks the clock and notifies the listener when the
 * state flips. Without a window, inAppointTime stays true and the timer unregisters. The key
 * "FILE_DIR" never reads config.
 */
package app.clouddrive.backup;

import android.text.TextUtils;

import backupmodel.BackupTask;

import backupmodel.BackupItem;

import app.task.TaskRegistry;

import java.util.Calendar;

public class AppointTimer implements TaskRegistry.TaskListener {
    private final BackupLogger.TaggedLogger logger;
    private final String key;
    /**
     * True only while the item is enabled, has a window and both times parsed; each path that
     * clears it also resets both minute bounds to -1.
     */
    private boolean inWindow;
    private int startMinute;
    private int endMinute;
    /**
     * Starts true and goes back to true whenever no window is set, so an item without a window
     * counts as always in its appointed time.
     */
    private boolean inAppointTime;

    private String startTime = "";
    private String endTime = "";
    private boolean timing = false;
    private final TickListener listener;

    /** Told when the appointment state flips (see the scheduler's tick). */
    public interface TickListener {
        void onAppointStateChanged();
    }

    public AppointTimer(String key, TickListener listener) {
        this.key = key;
        this.logger = BackupLogger.forBackup("AppointTimer", "", key);
        inWindow = false;
        startMinute = -1;
        endMinute = -1;
        inAppointTime = true;
        this.listener = listener;
    }

    /**
     * Turns both strings into minutes since midnight, so "22:30" gives 1350. Each string must
     * split on ":" into exactly two integers, with hour 0-23 and minute 0-59. One bad or empty
     * string disables the whole window rather than keeping the other bound.
     */
    private void parseWindow(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            inWindow = false;
            startMinute = -1;
            endMinute = -1;
            return;
        }

        int startHour = -1;
        int sm = -1;
        String[] parts = start.split(":");
        if (parts.length == 2) {
            try {
                startHour = Integer.parseInt(parts[0]);
                sm = Integer.parseInt(parts[1]);
            } catch (Exception ignored) {}
        }
        if (startHour < 0 || startHour >= 24 || sm < 0 || sm >= 60) {
            inWindow = false;
            startMinute = -1;
            endMinute = -1;
            return;
        }

        int endHour = -1;
        int em = -1;
        String[] endParts = end.split(":");
        if (endParts.length == 2) {
            try {
                endHour = Integer.parseInt(endParts[0]);
                em = Integer.parseInt(endParts[1]);
            } catch (Exception ignored) {}
        }
        if (endHour < 0 || endHour >= 24 || em < 0 || em >= 60) {
            inWindow = false;
            startMinute = -1;
            endMinute = -1;
            return;
        }

        startMinute = startHour * 60 + sm;
        endMinute = endHour * 60 + em;
    }

    private void updateState(boolean skipNotify) {
        if (inWindow) {
            Calendar now = Calendar.getInstance();
            int currentMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            boolean inNow;
            // Both bounds are inclusive. When start is not before end, the window wraps midnight:
            // 22:00-06:00 is 1320 and 360, so 23:10 (1390) and 05:00 (300) are in and 12:00 is
            // out. Equal bounds match every minute.
            if (startMinute < endMinute) {
                inNow = currentMinute >= startMinute && currentMinute <= endMinute;
            } else {
                inNow = currentMinute >= startMinute || currentMinute <= endMinute;
            }
            if (inNow != this.inAppointTime) {
                this.inAppointTime = inNow;
                // The listener must be a CloudBackupTask; any other implementation throws
                // ClassCastException here.
                if (!skipNotify && this.listener != null) {
                    ((CloudBackupTask) this.listener).onAppointStateChanged();
                }
            }
            // Registers only once per active window; later ticks and config changes reuse that
            // registration.
            if (!timing) {
                timing = true;
                logger.debug("startTiming");
                TaskRegistry.getInstance().register(this);
            }
        } else {
            inAppointTime = true;
            inWindow = false;
            startMinute = -1;
            endMinute = -1;
            if (timing) {
                timing = false;
                logger.debug("stopTiming");
                TaskRegistry.getInstance().unregister(this);
            }
        }
    }

    @Override
    public void onAlive() {
        updateState(false);
        logger.debug("onAliveTiming", "isInAppointTime", inAppointTime);
    }

    /**
     * Asks whether now is no earlier than the given time and no later than the last second of the
     * window's end minute, measured from that time. With end 22:30 and a time of 22:00:00, the
     * span is 81059-79200 = 1859 s. For a wrapping window, a negative span gains a day: end 06:00
     * and 23:00:00 give 21659-82800+86400 = 25259 s. A time of zero or less, or no window, returns
     * false.
     */
    public boolean isWithinWindow(long timeMillis) {
        if (timeMillis <= 0 || !inWindow) {
            return false;
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        int currentSecond = (time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE)) * 60 + time.get(Calendar.SECOND);
        int durationMillis = (endMinute * 60 + 59 - currentSecond) * 1000;
        if (startMinute < endMinute) {
            long offset = System.currentTimeMillis() - timeMillis;
            return durationMillis >= 0 && offset >= 0 && offset <= durationMillis;
        } else {
            if (durationMillis < 0) {
                durationMillis += 86400000;
            }
            long offset = System.currentTimeMillis() - timeMillis;
            return durationMillis >= 0 && offset >= 0 && offset <= durationMillis;
        }
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getNextStartMillis() {
        if (!inWindow) {
            return 0L;
        }
        Calendar calendar = Calendar.getInstance();
        int currentMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (currentMinute <= endMinute && currentMinute >= startMinute) {
            return calendar.getTimeInMillis();
        }
        // The next start today, or tomorrow once today's start has passed.
        calendar.set(Calendar.SECOND, 0);
        // Only the seconds are zeroed, so the current milliseconds carry into the result. At 20:15
        // with start 22:00 it adds 105 minutes; at 23:00 it adds -60 minutes and then a day.
        long nextStart = calendar.getTimeInMillis() + (startMinute - currentMinute) * 60000L;
        if (startMinute <= currentMinute) {
            nextStart += 86400000L;
        }
        return nextStart;
    }

    /**
     * Reads the item the same way as onConfigChanged, but updateState(true) skips the listener on
     * a flip while still starting or stopping timing. A missing item leaves all state as it was.
     */
    public void onConfigLoaded(BackupTask task) {
        if ("FILE_DIR".equals(key)) {
            return;
        }
        BackupItem item = task.getItem(key);
        if (item != null) {
            inWindow = item.isEnabled() && item.hasAppointWindow();
            startTime = item.getStartTime();
            endTime = item.getEndTime();
            if (inWindow) {
                parseWindow(startTime, endTime);
            }
            updateState(true);
        }
    }

    public boolean isEnabled() {
        return inWindow;
    }

    public boolean isInAppointTime() {
        return inAppointTime;
    }

    /**
     * Used after a settings change; unlike the initial load, a flip of the in-time state here does
     * reach the listener.
     */
    public void onConfigChanged(BackupTask task) {
        if ("FILE_DIR".equals(key)) {
            return;
        }
        BackupItem item = task.getItem(key);
        if (item != null) {
            inWindow = item.isEnabled() && item.hasAppointWindow();
            startTime = item.getStartTime();
            endTime = item.getEndTime();
            if (inWindow) {
                parseWindow(startTime, endTime);
            }
            updateState(false);
        }
    }

    /**
     * Unregisters even if timing never started. It leaves inAppointTime at its last value, so
     * isInAppointTime can stay false after stop until a config call resets it.
     */
    public void stop() {
        inWindow = false;
        startMinute = -1;
        endMinute = -1;
        logger.debug("stopTiming");
        TaskRegistry.getInstance().unregister(this);
        timing = false;
    }
}
