/*
 * Receives reach payloads as JSON, optionally rewrites them into template form, parses them into
 * ReachReceiveData and decides whether each may be shown. Result-type payloads are checked against
 * the current page at once and either dispatched to the processor registered for their template or
 * reported as abandoned. Process-type payloads that have not expired wait in pendingEvents until a
 * later page event makes them showable. onPageEvent is the other entry point: it keeps currentPage
 * and currentPageTag up to date, stamps the AppIn time used by the one-second delay in
 * onReceiveData, and flushes pending payloads.
 */
package com.norveza.platform.reach;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.norveza.platform.framework.util.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;

public class ReachManager2 {

    /**
     * Process-type payloads waiting for a matching page event, keyed by action template, so a
     * second payload with the same template replaces the first.
     */
    private final Map<String, ReachReceiveData> pendingEvents = new HashMap<String, ReachReceiveData>();

    /**
     * Set by PageIn, PageShow and TabChange events; both become "dummy_app_out" after AppOut,
     * which makes canShowEvent refuse everything.
     */
    private String currentPage;
    private String currentPageTag;

    private static final ReachManager2 instance = new ReachManager2();

    private ReachManager2() {

    }

    public static ReachManager2 getInstance() {
        return instance;
    }



    /**
     * elapsedRealtime in milliseconds of the last AppIn event; zero until one arrives.
     */
    private long lastAppInTime;
    private boolean convertResources = false;


    String getCurrentPage() {
        return currentPage;
    }

    String getCurrentPageTag() {
        return currentPageTag;
    }

    public void onReceiveData(final String sender, final String json) {
        // Payloads arriving within one second of AppIn, on either side, are retried one second
        // later through the same check, so they are postponed again if another AppIn came in
        // meanwhile. Example: AppIn at 5000 ms and data at 5400 ms gives 400 < 1000, so the
        // payload is deferred.
        if (Math.abs(lastAppInTime - SystemClock.elapsedRealtime()) < 1000) {
            LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
            runnableService.postAfter(new Runnable() {
                @Override
                public void run() {
                    onReceiveData(sender, json);
                }
            }, 1000);
            ReachEventReporter.reportEvent("receive_data_post_delay", null);
            return;
        }
        String tmpJson = json;
        if (convertResources) {
            // Only the first key of the resources object is converted and any others are ignored.
            // On JSONException the original json is parsed unchanged, because tmpJson is replaced
            // only after every put has succeeded.
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject resources = jsonObject.getJSONObject("resources");
                Iterator<String> iterator = resources.keys();
                String key = null;
                if (iterator.hasNext()) {
                    key = iterator.next();
                }
                if (key != null) {
                    JSONObject resource = resources.getJSONObject(key);
                    if (TextUtils.equals(key, "QuarkDeepLink")) {
                        jsonObject.put("actionType", "CommonDeeplink");
                        jsonObject.put("actionTemplate", "CommonDeeplink");
                        resource.put("deeplinkAn", resource.optString("actionUrl"));
                    } else if (TextUtils.equals(key, "QuarkTopNotice") ||
                            TextUtils.equals(key, "MsgUnReadNotice")) {
                        // Both notice keys become a TopBanner whose fields are copied from the
                        // notice's own names; optString gives an empty string for any missing
                        // field.
                        jsonObject.put("actionType", "TopBanner");
                        jsonObject.put("actionTemplate", "TopBanner");
                        resource.put("subTitle", resource.optString("subtitle"));
                        resource.put("image", resource.optString("imageUrl"));
                        resource.put("buttonDeeplinkAn", resource.optString("jumpUrl"));
                        resource.put("showTime", resource.optString("vanishTime"));
                        resource.put("buttonActionCode", resource.optString("moduleId"));
                    } else if (TextUtils.equals(key, "QuarkNormalNotice") &&
                            TextUtils.equals("2", resource.optString("type", "0"))) {
                        // A normal notice becomes a CommonPopup only when its type is "2", with a
                        // missing type counting as "0"; other normal notices take the generic
                        // branch below.
                        jsonObject.put("actionType", "CommonPopup");
                        jsonObject.put("actionTemplate", "CommonPopup");
                        resource.put("image", resource.optString("imageUrl"));
                        resource.put("imageDeeplinkAn", resource.optString("jumpUrl"));
                    } else {
                        // Any other key passes through as a TemplateResource whose template is the
                        // key itself.
                        jsonObject.put("actionType", "TemplateResource");
                        jsonObject.put("actionTemplate", key);
                    }
                    jsonObject.put("actionInfo", resource);
                    tmpJson = jsonObject.toString();
                }
            } catch (JSONException ex) {
                // ignore
            }
        }
        final ReachReceiveData data;
        try {
            // A fastjson exception and a null or invalid result both end the call after one
            // receive_data_error report with reason data_parse_error.
            data = JSON.parseObject(tmpJson, ReachReceiveData.class);
        } catch (Exception e) {
            // 解析数据出现异常
            // 上报解析数据异常
            Map<String, String> params = new HashMap<String, String>();
            params.put("reason", "data_parse_error");
            ReachEventReporter.reportEvent("receive_data_error", params);
            return;
        }
        if (data == null || !data.isValid()) {
            // 上报解析数据异常
            Map<String, String> params = new HashMap<String, String>();
            params.put("reason", "data_parse_error");
            ReachEventReporter.reportEvent("receive_data_error", params);
            return;
        }

        // End time is compared in seconds. An expired process-type payload falls through and is
        // judged as a result-type payload, where the time window rejects it whenever start and end
        // are both positive.
        if (TextUtils.equals("proc", data.getRuleType()) &&
                (System.currentTimeMillis() / 1000) < data.getEndTime()) {
            // 保存过程类型
            pendingEvents.put(data.getActionTemplate(), data);
            // 上报数据
            Map<String, String> params = new HashMap<>();
            params.put("action_type", "proc");
            params.put("action_template", data.getActionTemplate());
            params.put("task_id", data.getActionTaskId());
            ReachEventReporter.reportEvent("save_event", params);
            return;
        }

        // 结果类型，直接判断是否可展示
        String page = currentPage;
        String pageTag = currentPageTag;

        // No action is passed, so the support-action check is skipped and only background state,
        // time window and position decide.
        boolean canShow = canShowEvent(page, pageTag, data, null, null);
        if (canShow) {
            dispatchEvent(data);
        } else {
            // 上报数据
            Map<String, String> params = new HashMap<>();
            params.put("action_type", data.getActionType());
            params.put("action_template", data.getActionTemplate());
            params.put("task_id", data.getActionTaskId());
            params.put("current_page", page);
            params.put("current_time", String.valueOf(System.currentTimeMillis() / 1000));
            ReachEventReporter.reportEvent("abandon_event", params);
        }
    }

    /**
     * Checks run in order: the app is not in the background, the current second lies within
     * startTime..endTime when both are positive, the triggering action is in supportAction when
     * both are present, and finally resourcePosition is null or contains "All", the page or the
     * page tag.
     */
    private boolean canShowEvent(String page, String pageTag, ReachReceiveData data, String action,
                                 String actionPage) {
        //后台不展示
        if (TextUtils.equals(page, "dummy_app_out") || TextUtils.equals(pageTag, "dummy_app_out")) {
            LogUtils2.info("NORVEZA-REACH", "canShowEvent", "currentPage is dummy_app_out");
            return false;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        //判断是否在有效时间段内
        if (data.getStartTime() > 0 && data.getEndTime() > 0) {
            if ((currentTime < data.getStartTime()) || (currentTime > data.getEndTime())) {
                LogUtils2.info("NORVEZA-REACH", "canShowEvent", ("currentTime invalidate") + " " + data.getStartTime() + "|" + currentTime + "|"
                        + data.getEndTime());
                return false;
            }
        }

        if (!TextUtils.isEmpty(action) && data.getSupportAction() != null) {
            // 需要判断交互时机
            if (!data.getSupportAction().contains(action)) {
                LogUtils2.info("NORVEZA-REACH", "canShowEvent", "SupportAction fail");
                return false;
            }
            // For a page event the page named by the event replaces the current page in the
            // position check, while pageTag stays the stored tag.
            page = actionPage;
        }

        return data.getResourcePosition() == null || data.getResourcePosition().contains("All") ||
                data.getResourcePosition().contains(page) || data.getResourcePosition().contains(pageTag);

    }

    private void dispatchEvent(ReachReceiveData data) {
        // The processor is chosen by the payload's action template from the registry held by
        // ReachManager.
        Map<String, ReachProcessor> processors = ReachManager.getProcessors();
        ReachProcessor reachProcessor = processors.get(data.getActionTemplate());
        if (reachProcessor != null) {
            Activity activity = ReachManager.getEventListener().getCurrentActivity();
            if (activity != null) {
                // show_event is reported only after process returns; a missing processor or
                // activity reports receive_data_error with its reason instead.
                reachProcessor.process(activity, data);
                // 上报数据
                Map<String, String> params = new HashMap<>();
                params.put("action_type", data.getActionType());
                params.put("action_template", data.getActionTemplate());
                params.put("task_id", data.getActionTaskId());
                ReachEventReporter.reportEvent("show_event", params);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("reason", "activity_not_found");
                ReachEventReporter.reportEvent("receive_data_error", params);
            }
        } else {
            // 没找到处理器，上报异常
            Map<String, String> params = new HashMap<String, String>();
            params.put("reason", "processor_not_found");
            ReachEventReporter.reportEvent("receive_data_error", params);
        }
    }

    /**
     * AppIn stamps lastAppInTime and page changes are stored before pending payloads are checked,
     * while AppOut marks the background only after the check, so the AppOut event itself can still
     * release payloads whose supportAction includes it.
     */
    public void onPageEvent(String name, String page, String pageExtra) {
        if (TextUtils.equals(name, "AppIn")) {
            lastAppInTime = SystemClock.elapsedRealtime();
        }
        if (TextUtils.equals(name, "PageIn") || TextUtils.equals(name, "PageShow") || TextUtils.equals(name, "TabChange")) {
            this.currentPage = page;
            this.currentPageTag = pageExtra;
        }

        // 检查是否存在待展示的事件
        final List<String> canShowKeys = new ArrayList<>();
        // Keys are collected first and removed afterwards, because removing from a HashMap while
        // iterating its entrySet throws ConcurrentModificationException.
        for (Map.Entry<String, ReachReceiveData> entry : pendingEvents.entrySet()) {
            boolean canShow = canShowEvent(currentPage, currentPageTag, entry.getValue(), name, page);
            if (canShow) {
                canShowKeys.add(entry.getKey());
            }
        }

        if (!canShowKeys.isEmpty()) {
            final List<ReachReceiveData> canShowDataList = new ArrayList<>();
            // 达到时机，处理过程类型的数据
            for (String key : canShowKeys) {
                // Each payload leaves the map before dispatch, so it is tried at most once even
                // when its processor is missing.
                canShowDataList.add(pendingEvents.remove(key));
            }

            for (ReachReceiveData data : canShowDataList) {
                // 合适的时机，展示
                dispatchEvent(data);
            }
        }

        if (TextUtils.equals(name, "AppOut")) {
            this.currentPage = "dummy_app_out";
            this.currentPageTag = "dummy_app_out";
        }
    }

    public void setConvertResources(boolean convertResources) {
        this.convertResources = convertResources;
    }
}
