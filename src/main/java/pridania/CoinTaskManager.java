/*
 * Fetches read and listen coin task lists from the welfare query endpoint, derives per-segment
 * targets and a progress level for each kind, caches the resulting CoinTaskSummary and reports
 * results to registered listeners. requestTasks sends at most one request at a time, guarded by
 * the requesting flag. The asynchronous callback parses the JSON and runs adjustTargetTimes and
 * then updateTaskStatus on each list, then stores the summary and notifies listeners.
 * getRewardText later reads the cached summary's levels to choose display text, and refreshTasks
 * reruns the status derivation on an updated list. Listener list access is synchronized on the
 * manager instance.
 */
package pridania;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.opera.coin.CoinTaskInfo;
import com.alrivik.ui.resource.ResourceUtil;

import app.network.ResultCallback;
import coin.CoinTaskSummary;
import fv2.KeyValueStore;
import login.LoginManager;
import request.JsonRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 阅读金币任务管理器，负责拉取任务数据、状态推算及监听器通知。
 */
public class CoinTaskManager {

    /**
     * 任务监听接口
     */
    public interface TaskListener {
        /**
         * 任务数据加载成功
         */
        void onTaskDataLoaded(CoinTaskSummary data);

        /**
         * 任务数据加载失败
         */
        void onTaskDataFailed();

        /**
         * 任务状态刷新
         *
         * @param data     更新后的数据
         * @param taskType 任务类型（read/listen）
         */
        void onTaskUpdated(CoinTaskSummary data, String taskType);
    }

    /**
     * Guarded by this instance's monitor in add, remove and every notify path.
     */
    private List<TaskListener> listeners = new ArrayList<>();
    /**
     * Replaced as a whole on each successful parse. It is null until the first success or a
     * setTaskData call, and getRewardText treats null as nothing to show.
     */
    private CoinTaskSummary taskData;
    /**
     * Formats the current date in the device's default time zone for the per-day progress keys
     * built in updateTaskStatus.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * Set before the request is enqueued and cleared at the start of either callback, so a second
     * requestTasks call in between returns at once without notifying anyone.
     */
    private boolean requesting = false;

    /**
     * 注册任务监听器
     */
    public void addListener(TaskListener listener) {
        synchronized (this) {
            // contains uses equals, so a listener equal to one already registered is stored only
            // once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 注销任务监听器
     */
    public void removeListener(TaskListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    /**
     * 请求任务数据，通过网络接口拉取并解析结构体，完成后通知所有监听器。
     */
    public void requestTasks() {
        if (requesting) return;
        requesting = true;
        String kps = LoginManager.getInstance().getKps();
        // 生成随机请求 ID
        String requestId = UUID.randomUUID().toString();
        String host = "";
        // The network service value picks the host: 0 selects the dev host, 2 or 3 the pre host,
        // and any other value the default host.
        int env = NovelSDKEngine.getInstance().getNetworkService().getValue();
        if (env == 0) {
            host = "http://welfare-dev.example";
        } else if (env == 2 || env == 3) {
            host = "https://welfare-pre.example";
        } else {
            host = "https://welfare.example";
        }
        String uc_param_str = "dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpaacaeiodos";
        String appId = "APP_ID_PLACEHOLDER";
        // Both task kinds are requested in one call through the comma-separated types value, so
        // one response fills both lists.
        String types = "READ,LISTEN";
        HttpRequest2<JsonRequest> url = new JsonRequest(host + "/welfare/novel/query");
        url.addParam("appId", appId);
        url.addParam("kps", kps);
        url.addParam("requestId", requestId);
        url.addParam("types", types);
        url.addParam("uc_param_str", uc_param_str);
        url.setup();

        url.enqueue(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(@NonNull HttpResult<JSONObject> result) {
                // Cleared before parsing, so that a parse failure still lets the next requestTasks
                // call go out.
                setRequesting(CoinTaskManager.this, false);
                try {
                    CoinTaskSummary newData = new CoinTaskSummary();
                    JSONObject jsonObject = result.getData();

                    // Any exception from here until the store, including unboxing a missing
                    // progress or target, skips storing and reports failure instead of keeping a
                    // partial summary.
                    newData.setTimestamp(jsonObject.getLong("timestamp"));
                    JSONObject readObject = jsonObject.getJSONObject("read");
                    // A missing read block leaves the secondary list unset in newData instead of
                    // failing the whole parse.
                    if (readObject != null) {
                        String taskSwitch = readObject.getString("taskSwitch");
                        boolean isOpen = false;
                        if (taskSwitch != null) {
                            isOpen = taskSwitch.equals("ON");
                        }
                        String popupUrl = readObject.getString("popupUrl");
                        String retainPopupUrl = readObject.getString("retainPopupUrl");
                        long progress = readObject.getLong("progress");
                        long target = readObject.getLong("target");
                        // 解析任务数据
                        JSONArray tasks = readObject.getJSONArray("taskList");
                        if (tasks != null) {
                            List<CoinTaskInfo> taskList;
                            // Parsing through the string form maps each array element onto
                            // CoinTaskInfo and keeps the order sent, which adjustTargetTimes
                            // depends on.
                            taskList = JSON.parseArray(tasks.toString(), CoinTaskInfo.class);
                            // 将累计目标换算为每段的目标时长，用于分段显示
                            adjustTargetTimes(taskList);
                            updateTaskStatus(taskList, newData, "read");
                            // Read tasks go into the secondary slot and listen tasks into the
                            // primary slot; getRewardText reads them back with the same pairing.
                            newData.setSecondaryTasks(taskList);
                        }
                    }
                    JSONObject listenObject = jsonObject.getJSONObject("listen");
                    if (listenObject != null) {
                        String taskSwitch = listenObject.getString("taskSwitch");
                        boolean isOpen = false;
                        if (taskSwitch != null) {
                            isOpen = taskSwitch.equals("ON");
                        }
                        String popupUrl = listenObject.getString("popupUrl");
                        // 解析任务数据
                        JSONArray tasks = listenObject.getJSONArray("taskList");
                        if (tasks != null) {
                            List<CoinTaskInfo> taskList;
                            taskList = JSON.parseArray(tasks.toString(), CoinTaskInfo.class);
                            // 将累计目标换算为每段的目标时长，用于分段显示
                            adjustTargetTimes(taskList);
                            updateTaskStatus(taskList, newData, "listen");
                            newData.setPrimaryTasks(taskList);
                        }
                    }

                    // 保存
                    storeTaskData(CoinTaskManager.this, newData);
                    // 通知所有监听器
                    notifyListenersLoaded(CoinTaskManager.this, newData);
                } catch (Exception e) {
                    e.getMessage();
                    // On failure taskData keeps its previous value; listeners only learn that this
                    // attempt failed.
                    notifyListenersFailed(CoinTaskManager.this);
                }
            }

            @Override
            public void onFailure(@NonNull HttpException e) {
                // The network failure path matches the parse failure path: the flag is cleared,
                // cached data is kept and onTaskDataFailed is sent.
                setRequesting(CoinTaskManager.this, false);
                e.getMessage();
                notifyListenersFailed(CoinTaskManager.this);
            }
        });
    }

    /**
     * 每个任务的 target 为累计值，减去前一个任务的 target 得到该段的目标时长。
     */
    private void adjustTargetTimes(List<CoinTaskInfo> taskList) {
        // Targets are treated as running totals in list order. For example, targets 300, 900 and
        // 1800 give target times 300, 600 and 900. The first task subtracts 0, and an empty list
        // changes nothing.
        int count = 0;
        for (CoinTaskInfo task : taskList) {
            task.setTargetTime(task.getTarget() - count);
            count = task.getTarget();
        }
    }

    /**
     * 获取当前缓存的任务数据
     */
    public CoinTaskSummary getTaskData() {
        return taskData;
    }

    /**
     * 根据任务类型获取当前应展示的奖励文案
     *
     * @param taskType 任务类型（read/listen）
     * @return 奖励提示文案，空字符串表示无可展示的奖励
     */
    public String getRewardText(@NonNull String taskType) {
        // Login is checked first, so a logged-out user gets the login prompt even when data is
        // cached.
        if (!NovelSDKEngine.getInstance().getAccountService().isLogin()) {
            return ResourceUtil.getString(R.string.novel_cash_login);
        }
        if (taskData == null) {
            return "";
        }
        int status;
        // Any type other than "read" is treated as listen, here and in every later branch.
        if (TextUtils.equals(taskType, "read")) {
            status = taskData.getReadLevel();
        } else {
            status = taskData.getOtherLevel();
        }
        String rewardText = "";
        // Levels come from updateTaskStatus. 3 means the last task is finished and none is ready,
        // and 2 means the same but with a ready task. 0 means an unfinished task was reached with
        // a ready one at or before it, and 1 means an unfinished task with none ready. Any other
        // value returns an empty string.
        if (status == 3) {
            // 已全部领取
            int claimed;
            if (TextUtils.equals(taskType, "read")) {
                claimed = taskData.getSecondaryClaimedCoins();
            } else {
                claimed = taskData.getPrimaryCoins();
            }
            rewardText = String.format(ResourceUtil
                    .getString(R.string.novel_coin_count), claimed);
        } else if (status == 2 || status == 0) {
            // 有可领取的奖励
            CoinTaskInfo readyTask;
            if (TextUtils.equals(taskType, "read")) {
                readyTask = taskData.getFirstReadySecondary();
            } else {
                readyTask = taskData.getFirstReadyPrimary();
            }
            if (readyTask == null) {
                return "";
            }
            // Cash rewards build the text inline from the summary's cash value. Coin rewards use
            // the summary's done-coins value rather than this task's amount.
            if (TextUtils.equals(readyTask.getRewardType(), "cash")) {
                rewardText = String.valueOf("领" + (TextUtils.equals(taskType, "read")
                        ? taskData.getSecondaryCash() : taskData.getPrimaryCash()) + "元");
            } else {
                int readyCoins;
                if (TextUtils.equals(taskType, "read")) {
                    readyCoins = taskData.getSecondaryDoneCoins();
                } else {
                    readyCoins = taskData.getPrimaryDoneCoins();
                }
                rewardText = String.format(ResourceUtil.getString(R.string.novel_coin_remain_dialog_can_claim_text), readyCoins);
            }

        } else if (status == 1) {
            // 有未完成的任务
            CoinTaskInfo unfinishedTask;
            if (TextUtils.equals(taskType, "read")) {
                unfinishedTask = taskData.getFirstUnfinishedSecondary();
            } else {
                unfinishedTask = taskData.getFirstUnfinishedPrimary();
            }
            if (unfinishedTask == null) {
                return "";
            }
            // Cash amounts go through centsToYuan before the 元 suffix, while coin tasks show the
            // raw amount as a coin count.
            if (TextUtils.equals(unfinishedTask.getRewardType(), "cash")) {
                rewardText = (String.valueOf("+" + CoinTaskSummary
                        .centsToYuan(unfinishedTask.getAmount()) + "元"));
            } else {
                rewardText = String.format(ResourceUtil
                        .getString(R.string.novel_coin_count), unfinishedTask.getAmount());
            }
        }
        return rewardText;
    }

    /**
     * 设置当前任务数据
     */
    public void setTaskData(CoinTaskSummary data) {
        this.taskData = data;
    }

    /**
     * 根据任务列表推算任务状态并写入 newData
     */
    public void updateTaskStatus(List<CoinTaskInfo> taskList,
                                 CoinTaskSummary newData, @NonNull String taskType) {
        // 是否存在 taskStatus 为 1 的任务
        boolean readyTask = false;
        // Walks in order and stops at the first unfinished task, so readyTask only reflects tasks
        // up to and including that one. An empty list sets no level and leaves newData's level as
        // it was.
        for (int i = 0; i < taskList.size(); i++) {
            // "read" maps to 0 and every other type to 1. The same value becomes part of the
            // storage key below.
            taskList.get(i).setTaskType(TextUtils.equals(taskType, "read") ? 0 : 1);
            if ((taskList.get(i).getTaskStatus() == 1)) {
                readyTask = true;
            }
            // A finished task only sets a level when it is the last one. For example, if the
            // second of three tasks has taskStatus 1 and the third is unfinished, level 0 is set
            // at the third. If all three are finished, level 2 is set at the last.
            if (taskList.get(i).isFinish()) {
                // 当前任务已完成，是否为最后一个任务
                if (i == taskList.size() - 1) {
                    if (readyTask) {
                        newData.setLevel(2, taskType);   // 有可领的状态
                    } else {
                        newData.setLevel(3, taskType);   // 全部领完的状态
                    }
                }
            } else {
                // 读取当前任务已累计的阅读时长
                // key: cointask_日期_uid_任务类型_目标_奖励数额_taskId
                CoinTaskInfo task = taskList.get(i);
                String key;
                // Progress is keyed by day and by user, so a new date or another user starts from
                // zero. Logged-out users always get 0 seconds.
                if (NovelSDKEngine.getInstance().getUserService().isLoggedIn()) {
                    key = "cointask_" + sdf.format(new Date()) + "_" + NovelSDKEngine.getInstance().getSessionService().getUserId()
                            + "_" + task.getTaskType() + "_" + task.getTarget() + "_" + task.getAmount()
                            + "_" + task.getTaskId();
                } else {
                    key = null;
                }
                int readSec = 0;
                if (key != null) readSec = KeyValueStore.getInt(key, 0);
                // Only the first unfinished task receives its stored seconds; the break below
                // stops later tasks from being touched.
                taskList.get(i).setHasReadTimeSec(readSec);
                if (readyTask) {
                    newData.setLevel(0, taskType);  // 有可领的状态
                } else {
                    newData.setLevel(1, taskType);  // 有可继续阅读的任务
                }
                break;
            }
        }
    }

    /**
     * 重新推算任务状态并通知监听器
     */
    public void refreshTasks(List<CoinTaskInfo> taskList,
                             CoinTaskSummary newData, @NonNull String taskType) {
        // Writes levels into the summary passed in but does not replace taskData. Passing the
        // cached summary updates it through setLevel.
        updateTaskStatus(taskList, newData, taskType);
        synchronized (this) {
            // Listeners run while the monitor is held and the list is being iterated, so a
            // listener must not add or remove listeners during this call.
            for (TaskListener listener : listeners) {
                listener.onTaskUpdated(newData, taskType);
            }
        }
    }

    /**
     * These static accessors let the anonymous ResultCallback change the manager's private state
     * through an explicit instance.
     */
    static void setRequesting(CoinTaskManager coinTaskManager, boolean z) {
        coinTaskManager.requesting = z;
    }

    static void storeTaskData(CoinTaskManager coinTaskManager, CoinTaskSummary coinTaskSummary) {
        coinTaskManager.taskData = coinTaskSummary;
    }

    static void notifyListenersLoaded(CoinTaskManager coinTaskManager, CoinTaskSummary coinTaskSummary) {
        synchronized (coinTaskManager) {
            Iterator<TaskListener> iterator = coinTaskManager.listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onTaskDataLoaded(coinTaskSummary);
            }
        }
    }

    static void notifyListenersFailed(CoinTaskManager coinTaskManager) {
        synchronized (coinTaskManager) {
            Iterator<TaskListener> iterator = coinTaskManager.listeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().onTaskDataFailed();
            }
        }
    }
}
