/*
 * Decides whether to offer a continue-reading tip and reports the decision through a callback.
 * requestTips lets only its first call reach show, which checks CMS switches and a per-day limit
 * kept in PreferenceStore. Then it loads reading history on a ThreadManager worker and keeps the
 * newest matching entry in lastHistory. A ContinueTipsTask posts dispatchResult to the UI thread,
 * which records the showing and calls back. getInstance, requestTips and show first offer the call
 * to the InstrumentAPI handler in $surgeonFlag under their own ids.
 */
package novel.tips;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cms.CmsConfig;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;
import com.ucweb.common.util.thread.ThreadManager;

import quark.novel.util.DateUtils2;

import java.util.ArrayList;
import java.util.ListIterator;

import fv2.PreferenceStore;

public class ContinueReadTips {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Written by the history lookup on the worker thread and read by dispatchResult; stays null
     * when no entry qualifies.
     */
    private NovelReadHistoryInfo lastHistory;
    /**
     * True until the first requestTips call and never set back to true in this class.
     */
    private boolean pending = true;

    public interface ContinueTipsCallback {
        void onResult(boolean success, @Nullable NovelReadHistoryInfo info);
    }

    // 单例
    private ContinueReadTips() {
    }

    private static class InstanceHolder {
        private static final ContinueReadTips instance = new ContinueReadTips();

        static ContinueReadTips get() {
            return instance;
        }
    }

    public static ContinueReadTips getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ContinueReadTips) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return InstanceHolder.get();
    }

    /**
     * The count and time are saved whenever an entry was found, before either branch, so a
     * "tag_circle" source with the community switch off still counts toward the daily limit.
     */
    public static void dispatchResult(ContinueReadTips tips, int shownCount, String source, ContinueTipsCallback callback) {
        if (tips.lastHistory != null) {
            PreferenceStore.putInt("4292726B1F89C6AC", shownCount + 1);
            PreferenceStore.putLong("67BC5BF170C70396", System.currentTimeMillis());
        }
        if (TextUtils.equals(source, "tag_circle")) {
            ISurgeon surgeon = $surgeonFlag;
            boolean isEnableInCommunity = InstrumentAPI.support(surgeon, "4")
                    ? ((Boolean) surgeon.surgeon$dispatch("4", new Object[]{tips})).booleanValue()
                    : CmsConfig.getBoolean("cms_novel_continue_read_tips_in_community", false);
            callback.onResult(isEnableInCommunity && tips.lastHistory != null, tips.lastHistory);
        } else {
            NovelReadHistoryInfo history = tips.lastHistory;
            callback.onResult(history != null, history);
        }
    }

    /**
     * 1 实际弹窗出现的时机
     * 2 弹窗出现需要满足的条件
     */
    public void requestTips(String source, ContinueTipsCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, source, callback});
            return;
        }
        // 仅触发一次
        if (pending) {
            pending = false;
            var outer = new CallbackForwarder(callback);
            show(source, outer);
        } else {
            // Later calls get (false, null) here, on the caller's thread. The first call gets its
            // result from show, through the forwarder.
            callback.onResult(false, null);
        }
    }

    private void show(String source, ContinueTipsCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, source, callback});
            return;
        }

        // 今日是否可以弹出
        var isEnable = CmsConfig.getBoolean("cms_novel_continue_read_tips", true);
        var limitPerDay = CmsConfig.getInt("cms_novel_continue_read_tips_limit_per_day", 3);
        var shownCount = PreferenceStore.getInt("4292726B1F89C6AC", 0);
        var lastTime = PreferenceStore.getLong("67BC5BF170C70396", 0);
        // A stored time of 0 counts as today. Example: with limit 3 and count 3, a last showing
        // yesterday resets the count to 0 and lets the tip through, while one today stops it.
        var isLastShowToday = lastTime == 0 || DateUtils2.isSameDay(lastTime, System.currentTimeMillis());
        // 如果上次展示就不是今天，直接给0
        if (!isLastShowToday) {
            shownCount = 0;
        }
        // Rejections here call back on the caller's thread and skip the history lookup and the
        // task.
        if (!isEnable || limitPerDay <= 0 || shownCount >= limitPerDay) {
            callback.onResult(false, null);
            return;
        }
        // 查找最后一条阅读记录
        ThreadManager.execute(() -> {
            var novelReadHistoryModel = QKNovelReadHistoryModel.getInstance();
            novelReadHistoryModel.loadHistory();
            var histories = QKNovelReadHistoryModel.getInstance().getHistoryList();
            // 最后一个阅读记录
            if (histories != null && !histories.isEmpty()) {
                var copiedHistories = new ArrayList<NovelReadHistoryInfo>(histories);
                // Walks a copy of the list from its end backward and stops at the first non-null
                // entry with history type 0; if that entry's type is 49, nothing is kept.
                final ListIterator listIterator = copiedHistories.listIterator(histories.size());
                while (listIterator.hasPrevious()) {
                    NovelReadHistoryInfo info = (NovelReadHistoryInfo) listIterator.previous();
                    if (info != null && info.getHistoryType() == 0) {
                        if (info.getType() == 49) {
                            return;
                        }
                        lastHistory = info;
                        return;
                    }
                }
                return;
            }
        }, new ContinueTipsTask(this, shownCount, source, callback));
    }
}
