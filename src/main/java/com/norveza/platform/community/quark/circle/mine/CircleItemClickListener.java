/*
 * Handles taps on an item of the horizontal circle list: it records a click event through the
 * EventService found by ServiceLocator, then opens the circle's detail page by id.
 */
package com.norveza.platform.community.quark.circle.mine;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.circle.mine.horizontal.HorizontalCircleListWidget;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import java.util.HashMap;

import app.service.api.EventService;

import locator.ServiceLocator;

/**
 * 圈子点击监听
 */
class CircleItemClickListener implements HorizontalCircleListWidget.OnCircleClickListener {
    @Override
    public void onItemClick(@NonNull CircleInfo circleInfo) {
        String circleId = circleInfo.getCircleId();

        // Tracking is skipped for a null or empty id, but the detail page is still opened with
        // that id below.
        if (!TextUtils.isEmpty(circleId)) {
            EventService service = ServiceLocator.getService(EventService.class);
            // Event extras: the page name and the tapped circle's id.
            HashMap<String, String> cacheClickData = new HashMap<>();
            cacheClickData.put("page_name", "我的圈子");
            cacheClickData.put("circle_id", circleId);
            service.trackClick("page_circle_list", "page_circle_list", "history_circle_clk", cacheClickData);
        }

        CommunityUtils.openCircleDetailById(circleId);
    }
}
