/*
 * Acts only when ClickThrottle.isFastClick() returns true: it then opens the circle tab through
 * CommunityUtils and records a top circle entry click on the community page through EventService.
 * Other clicks do nothing.
 */
package com.norveza.platform.community.quark.home;

import android.view.View;

import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickThrottle;

import app.service.api.EventService;
import locator.ServiceLocator;

class CircleEntryClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) {
            CommunityUtils.openCircleTab("");
            ServiceLocator.getService(EventService.class).trackClick("page_community", "page_community",
                    "page_community_top_circle_entry_clk", null);
        }
    }

    public CircleEntryClickListener() {}
}
