/*
 * Times each load of a circle feed page, with one open network session per page index.
 * startMonitor opens a cache session, which is reported at once, and a network session that it
 * keeps. onFeedLoaded marks T1 on the kept session and reports and drops it for error, empty or
 * missing results. After a successful load, finishMonitor or finishMonitorIfReady ends the
 * session. Reports are posted to LegacyRunnableService instead of running on the caller's stack.
 */
package com.norveza.platform.community.quark.home.monitor;

import android.text.TextUtils;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.norveza.platform.community.quark.home.data.CircleHotRecommendInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;

import app.monitor.PerformanceMonitor;

import perf.SessionFactory;

import app.service.api.LegacyRunnableService;

import locator.ServiceLocator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleNativePageMonitor {

    /**
     * Only TYPE_CACHE changes behavior in this class; startMonitor and onFeedLoaded treat any
     * other value as a real load.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MonitorFromType {
        /**
         * 获取初始网络数据
         */
        String TYPE_GET_NET_DATA = "type_get_net_data";

        /**
         * 加载更多
         */
        String TYPE_LOAD_MORE = "type_load_more";

        /**
         * 获取缓存数据
         */
        String TYPE_CACHE = "type_cache";

        /**
         * 补齐缺省数据（无缓存无网络下）
         */
        String TYPE_COMPLETE_NO_CACHE_AND_NO_NET = "type_complete_no_cache_and_no_net";
    }

    /**
     * Both tags must be non-empty for startMonitor to create sessions. cacheTag names the session
     * that is reported at once, and netTag names the one kept per page.
     */
    private final String cacheTag;
    private final String netTag;

    /**
     * Each entry leaves the map when it is reported or when startMonitor restarts that page.
     */
    private final Map<Integer, PerformanceMonitor> monitors = new HashMap<>();
    private int currentPageIndex = -1;
    /**
     * Every startMonitor call clears this, even one that returns early. Only a non-cache
     * onFeedLoaded sets it back, so it stays false while a real load is pending.
     */
    private boolean active = true;
    private TemplateResource templateResource;

    public CircleNativePageMonitor(String cacheTag, String netTag) {
        this.cacheTag = cacheTag;
        this.netTag = netTag;
    }

    /**
     * Marks T2 without condition, then reports and removes the entry so the page is reported once.
     * A page with no open session, such as one already ended by an error result, is ignored.
     */
    public void finishMonitor(int pageIndex) {
        PerformanceMonitor monitor = monitors.get(pageIndex);
        if (monitor != null) {
            monitor.markT2();
            notifyMonitorDone(monitor);

            monitors.remove(pageIndex);
        }
    }

    /**
     * 只有当前页有脏数据变更时才结束性能打点
     *
     * @param pageIndex 当前页面的位置
     */
    public void finishMonitorIfReady(int pageIndex) {
        PerformanceMonitor monitor = monitors.get(pageIndex);
        // Unlike finishMonitor, this marks T2_1, and a session that is not dirty stays open for a
        // later call.
        if (monitor != null && monitor.isDirty()) {
            monitor.markT2_1();

            notifyMonitorDone(monitor);

            monitors.remove(pageIndex);
        }
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public TemplateResource getTemplateResource() {
        return templateResource;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The posted Runnable holds its own reference to the monitor, so callers can remove the map
     * entry right after posting.
     */
    private static void notifyMonitorDone(PerformanceMonitor monitor) {
        if (monitor != null) {
            ServiceLocator.getService(LegacyRunnableService.class).post(new Runnable() {
                @Override
                public void run() {
                    monitor.report();
                }
            });
        }
    }

    /**
     * 开启性能打点
     *
     * @param pageIndex   当前页面的位置
     * @param monitorFrom 何种场景下进行的页面加载
     */
    public void startMonitor(int pageIndex, @MonitorFromType String monitorFrom) {
        active = false;
        // An empty tag returns before the removal below, so any earlier session for this page
        // stays open.
        if (TextUtils.isEmpty(cacheTag) || TextUtils.isEmpty(netTag)) {
            return;
        }

        // A session left from an earlier start of the same page is dropped without a report.
        monitors.remove(pageIndex);

        if (TextUtils.equals(MonitorFromType.TYPE_CACHE, monitorFrom)) {
            // 获取数据类型从缓存中获取，没有真实获取资源，不需要启动从网络中获取资源类型的性能打点

        } else {
            PerformanceMonitor pageMonitorCache;
            // 获取缓存数据打点
            pageMonitorCache = SessionFactory.create(cacheTag);
            pageMonitorCache.setPageIndex(pageIndex);
            pageMonitorCache.start();
            // The cache session is reported right after start, so it only spans the time until the
            // posted report runs.
            notifyMonitorDone(pageMonitorCache);

            PerformanceMonitor pageMonitorNet;
            // 从网络中获取资源类型的监控打点
            pageMonitorNet = SessionFactory.create(netTag);
            pageMonitorNet.setPageIndex(pageIndex);
            pageMonitorNet.start();
            monitors.put(pageIndex, pageMonitorNet);
        }
    }

    /**
     * 结束性能打点
     *
     * @param pageIndex   当前页面的位置
     * @param resource    当前页面数据
     * @param monitorFrom 何种场景下进行的页面加载
     */
    public void onFeedLoaded(int pageIndex, TemplateResource resource, @MonitorFromType String monitorFrom) {
        // 不打缓存数据的性能打点
        if (TextUtils.equals(MonitorFromType.TYPE_CACHE, monitorFrom)) {
            return;
        }

        // These three are updated on every non-cache load, even when the page has no session.
        currentPageIndex = pageIndex;
        templateResource = resource;
        active = true;

        PerformanceMonitor monitor = monitors.get(pageIndex);
        if (monitor == null) {
            return;
        }

        // 真正获取数据完成
        monitor.markT1();
        if (resource != null) {
            List containerList = resource.g();
            TemplateResource.State state = resource.e();
            // A state other than SUCCESS, ERROR or EMPTY only gets the T1 mark and leaves the
            // session open.
            if (state.equals(TemplateResource.State.SUCCESS)) {
                // 请求成功
                if (containerList != null) {
                    // 请求成功批次
                    StringBuilder feedResult = new StringBuilder();
                    // Adds one label per non-null container, joined by "_". For example,
                    // [CircleHotRecommendInfo, PostInfo, PostInfo] gives
                    // "hotTopic_postFeed_postFeed". A container holding any other data adds only
                    // the separator.
                    for (int containerIndex = 0; containerIndex < containerList.size(); containerIndex++) {
                        TemplateContainerData<?> containerData = (TemplateContainerData<?>) containerList.get(containerIndex);
                        if (containerData != null) {
                            Object obj = containerData.getData();
                            if (obj instanceof CircleHotRecommendInfo) {
                                feedResult.append("hotTopic");
                            } else if (obj instanceof PostInfo) {
                                feedResult.append("postFeed");
                            }
                            // For example: hotTopic_postFeed
                            if (containerIndex < containerList.size() - 1) {
                                feedResult.append("_");
                            }
                        }
                    }
                    monitor.addParam("feedResult", feedResult.toString());
                }
                // On success the session stays in the map until finishMonitor or
                // finishMonitorIfReady ends it.
                monitor.setStatusCode(200);
            } else if (state.equals(TemplateResource.State.ERROR)) {
                // 请求错误：返回错误，显示失败页面
                monitor.addParam("feedResult", "获取数据错误：返回错误，显示失败页面，failReason=" + resource.d());
                monitor.setStatusCode(-1);

                // Once removed here, a later finish call for this page finds nothing.
                notifyMonitorDone(monitor);
                monitors.remove(pageIndex);
            } else if (state.equals(TemplateResource.State.EMPTY)) {
                // 请求错误：返回空数据，展示空页面
                monitor.addParam("feedResult", "获取数据错误：返回空数据，展示空页面");
                monitor.setStatusCode(-2);

                notifyMonitorDone(monitor);
                monitors.remove(pageIndex);
            }
        } else {
            // 无页面数据
            monitor.addParam("feedResult", "其他错误");
            monitor.setStatusCode(-1);

            notifyMonitorDone(monitor);
            monitors.remove(pageIndex);
        }
    }
}
