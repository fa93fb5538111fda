/*
 * Runs the timers that drive CMS updates from one handler on the main looper: a repeating poll
 * that asks the data manager to schedule an update, a one-off delayed check, and timers for the
 * soonest config expiry and the soonest config start. Callers record time ranges through addExpire
 * and addEffective into two sorted sets of CheckEntry, and adding re-arms the matching timer from
 * the set's first entry. When an expiry or start timer fires, the handler hands the work to
 * TaskExecutor, which invalidates over-time data or re-checks start times and then re-arms from
 * the set again. start arms every timer and stop removes all four kinds of pending message.
 */
package com.uc.sdk.cms.core;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.cms3.NamedHandler;
import app.cms3.PrefsUtils;
import app.cms3.StringUtils2;
import cmsutils.TimeUtils;

import com.uc.sdk.cms.model.CMSMonitor;
import com.uc.sdk.cms.utils.Logger;
import com.uc.sdk.cms.utils.TaskExecutor;

import java.util.TreeSet;

/**
 * 负责执行cms定时轮询以及cms过期检测和更新
 */
public class CMSChecker {

    /**
     * Message codes for the four timers; each scheduling path removes pending messages of its own
     * code before sending, so at most one of each kind is queued.
     */
    private static final int MSG_CMS_CHECK = 1;
    private static final int MSG_CHECK_EXPIRED = 2;
    private static final int MSG_CHECK_EFFECTIVE = 3;
    private static final int MSG_POLL_CHECK_TIMER = 4;

    private CheckHandler handler;
    private boolean started = false;

    public static CMSChecker getInstance() {
        return CMSCheckerHolder.INSTANCE;
    }

    static class CMSCheckerHolder {
        static final CMSChecker INSTANCE = new CMSChecker();
    }

    static class SingletonHolder {
        static final CMSChecker INSTANCE = CMSCheckerHolder.INSTANCE;
    }

    private CMSChecker() {
    }

    /**
     * Creates the handler on first use under a class-level lock, so concurrent first callers
     * create only one; it is bound to the main looper, so handleMessage runs on the main thread.
     */
    private CheckHandler getHandler() {

        if (handler == null) {
            synchronized (CMSChecker.class) {
                if (handler == null) {
                    handler = new CheckHandler("CMSChecker", Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    static class CheckHandler extends NamedHandler {

        public CheckHandler(String name, Looper looper) {
            super(name, looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Update checks run directly in the handler, while expiry and start-time work is
            // handed to TaskExecutor instead.
            if (msg.what == MSG_CMS_CHECK) {
                triggerUpdateCheck(CMSCheckerHolder.INSTANCE);
            } else if (msg.what == MSG_CHECK_EXPIRED) {
                CMSChecker checker = CMSCheckerHolder.INSTANCE;
                TaskExecutor.getInstance().execute(checker::clearExpire);
            } else if (msg.what == MSG_CHECK_EFFECTIVE) {
                CMSChecker checker = CMSCheckerHolder.INSTANCE;
                TaskExecutor.getInstance().execute(checker::checkEffective);
            } else if (msg.what == MSG_POLL_CHECK_TIMER) {
                //轮询检测
                triggerUpdateCheck(CMSCheckerHolder.INSTANCE);
                //再次发一个轮询消息
                CMSCheckerHolder.INSTANCE.schedulePollCheck();
            }
        }
    }

    static void triggerUpdateCheck(CMSChecker checker) {
        //触发敲门操作
        CMSDataManager.CMSDataManagerHolder.INSTANCE.scheduleUpdate();
        //发waitupdate事件监控
        CMSMonitor.getInstance().notifyCMSTimerCheckUpdate();
    }


    //配置过期及生效检测列表
    final TreeSet<CheckEntry> expireSet = new TreeSet<>();
    /**
     * Both sets are ordered by CheckEntry.compareTo, and only their first entry (or the last one,
     * in startEffectiveCheck) is read; every access locks on the set itself.
     */
    final TreeSet<CheckEntry> effectiveSet = new TreeSet<>();

    //处理过期事件
    private void clearExpire() {
        try {
            //触发cms过期数据清理
            CMSDataManager.CMSDataManagerHolder.INSTANCE.invalidate(new InvalidParam().removeOverTime(true));
            //再次更新timer ，处理下一个数据
            startExpireTimer();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    //处理数据生效事件
    private void checkEffective() {
        try {
            startEffectiveCheck();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * 启动定时器，设置下一个配置过期时间
     */
    final void startExpireTimer() {
        // Delays are treated as seconds: an entry expiring 90 s from now queues MSG_CHECK_EXPIRED
        // after 90 × 1000 = 90000 ms. A delay of zero or less means the first entry has already
        // expired, so clearExpire goes to TaskExecutor at once. An empty set arms nothing.
        try {
            synchronized (expireSet) {
                if (!expireSet.isEmpty()) {
                    CheckEntry store = expireSet.first();
                    long delay = store.getExpireDelay();
                    if (delay > 0) {
                        getHandler().removeMessages(MSG_CHECK_EXPIRED);
                        getHandler().sendMessageDelayed(handler.obtainMessage(MSG_CHECK_EXPIRED), delay * 1000);
                    } else {
                        //已经过期, 尝试处理
                        TaskExecutor.getInstance().execute(this::clearExpire);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("CMSChecker startCheckExpiredTimer error", e);
        }
    }

    /**
     * 启动轮询定时器，设置下一次轮询检测时间
     */
    private void schedulePollCheck() {
        // The interval is stored in minutes with a default of 30, giving 30 × 60 × 1000 =
        // 1,800,000 ms; removing the pending poll first keeps one repeating chain, since each poll
        // message schedules the next.
        long pollTime = PrefsUtils.getInt("poll_check_interval_time", 30);
        long delay = pollTime * 60 * 1000;
        getHandler().removeMessages(MSG_POLL_CHECK_TIMER);
        getHandler().sendMessageDelayed(handler.obtainMessage(MSG_POLL_CHECK_TIMER), delay);
    }


    /**
     * 保存CMS生效时间
     * @param effectiveCheck 是否需要开启生效检测
     */
    public void addEffective(String resCode, long startTime, long endTime, boolean effectiveCheck) {
        // Duplicates are decided by compareTo, which returns 0 only when name, start and end all
        // match. With effectiveCheck false the entry is only recorded and waits for the next
        // arming of the start timer.
        synchronized (effectiveSet) {
            CheckEntry store = new CheckEntry(resCode, startTime, endTime);
            //TreeSet.add需要lock，如果已经存在此元素，则新的数据不会插入
            effectiveSet.add(store);
        }
        if (effectiveCheck) {
            startEffectiveTimer();
        }
    }

    /**
     * 保存CMS过期时间
     */
    public void addExpire(String resCode, long startTime, long endTime) {
        synchronized (expireSet) {
            CheckEntry store = new CheckEntry(resCode, startTime, endTime);
            //TreeSet.add需要lock，如果已经存在此元素，则新的数据不会插入
            expireSet.add(store);
        }
        startExpireTimer();
    }

    /**
     * The delay is in milliseconds and goes straight to the handler; a negative value is clamped
     * to 0, and a newer call replaces any pending check.
     */
    public void postDelayedCheck(long delay) {
        if (delay < 0) {
            delay = 0;
        }
        getHandler().removeMessages(MSG_CMS_CHECK);
        getHandler().sendMessageDelayed(handler.obtainMessage(MSG_CMS_CHECK), delay);
    }


    /**
     * 开启CMS检测，包括轮询检测、超时检测、开启（生效）检测
     * @param notifyTimer 未到检测时间时是否仍发出timer检测事件
     */
    public void start(boolean notifyTimer) {
        started = true;
        //存储在SP中的敲门时间
        long checkTime = 0;
        // A missing preference or a read failure leaves checkTime at 0, which makes the comparison
        // below trigger an update at once.
        try {
            SharedPreferences pref = PrefsUtils.getPreferences("cms_pref");
            if (pref != null) {
                checkTime = pref.getLong("next_check_update_time", 0);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
        long current = System.currentTimeMillis();
        // Example: with a stored time of 0 the update check fires; with a stored time an hour
        // ahead only the monitor event is sent, and only when notifyTimer is true.
        if (current >= checkTime) { // 当前时间大于预期更新时间
            //启动的时候检测一次
            triggerUpdateCheck(this);
        } else {
            if (notifyTimer) {
                CMSMonitor.getInstance().notifyCMSTimerCheckUpdate();
            }
        }
        //无论是否敲门成功都要设置下次检测时间
        schedulePollCheck();
        startExpireTimer();
        startEffectiveTimer();
    }

    public void startIfNeeded() {
        if (!started) {
            start(false);
        }
    }

    /**
     * 启动定时器，设置最新的配置生效时间
     */
    public void startEffectiveTimer() {
        // Mirrors startExpireTimer for start times: the first entry's seconds until start become
        // the MSG_CHECK_EFFECTIVE delay, and an entry that has already started sends
        // checkEffective to TaskExecutor directly.
        try {
            synchronized (effectiveSet) {
                if (!effectiveSet.isEmpty()) {
                    CheckEntry store = effectiveSet.first();
                    long delay = store.getEffectiveDelay();
                    if (delay > 0) {
                        getHandler().removeMessages(MSG_CHECK_EFFECTIVE);
                        getHandler().sendMessageDelayed(handler.obtainMessage(MSG_CHECK_EFFECTIVE), delay * 1000);
                    } else {
                        //已经生效, 尝试处理
                        TaskExecutor.getInstance().execute(this::checkEffective);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("CMSChecker startCheckEffectiveTimer error", e);
        }
    }

    /**
     * 关闭检测，停止定时器
     */
    public void stop() {
        started = false;
        getHandler().removeMessages(MSG_CHECK_EXPIRED);
        getHandler().removeMessages(MSG_CMS_CHECK);
        getHandler().removeMessages(MSG_CHECK_EFFECTIVE);
        getHandler().removeMessages(MSG_POLL_CHECK_TIMER);
    }

    /**
     * Reads the last entry of the sorted set and re-arms the start timer only when that entry has
     * already started; if it still lies in the future, nothing is armed here.
     */
    private void startEffectiveCheck() {
        synchronized (effectiveSet) {
            if (!effectiveSet.isEmpty()) { //配置列表不为空，查看是否需要立即检测
                CheckEntry last = effectiveSet.last();
                if (last != null && last.getEffectiveDelay() <= 0) { //配置已生效
                    startEffectiveTimer();
                }
            }
        }
    }

    /**
     * One resource's time range as a name with start and end time; both delays are computed
     * against TimeUtils.getCurrentTime on each call, so they shrink as time passes.
     */
    static class CheckEntry implements Comparable {
        String name;
        long effectiveTime;
        long expireTime;

        CheckEntry(String name, long effectiveTime, long expireTime) {
            this.name = name;
            this.effectiveTime = effectiveTime;
            this.expireTime = expireTime;
        }

        //数据开始生效时间
        long getEffectiveDelay() {
            return effectiveTime - TimeUtils.getCurrentTime();
        }

        //数据过期时间, 如果已经过期，返回负数
        long getExpireDelay() {
            return expireTime - TimeUtils.getCurrentTime();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CheckEntry)) {
                return false;
            }
            CheckEntry store = (CheckEntry) o;
            return this.name.equals(store.name) && this.effectiveTime == store.effectiveTime;
        }

        /**
         * Entries with the same name, start and end compare as 0; otherwise the result is always
         * ±1, with ties going to -1. Entries not yet started are ranked by seconds until start,
         * started ones by seconds until end, and two started ones by absolute end time. Example: A
         * starts in 10 s and B in 20 s, so A sorts first; if A has started and ends in 5 s while B
         * starts in 20 s, A still sorts first because 5 ≤ 20.
         */
        @Override
        public int compareTo(@NonNull Object another) {
            CheckEntry store = (CheckEntry) another;
            int ret = 0;
            if (StringUtils2.isEqual(this.name, store.name) && this.effectiveTime == store.effectiveTime && this.expireTime == store.expireTime) {
                ret = 0;
            } else {
                long delay = this.getEffectiveDelay();
                long d2 = store.getEffectiveDelay();
                boolean h1 = delay > 0;
                boolean h2 = d2 > 0;
                if (h1 && h2) {
                    ret = delay <= d2 ? -1 : 1;
                } else if (h1) {
                    ret = delay <= store.getExpireDelay() ? -1 : 1;
                } else if (h2) { //store未生效，this已生效
                    ret = this.getExpireDelay() <= d2 ? -1 : 1;
                } else {
                    ret = this.expireTime <= store.expireTime ? -1 : 1;
                }
            }
            return ret;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

}
