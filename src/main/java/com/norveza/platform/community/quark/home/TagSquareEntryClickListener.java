/*
 * Acts only when ClickThrottle.isFastClick() returns true: it then opens the "tag_square" route
 * with a defaultTab parameter and records a top tag list entry click on the community page. Other
 * clicks do nothing.
 */
package com.norveza.platform.community.quark.home;

import android.view.View;

import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickThrottle;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

class TagSquareEntryClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) {
            int tabType = CommunityUtils.TYPE_DEFAULT;
            HashMap<String, Object> params = new HashMap<>();
            params.put("defaultTab", "");
            // The route is opened through RouterApi from ServiceLocator, and the click is tracked
            // after openRoute returns.
            ServiceLocator.getApi(RouterApi.class).openRoute("tag_square", params);
            ServiceLocator.getService(EventService.class).trackClick("page_community", "page_community",
                    "page_community_top_taglist_entry_clk", null);
        }
    }

    public TagSquareEntryClickListener() {}
}
