/*
 * Handles a tap on the no-result description view: after the click guard it navigates to the
 * data's schema, then logs a click event built from the view's container data.
 */
package com.norveza.platform.search.template.result;

import android.view.View;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.search.result.data.NoSearchResult;
import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.HashMap;
import java.util.Map;

class NoSearchClickListener implements View.OnClickListener {
    final NoSearchResultTemplate.SearchNoDataDescriptionView searchView;
    final NoSearchResult.Data data;

    NoSearchClickListener(NoSearchResultTemplate.SearchNoDataDescriptionView view, NoSearchResult.Data data) {
        searchView = view;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            return;
        }

        SchemeNavigator.navigate(data.getSchema());

        // Navigation has already happened; the event is skipped when the container data is null or
        // no EventService is registered.
        TemplateContainerData<NoSearchResult> containerData = searchView.getContainerData();
        if (containerData != null) {
            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                HashMap<String, String> params = new HashMap<>();

                params.put("page_key", containerData.getPageKey());
                Map<String, String> moduleParams = containerData.getStatParams();
                // Module stat params are copied after page_key, so a page_key entry among them
                // replaces the container's value.
                if (moduleParams != null && moduleParams.size() > 0) {
                    params.putAll(moduleParams);
                }

                // The page name is passed as both page arguments of trackClick.
                String pageName = containerData.getPageName();
                eventService.trackClick(pageName, pageName, "page_search_result_shenma_entry_clk", params);
            }
        }
    }


}
