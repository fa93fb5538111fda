/*
 * Keeps a map from input-history tool id to icon file name, rebuilt from the CMS module
 * "cms_search_page_input_history_config" each time the base listener reports new data. getIconPath
 * resolves those names into paths under the base class's savePath. getIconPath and isShowIcon call
 * load() before reading, so cached data is present.
 */
package com.alrivik.feature.searchpage.cms;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InputHistoryCmsConfig extends AbstractCmsDataListener<InputHistoryCmsData> {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final InputHistoryCmsConfig INSTANCE = new InputHistoryCmsConfig(InputHistoryCmsData.class, "cms_search_page_input_history_config");
    @NotNull
    private static final Map<String, String> toolIconMap = new LinkedHashMap();

    public InputHistoryCmsConfig(Class clz, String cmsKey) {
        super(clz, cmsKey);
    }

    @Override // com.alrivik.feature.searchpage.cms.AbstractCmsDataListener
    protected void onDataUpdated() {
        List<InputHistoryItemConfig> list;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Cleared before reading, so a missing or null item list leaves the map empty.
        toolIconMap.clear();
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "3")) {
            list = (List) surgeon2.surgeon$dispatch("3", new Object[]{this});
        } else {
            load();
            InputHistoryCmsData data = cachedData;
            list = data != null ? data.getItems() : null;
            if (list == null) {
                list = CollectionsKt.emptyList();
            }
        }
        for (InputHistoryItemConfig inputHistoryItemConfig : list) {
            toolIconMap.put(inputHistoryItemConfig.getToolId(), inputHistoryItemConfig.getIcon());
        }
    }

    @NotNull
    public final String getIconPath(@Nullable String toolId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this, toolId});
        }
        load();
        // Null, empty or unknown ids and empty icon names all return an empty string; for example,
        // savePath /p with icon h.png gives /p/h.png.
        if (toolId != null && toolId.length() != 0) {
            String iconKey = toolIconMap.get(toolId);
            if (iconKey != null && iconKey.length() != 0) {
                return this.savePath + File.separator + iconKey;
            }
        }
        return "";
    }

    public final boolean isShowIcon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        load();
        InputHistoryCmsData data = cachedData;
        // False when no data is cached.
        if (data != null && data.getShowIcon()) {
            return true;
        }
        return false;
    }
}
