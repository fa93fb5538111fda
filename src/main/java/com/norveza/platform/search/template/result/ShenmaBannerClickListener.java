/*
 * Handles a tap on the banner built by BigSearchBottomTemplate: it opens router page 4 with the
 * template's current query plus a fixed suffix, then logs a banner click.
 */
package com.norveza.platform.search.template.result;

import android.view.View;

import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.HashMap;
import java.util.Map;

class ShenmaBannerClickListener implements View.OnClickListener {
    final BigSearchBottomTemplate template;

    ShenmaBannerClickListener(BigSearchBottomTemplate template) {
        this.template = template;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            return;
        }

        RouterApi routerApi = ServiceLocator.get(RouterApi.class);
        if (routerApi != null) {
            HashMap params = new HashMap<>();
            // The query is read at click time, so it reflects the latest searchWithParams call.
            params.put("query", template.query + " 小说");
            routerApi.openPage(4, params);
        }

        // The click event uses the same repository UT params as the banner's exposure event and is
        // skipped when they are null.
        Map<String, String> utParams = template.templateContainer.getRepository().getUtParams();
        if (utParams != null) {
            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                eventService.trackClick("page_search", "page_search", "page_search_result_shenma_banner_clk", utParams);
            }
        }
    }
}
