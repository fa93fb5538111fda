/*
 * Keeps the novel module's circle browse history in one DataService record under novel and
 * novel_circle_history, whatever moduleId is passed. Entries are encoded to strings by
 * LegacyCallbackService on write and decoded back on read. persistHistory and readHistory are
 * synchronized on this instance, so a write and a read never interleave. saveHistory writes on a
 * ThreadManager worker, while refreshCircleInfo reads on a worker, pulls fresh circle data over
 * the network, writes back the updated list and hands it to the callback on the UI thread.
 */
package com.uc.application.novel.history;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.circle.mine.history.BrowserCircleHistoryRepo;
import com.norveza.platform.community.quark.circle.mine.history.CircleHistoryInfo;
import com.norveza.platform.community.quark.circle.mine.history.HistoryPlaceholder;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.uc.base.data.core.AccountSwitchAction;
import com.uc.base.data.service.DataService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import historydata.AddMorePageData;
import historydata.HistoryEntry;

import api.ApiRequest;

import app.service.api.LegacyCallbackService;

import locator.ServiceLocator;

import network.NetworkUtils;

public class NovelCircleHistoryRepo implements BrowserCircleHistoryRepo.HistoryStore {

    private final HistoryPlaceholder historyStore = new HistoryPlaceholder();

    @Override
    public boolean hasHistory(String moduleId) {
        // Does a full read and decode on the calling thread; a read error yields an empty list and
        // so false.
        return !readHistory(moduleId).isEmpty();
    }

    @Override
    public void saveHistory(String moduleId, List<CircleHistoryInfo> historyInfos) {
        // A null list is saved as an empty one, which writes a record with no entries; the given
        // list is not copied before the worker runs.
        List<CircleHistoryInfo> toSaveList =
                historyInfos != null ? historyInfos : new ArrayList<>();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                persistHistory(moduleId, toSaveList);
            }
        });
    }

    @Override
    public void refreshCircleInfo(String moduleId, BrowserCircleHistoryRepo.HistoryCallback callback) {
        // Without a callback nothing is read or fetched.
        if (callback == null) {
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                List<CircleHistoryInfo> toLoadList = readHistory(moduleId);
                if (!toLoadList.isEmpty()) {
                    List<CircleHistoryInfo> historyInfos = toLoadList;

                    ArrayList<CircleInfo> circleInfoList = new ArrayList<>();
                    // Entries with no circle info stay in the list but add no id to the request.
                    for (CircleHistoryInfo historyInfo : historyInfos) {
                        if (historyInfo.getCircleInfo() != null) {
                            circleInfoList.add(historyInfo.getCircleInfo());
                        }
                    }

                    // 按圈子id批量拉取最新的圈子信息
                    List<CircleInfo> circleList = null;
                    // The request is skipped when no id was collected or the network is down, and
                    // the stored list then goes to the callback as read.
                    if (!circleInfoList.isEmpty() && NetworkUtil.isNetworkConnected()) {
                        // Ids are joined by commas in list order, so circles a, b and c give
                        // a,b,c.
                        StringBuilder circleIds = new StringBuilder();
                        for (int i = 0; i < circleInfoList.size(); i++) {
                            if (i > 0) {
                                circleIds.append(",");
                            }
                            circleIds.append(circleInfoList.get(i).getCircleId());
                        }
                        String url = NetInterfaceUtil.getAddressByPath("/interact/circle/v2/list");
                        int requestMode = NetworkUtils.requestMode;
                        HttpRequest2<ApiRequest> request = new ApiRequest(url);
                        request.addParam("circleIds", circleIds.toString());
                        // execute returns the result directly on this worker thread; a failing
                        // code or null data leaves circleList null, so nothing is changed or
                        // saved.
                        HttpResult result = request.execute(CircleListResponse.class);
                        if (result.isSuccessCode()) {
                            CircleListResponse data = (CircleListResponse) result.getData();
                            if (data != null) {
                                circleList = data.getCircleList();
                            }
                        }
                    }

                    // Response circles are keyed by id, so a duplicate id keeps the last one;
                    // history entries whose id is absent from the response keep their stored info.
                    if (circleList != null && !circleList.isEmpty()) {
                        HashMap<String, CircleInfo> circleInfoMap =
                                new HashMap<>();
                        for (CircleInfo circleInfo : circleList) {
                            circleInfoMap.put(circleInfo.getCircleId(), circleInfo);
                        }
                        for (int i = 0; i < historyInfos.size(); i++) {
                            CircleHistoryInfo historyInfo = historyInfos.get(i);
                            CircleInfo info = historyInfo.getCircleInfo();
                            if (info == null) {
                                continue;
                            }
                            CircleInfo updateInfo = circleInfoMap.get(info.getCircleId());
                            if (updateInfo == null) {
                                continue;
                            }
                            historyInfo.setCircleInfo(updateInfo);
                        }
                        // Only a non-empty response triggers a write, and it stores the same
                        // objects that were just updated in place.
                        persistHistory(moduleId, toLoadList);
                    }

                }
                // The callback is always posted, even with an empty list, and receives the list
                // that was just written.
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(toLoadList);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the whole record from the list in order. Null entries and entries that encode to an
     * empty string are dropped, and each remaining string becomes one HistoryEntry of the saved
     * AddMorePageData.
     */
    private synchronized void persistHistory(String moduleId, List<CircleHistoryInfo> historyInfos) {
        synchronized (this) {
            AddMorePageData addMorePageData = new AddMorePageData();
            for (CircleHistoryInfo historyInfo : historyInfos) {
                if (historyInfo == null) {
                    continue;
                }
                String s = ServiceLocator.getService(LegacyCallbackService.class).formatKey(historyInfo);
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                HistoryEntry historyEntry = new HistoryEntry();
                historyEntry.setValue(s);
                addMorePageData.getItems().add(historyEntry);
            }
            DataService.getInstance()
                    .saveData("novel", "novel_circle_history", addMorePageData, false);
        }
    }

    @NonNull
    private synchronized List<CircleHistoryInfo> readHistory(String moduleId) {
        try {
            List<CircleHistoryInfo> historyInfoVector = new ArrayList<>();
            AddMorePageData addMorePageData;
                AccountSwitchAction data = DataService.getInstance()
                        .getData("novel", "novel_circle_history");
                if (data == null) {
                    return historyInfoVector;
                }
                addMorePageData = new AddMorePageData();
                addMorePageData.parseFrom(data);
            // Items are read with a raw iterator and cast to HistoryEntry; an item of another type
            // throws and ends in the empty-list fallback.
            Iterator it = addMorePageData.getItems().iterator();
            while (it.hasNext()) {
                HistoryEntry historyEntry = (HistoryEntry) it.next();
                String historyStr = historyEntry.getValue();
                if (TextUtils.isEmpty(historyStr)) {
                    continue;
                }

                    CircleHistoryInfo h = ServiceLocator.getService(LegacyCallbackService.class).
                            getObject(historyStr, CircleHistoryInfo.class);
                    if (h == null) {
                        Logger.warn("NovelCircleHistoryRepo",
                                "getHistoryDataTaskThread warning, lose data, jsonStr: " + historyStr);
                    } else {
                        historyInfoVector.add(h);
                    }
            }
            return historyInfoVector;
        } catch (Exception e) {
            Logger.error("NovelCircleHistoryRepo", "getHistoryDataTaskThread exception", e, true);
        }
        return new ArrayList<>();
    }
}
