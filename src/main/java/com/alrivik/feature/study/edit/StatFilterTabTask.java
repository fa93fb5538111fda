/*
 * Builds and sends a filter tab switch stat when run. It fills the given map with the source id
 * from the result page, the chosen filter's type, paid or free status, tab name, tab id and type
 * name, plus the apply-all flag and whatever CyleRioStat.addUserState adds. It then sends the map
 * as a page_visual_preview event through StatAgent.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.result.PaperImageTypes;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.view.filter.FilterItem;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class StatFilterTabTask implements Runnable {

    public final HashMap map;

    public final PaperResultPage resultPage;

    public final FilterItem filterItem;

    public final boolean applyAll;

    public StatFilterTabTask(HashMap map, PaperResultPage paperResultPage, FilterItem filterItem, boolean applyAll) {
        this.map = map;
        this.resultPage = paperResultPage;
        this.filterItem = filterItem;
        this.applyAll = applyAll;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The caller's map is written in place, so its entries stay set after run, and keys such
        // as select_filter overwrite any earlier values.
        HashMap hashMap = this.map;
        CyleRioStat.putSourceId(hashMap, this.resultPage);
        FilterItem item = this.filterItem;
        hashMap.put("select_filter", String.valueOf(item.getType()));
        hashMap.put("apply_all", this.applyAll ? "1" : "0");
        CyleRioStat.addUserState(hashMap);
        hashMap.put("filter_type", item.isPay() ? "pay" : "free");
        hashMap.put("filter_tab", item.getTabName());
        hashMap.put("filter_tab_id", item.getTabId());
        hashMap.put("filter_type_name", PaperImageTypes.toTypeName(item.getType()));
        StatAgent.onEvent(StatEvent.ofBasic("page_visual_preview", "filter_tab_switch", StrUtil.concat4("visual", "preview", "filter", "tab_switch")), hashMap);
    }
}
