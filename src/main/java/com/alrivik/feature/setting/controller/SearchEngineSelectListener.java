/*
 * Switches the search engine to the picked index and records the switch in two stats. The priority
 * event pairs the new engine key under "type" with the previous key under "from". The click stat
 * then carries the name of the engine that is current after the switch.
 */
package com.alrivik.feature.setting.controller;

import logging.Logger2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.ui.prodialog.ProDialog2;

import java.util.HashMap;

import statdef.CloudDriveUploadManager;

public final class SearchEngineSelectListener implements ProDialog2.DialogSelectListener {
    @Override
    public final void onItemSelected(int i) {
        // Flat key/value pairs go to buildParams in the order "type", new key, "from", old key.
        String[] params = new String[4];
        params[0] = "type";
        SearchEngineManager searchEngineManager = SearchEngineManager.INSTANCE;
        // The key is read before selectEngine, so it still names the engine that was active before
        // the pick.
        String previous = searchEngineManager.getCurrentEngineKey();
        // selectEngine is evaluated as the argument, so the switch happens whatever checkState
        // then does with its boolean result.
        Logger2.checkState(searchEngineManager.selectEngine(i));
        params[1] = searchEngineManager.getCurrentEngineKey();
        params[2] = "from";
        params[3] = previous;
        HashMap<String, String> statParams = StatAgent.buildParams(params);
        StatAgent.logPriorityEvent(StatDef.Priority.IMPORTANT, "search_engine", "select", statParams);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("search_eng", searchEngineManager.getCurrentEngine().getName());
        StatAgent.logClick(CloudDriveUploadManager.SEARCH_ENGINE, hashMap);
    }
}
