/*
 * A singleton that splits a global backup thread budget among backup types. CMS strings of the
 * form "TYPE=n;...;MAX=m" set per-type caps and the total. adjustThreads then gives each Running
 * or Waiting type at least one thread and zeroes the rest. It spreads the gap between the total
 * and their sum across active types in a fixed order, and calls updateBackupThreads only if a
 * count changed. init must run first to read the enabled flag and fill the map. Task state hooks
 * and the two refresh methods redo the split.
 */
package app.clouddrive.backup;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.ucweb.common.util.SystemUtil;

import java.util.concurrent.ConcurrentHashMap;

import app.clouddrive.CloudBackupTaskState;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThreadCountManager {
    private static final BackupLogger.TaggedLogger log = BackupLogger.forClass("ThreadsMgr");
    public static final int DEFAULT_VALUE = 0;

    /**
     * Filled with one entry per TASK_TYPES type on the first applyConfig; lookups for other keys
     * return null.
     */
    private final Map<String, ThreadConfig> threadConfigs = new ConcurrentHashMap<>();
    /**
     * Stays 0 until config sets it. applyConfig never resets it, so a strategy without MAX keeps
     * the previous total.
     */
    private int maxThreads = 0;
    private boolean enabled = true;

    /**
     * @param strategy IMAGE=3;VIDEO=2;WEIXIN=1;QQ=1;MAX=5
     */
    private void applyConfig(String strategy) {
        // Entries are created only when the map is empty, so caps from earlier strategies survive
        // unless a later string names that type again.
        if (threadConfigs.isEmpty()) {
            for (String type : BackupTaskManager.TASK_TYPES) {
                ThreadConfig tConf = new ThreadConfig();
                threadConfigs.put(type, tConf);
            }
        }
        log.info("refreshConfig", "strategy", strategy);

        if (!TextUtils.isEmpty(strategy)) {
            String[] types = strategy.split(";");
            for (String single : types) {
                if (!TextUtils.isEmpty(single)) {
                    // Parts without exactly one "=" are skipped, and unknown type names are
                    // ignored. The default backup string has no MAX, so after refreshSpeedConfig
                    // sets 10, refreshBackupConfig keeps 10.
                    String[] confs = single.split("=");
                    if (confs.length == 2) {
                        if (TextUtils.equals("MAX", confs[0])) {
                            maxThreads = StringUtils2.parseInt(confs[1], 8);
                        } else {
                            ThreadConfig tConf = threadConfigs.get(confs[0]);
                            if (tConf != null) {
                                tConf.maxThreadCount = StringUtils2.parseInt(confs[1], 1);
                            }
                        }
                    }
                }
            }
        }
        if (enabled && maxThreads <= 0) {
            // Uses 1.5 times the core count, clamped to 8-16: 4 cores gives 6 and then 8, 8 cores
            // give 12, and 12 cores give 18 and then 16.
            maxThreads = Math.max(Math.min((int) (SystemUtil.getCpuCoreCount() * 1.5), 16), 8);
        }
    }

    private void adjustThreads() {
        if (!enabled || !BackupUtils.hasActiveTask() || threadConfigs.isEmpty()) {
            return;
        }
        boolean haveUpdated = false;
        int currentCount = 0;
        BackupTaskManager backupTaskManager = BackupTaskManager.getInstance();
        for (String type : BackupTaskManager.TASK_TYPES) {
            ThreadConfig conf = threadConfigs.get(type);
            int threadCount = conf.threadCount;
            // Types for which isPathAllowed returns true get zero threads and are left out of the
            // total.
            if (BackupUtils.isPathAllowed(type)) {
                if (threadCount != 0) {
                    conf.threadCount = 0;
                    haveUpdated = true;
                }
                continue;
            }
            CloudBackupTaskState status = backupTaskManager.getTaskStatus(type);
            if (status != null && (status.getState() == Task.State.Running || status.getState() == Task.State.Waiting)) {
                // An active type keeps its previous allotment but never less than one thread.
                int newCount = Math.max(1, conf.threadCount);
                if (threadCount != newCount) {
                    conf.threadCount = newCount;
                    haveUpdated = true;
                }
                currentCount += conf.threadCount;
            } else {
                if (threadCount != 0) {
                    conf.threadCount = 0;
                    haveUpdated = true;
                }
            }
        }

        // A positive gap means spare threads and a negative one means too many. With MAX 10 and
        // active IMAGE (cap 5) and VIDEO (cap 4), each at 1, the gap is 8: IMAGE gains 4, VIDEO
        // gains 3, and 1 is left unassigned. Reducing never takes a type below 1.
        int vacantSize = maxThreads - currentCount;
        if (vacantSize != 0) {
            // 按固定顺序把空余或多出的线程数分摊给进行中的类型
            boolean increase = vacantSize > 0;
            int delta = Math.abs(vacantSize);
            List<String> types = new ArrayList<>();
            types.add("IMAGE");
            types.add("WEIXIN");
            types.add("AUDIO");
            types.add("QQ");
            types.add("DOCUMENT");
            types.add("VIDEO");
            types.add("PACKAGE");
            types.add("FILE_DIR");
            for (String type : types) {
                ThreadConfig tConf = threadConfigs.get(type);
                int threadCount = tConf.threadCount;
                if (threadCount == 0) {
                    continue;
                }
                if (increase && threadCount < tConf.maxThreadCount) {
                    int increaseSize = Math.min(tConf.maxThreadCount - threadCount, delta);
                    tConf.threadCount += increaseSize;
                    delta -= increaseSize;
                    haveUpdated = true;
                    log.infoWithType(type, "updateThreadConfig", "increaseSize", increaseSize);
                } else if (!increase && threadCount > 1) {
                    int reduceSize = Math.min(threadCount - 1, delta);
                    tConf.threadCount -= reduceSize;
                    delta -= reduceSize;
                    haveUpdated = true;
                    log.infoWithType(type, "updateThreadConfig", "reduceSize", reduceSize);
                }
                // Stops once the gap is used up; the loop can end with some left when every type
                // is at its cap or at 1.
                if (delta == 0) {
                    break;
                }
            }
        }
        if (haveUpdated) {
            log.info("updateThreadConfig_finish", "configs", threadConfigs);
            backupTaskManager.updateBackupThreads();
        }
    }

    public void refreshSpeedConfig() {
        if (!enabled) {
            return;
        }

        String strategy = CMSService.getInstance().getParamConfig("cloud_alvania_speed_backup_thread_count", "IMAGE=5;VIDEO=4;WEIXIN=5;QQ=5;PACKAGE=4;DOCUMENT=5;AUDIO=5;FILE_DIR=3;MAX=10");
        applyConfig(strategy);
        adjustThreads();
    }

    public void refreshBackupConfig() {
        if (!enabled) {
            return;
        }
        String strategy = CMSService.getInstance().getParamConfig("cloud_alvania_backup_thread_count", "IMAGE=3;VIDEO=2;WEIXIN=3;QQ=3;PACKAGE=2;DOCUMENT=3;AUDIO=3;FILE_DIR=3;");
        applyConfig(strategy);
        adjustThreads();
    }

    /**
     * Returns 1 when disabled or when the type has no entry.
     */
    public int getMaxThreadCount(String type) {
        return enabled && threadConfigs.get(type) != null ? threadConfigs.get(type).maxThreadCount : 1;
    }

    /**
     * Throws for a type with no entry, including before init or after clearConfigs.
     */
    public int getCurrentThreadCount(String type) {
        return threadConfigs.get(type).threadCount;
    }

    public void init() {
        // Only "1" enables. When disabled, both refresh methods and adjustThreads do nothing, and
        // every cap reads as 1.
        enabled = TextUtils.equals("1", CMSService.getInstance().getParamConfig("cms_cloudrive_thread_enable", "1"));
        String strategy = CMSService.getInstance().getParamConfig("cloud_alvania_backup_thread_count", "IMAGE=3;VIDEO=2;WEIXIN=3;QQ=3;PACKAGE=2;DOCUMENT=3;AUDIO=3;FILE_DIR=3;");
        applyConfig(strategy);
        log.info("init", "configs", threadConfigs, "maxThreads", maxThreads);
    }

    public void onTaskStateChanged(String type) {
        adjustThreads();
    }

    public void onTaskFinished(String type) {
        adjustThreads();
    }

    public void onTaskPaused(String type) {
        adjustThreads();
    }

    /**
     * threadCount is the type's current allotment (0 when idle); maxThreadCount is its cap from
     * config, 1 until set.
     */
    private static class ThreadConfig {
        int threadCount = 0;
        int maxThreadCount = 1;

        @NonNull
        @Override
        public String toString() {
            return "ThreadConfig{" +
                    "threadCount=" + threadCount +
                    ", maxThreadCount=" + maxThreadCount +
                    '}';
        }
    }

    private ThreadCountManager() {
    }

    public static ThreadCountManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    static class InstanceHolder {
        private static final ThreadCountManager INSTANCE = new ThreadCountManager();

        static ThreadCountManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Until the next applyConfig rebuilds the entries with default caps, adjustThreads returns
     * early and getCurrentThreadCount throws.
     */
    public void clearConfigs() {
        threadConfigs.clear();
    }
}
