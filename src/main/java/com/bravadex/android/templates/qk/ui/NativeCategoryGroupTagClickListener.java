/*
 * Handles a tap on one tab tag of a native category group card. It first reports a tag_clk event
 * built from the card's container data and the tab title, then opens the tab's scheme. The report
 * is skipped when the container data, tab, page name or page key is missing, but the scheme is
 * opened either way.
 */
package com.bravadex.android.templates.qk.ui;

import android.text.TextUtils;
import android.view.View;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.NativeCategoryGroupCard;
import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.utils.SchemeNavigator;

import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.HashMap;
import java.util.Map;

class NativeCategoryGroupTagClickListener implements View.OnClickListener {

    final NativeCategoryGroupCardTemplate.NativeCategoryGroupCardView cardView;
    final TitleBar.Tabs tab;

    NativeCategoryGroupTagClickListener(NativeCategoryGroupCardTemplate.NativeCategoryGroupCardView cardView, TitleBar.Tabs tab) {
        this.cardView = cardView;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        final TemplateContainerData<NativeCategoryGroupCard> data = cardView.getContainerData();
        if(data != null && tab != null && !TextUtils.isEmpty(data.getPageName()) && !TextUtils.isEmpty(data.getPageKey())){
            EventService eventService = ServiceLocator.get(EventService.class);
            if(eventService != null){
                HashMap<String, String> map = new HashMap<>();
                map.put("page_key", data.getPageKey());
                map.put("module_id", data.getModuleId());
                map.put("module_name", data.getModuleName());
                map.put("template", data.getTemplate());
                map.put("tag_name", tab.getTitle());
                // Container extras are merged last, so an extra whose key is page_key, module_id,
                // module_name, template or tag_name replaces the value set above.
                Map<String, String> ext = data.getExtraParams();
                if(ext != null && ext.size() > 0){
                    map.putAll(ext);
                }
                eventService.trackClick(data.getPageName(), data.getPageName(), "tag_clk", map);
            }
        }
        SchemeNavigator.open(tab.getScheme());
    }
}
