/*
 * Shares out a total of upload threads among the backup types. Settings come from CMS strings such
 * as "IMAGE=3;VIDEO=2;MAX=10", which set per-type caps and an overall total. applyThreadCounts
 * decides which types are active and rebalances their counts within the total and the caps. When
 * anything changes, it asks BackupManager to refresh its limits. reloadConfig or a refresh method
 * must run before counts are read. Task start, finish and update events simply run the rebalance
 * again.
 */
package cloud.alvania.backup;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.ucweb.common.util.SystemUtil;

import backup.BackupStateInfo;

import util.StringUtils2;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Map;

public class BackupThreadManager {
    /**
     * Keeps its last value across parses, so a config string without MAX, like the normal backup
     * default, leaves it unchanged.
     */
    private int maxThreads = 0;

    /**
     * Set only by reloadConfig. While it is false, refreshes and rebalancing do nothing and
     * getMaxThreads returns 1.
     */
    private boolean enabled = true;

    private final Map<String, ThreadConfig> threadConfigs = new ConcurrentHashMap<>();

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

    static class InstanceHolder {
        private static final BackupThreadManager INSTANCE = new BackupThreadManager();

        static BackupThreadManager getInstance() {
            return INSTANCE;
        }
    }

    private BackupThreadManager() {
    }

    /**
     * Entries are created only while the map is empty, so later parses update the existing caps. A
     * type missing from the string keeps its old cap, and unknown keys are ignored. When enabled
     * with no positive total, the total becomes cpu × 1.5, capped at 16 and then raised to at
     * least 8. For example, 4 cores give 6 and then 8, 8 cores give 12, and 12 cores give 18 and
     * then 16.
     */
    private void parseConfig(String threadConfig) {
        if (threadConfigs.isEmpty()) {
            for (String type : BackupManager.backupTypes) {
                ThreadConfig config = new ThreadConfig();
                threadConfigs.put(type, config);
            }
        }
        if (!TextUtils.isEmpty(threadConfig)) {
            for (String para : threadConfig.split(";")) {
                if (TextUtils.isEmpty(para)) {
                    continue;
                }
                String[] temp = para.split("=");
                if (temp.length != 2) {
                    continue;
                }
                if (TextUtils.equals("MAX", temp[0])) {
                    maxThreads = StringUtils2.parseInt(temp[1], 8);
                    continue;
                }
                ThreadConfig config = threadConfigs.get(temp[0]);
                if (config != null) {
                    config.maxThreadCount = StringUtils2.parseInt(temp[1], 1);
                }
            }
        }
        if (enabled && maxThreads <= 0) {
            maxThreads = Math.min((int) (SystemUtil.getCpuCount() * 1.5), 16);
            maxThreads = Math.max(maxThreads, 8);
        }
    }

    /**
     * First pass: a type keeps threads only if isPathAllowed is false for it and its task is
     * Running or Waiting. Such a type gets at least 1 thread and adds to current_count, and every
     * other type drops to 0. Second pass: the difference between the total and current_count is
     * spread over the non-zero types in a fixed order. A type is raised toward its cap or cut down
     * to 1. For example, with a total of 10, IMAGE at 1 of 5 and VIDEO at 1 of 4: IMAGE gains 4,
     * VIDEO gains 3, and 1 thread stays unused.
     */
    private void applyThreadCounts() {
        if (!enabled || !BackupHelper.isCloudDriveReady()) {
            return;
        }
        if (threadConfigs.isEmpty()) {
            return;
        }
        boolean need_callback = false;
        int current_count = 0;
        for (String type : BackupManager.backupTypes) {
            ThreadConfig config = threadConfigs.get(type);
            int thread_count = config.threadCount;
            if (!BackupHelper.isPathAllowed(type)) {
                BackupStateInfo taskState = BackupManager.InstanceHolder.getSharedInstance().getTaskState(type);
                if (taskState == null || (taskState.getState() != Task.State.Running && taskState.getState() != Task.State.Waiting)) {
                    if (thread_count == 0) {
                        continue;
                    }
                    config.threadCount = 0;
                    need_callback = true;
                    continue;
                }
                thread_count = Math.max(1, config.threadCount);
                if (thread_count != config.threadCount) {
                    config.threadCount = thread_count;
                    need_callback = true;
                }
                current_count += config.threadCount;
                continue;
            }
            if (thread_count == 0) {
                continue;
            }
            config.threadCount = 0;
            need_callback = true;
        }
        int remain_count = maxThreads - current_count;
        if (remain_count != 0) {
            boolean add = remain_count > 0;
            int count = Math.abs(remain_count);
            ArrayList<String> type_list = new ArrayList<>();
            type_list.add("IMAGE");
            type_list.add("WEIXIN");
            type_list.add("AUDIO");
            type_list.add("QQ");
            type_list.add("DOCUMENT");
            type_list.add("VIDEO");
            type_list.add("PACKAGE");
            type_list.add("FILE_DIR");
            for (String type : type_list) {
                ThreadConfig tc = threadConfigs.get(type);
                int thread_count = tc.threadCount;
                if (thread_count == 0) {
                    continue;
                }
                if (add && thread_count < tc.maxThreadCount) {
                    int c = tc.maxThreadCount - thread_count;
                    int delta = Math.min(c, count);
                    tc.threadCount += delta;
                    count -= delta;
                    ULog.i("CDBackupThreadsMgr", "updateThreadConfig, [" + type + "] increase size " + delta);
                    need_callback = true;
                } else if (!add && thread_count > 1) {
                    int c = thread_count - 1;
                    int delta = Math.min(c, count);
                    tc.threadCount -= delta;
                    count -= delta;
                    ULog.i("CDBackupThreadsMgr", "updateThreadConfig, [" + type + "] reduce size " + delta);
                    need_callback = true;
                }
                if (count == 0) {
                    break;
                }
            }
        }
        if (need_callback) {
            ULog.i("CDBackupThreadsMgr", "updateThreadConfig finish:" + threadConfigs);
            // Called only when some count actually changed.
            BackupManager.InstanceHolder.getSharedInstance().refreshBackupLimits();
        }
    }

    public void refreshSpeedConfig() {
        if(!enabled) {
            return;
        }
        // The speed-mode default is larger and includes MAX=10.
        String threadConfig = CMSService.getInstance().getParamConfig("cloud_alvania_speed_backup_thread_count", "IMAGE=5;VIDEO=4;WEIXIN=5;QQ=5;PACKAGE=4;DOCUMENT=5;AUDIO=5;FILE_DIR=3;MAX=10");
        parseConfig(threadConfig);
        applyThreadCounts();
    }

    public void refreshBackupConfig() {
        if(!enabled) {
            return;
        }
        String threadConfig = CMSService.getInstance().getParamConfig("cloud_alvania_backup_thread_count", "IMAGE=3;VIDEO=2;WEIXIN=3;QQ=3;PACKAGE=2;DOCUMENT=3;AUDIO=3;FILE_DIR=3;");
        parseConfig(threadConfig);
        applyThreadCounts();
    }

    public int getMaxThreads(String type) {
        if(!enabled) {
            return 1;
        }
        if (threadConfigs.get(type) != null) {
            return threadConfigs.get(type).maxThreadCount;
        }
        return 1;
    }

    /**
     * The type must already have an entry, so parseConfig has to have run first, or get returns
     * null and this throws.
     */
    public int getCurrentThreads(String type) {
        return threadConfigs.get(type).threadCount;
    }

    /**
     * Reads the enable flag ("1" means on) before parsing, because parseConfig fills in the
     * CPU-based total only when enabled.
     */
    public void reloadConfig() {
        this.enabled = "1".equals(CMSService.getInstance().getParamConfig("cms_cloudrive_thread_enable", "1"));
        String threadConfig = CMSService.getInstance().getParamConfig("cloud_alvania_backup_thread_count", "IMAGE=3;VIDEO=2;WEIXIN=3;QQ=3;PACKAGE=2;DOCUMENT=3;AUDIO=3;FILE_DIR=3;");
        parseConfig(threadConfig);
        ULog.i("CDBackupThreadsMgr", "init thread_configs:" + threadConfigs + ", maxThreads:" + maxThreads);
    }

    public void onTaskStarted(String type) {
        applyThreadCounts();
    }

    public void onTaskFinished(String type) {
        applyThreadCounts();
    }

    public void onTaskUpdated(String type) {
        applyThreadCounts();
    }

    /**
     * The next parse rebuilds every entry with 0 threads and a cap of 1 before applying the
     * string.
     */
    public void clearConfigs() {
        threadConfigs.clear();
    }
}
