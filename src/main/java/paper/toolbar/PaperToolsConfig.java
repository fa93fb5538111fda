package paper.toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.toolsconfig.PaperToolsCmsListModel;
import com.alrivik.feature.study.edit.toolsconfig.PaperToolsItemCmsModel;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ui.tooltab.ToolTabInfo;

/**
 * The tool setup of the paper edit window: which tool tabs it shows and which tools each tab and
 * the suggestion bar hold. The tabs come from the CMS data under PaperToolsCmsListModel.RES_CODE
 * (a tab's toolConfig is its CyleRioStat.toolTabName, its type the window's tab kind, each tool's
 * itemConfig a JSON object with its key and action); the switches stay at their defaults (paper
 * tab shown, sorting off) until set.
 */
public final class PaperToolsConfig {
    public static final PaperToolsConfig instance = new PaperToolsConfig();

    private volatile long timestamp;
    private volatile boolean sortEnabled;
    private volatile boolean paperTabHidden;

    private PaperToolsConfig() {
    }

    /** Time at which the window started waiting for suggested tools. */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Whether the suggestion bar offers the sort tool (only with more than one image). The
     * window sets it before the suggestion bar is built; the tool tabs keep their sort tool.
     */
    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public boolean isPaperTabHidden() {
        return paperTabHidden;
    }

    /**
     * The tabs that have tools, in the tabs' order. The translate tab is only given when
     * withTranslate is true, the paper tab only while it is not hidden.
     */
    @NonNull
    public List<ToolTabInfo> buildToolTabs(boolean withTranslate, @NonNull CyleRioContext context) {
        List<ToolTabInfo> tabs = new ArrayList<>();
        Map<ToolTabItemEnum, PaperToolsCmsListModel> toolTable = loadToolTable();
        for (ToolTabItemEnum tab : ToolTabItemEnum.values()) {
            if (tab == ToolTabItemEnum.ITEM_TRANSLATE && !withTranslate) {
                continue;
            }
            if (tab == ToolTabItemEnum.ITEM_PAPER && paperTabHidden) {
                continue;
            }
            List<Level2BottomPanel.ItemData> items = toolItems(toolTable.get(tab));
            if (!items.isEmpty()) {
                tabs.add(new ToolTabInfo(tab, toolTable.get(tab).getToolTitle(), toolTable.get(tab).getType(), items));
            }
        }
        return tabs;
    }

    /**
     * The tools of the suggestion bar. With tags, the suggested tools named by the tags in the
     * tags' order; without, the bar's default tools. The suggest-to-filter tool is left out while
     * the filter tip is shown.
     */
    @NonNull
    public List<Level2BottomPanel.ItemData> buildToolItems(@Nullable List<String> tags, boolean filterTipShown, boolean autoScan) {
        List<Level2BottomPanel.ItemData> all = filter(toolItems(loadToolTable().get(ToolTabItemEnum.ITEM_SUGGEST)));
        List<Level2BottomPanel.ItemData> result = new ArrayList<>();
        if (tags == null) {
            result.addAll(all);
        } else {
            for (String tag : tags) {
                for (Level2BottomPanel.ItemData item : all) {
                    if (tag != null && tag.equals(item.key) && !result.contains(item)) {
                        result.add(item);
                    }
                }
            }
        }
        if (filterTipShown) {
            List<Level2BottomPanel.ItemData> kept = new ArrayList<>();
            for (Level2BottomPanel.ItemData item : result) {
                if (item.action != Level2BottomPanel.ITEM_ACTION.ACTION_SUGGEST_TO_FILTER) {
                    kept.add(item);
                }
            }
            result = kept;
        }
        return result;
    }

    /** The CMS's tabs by the tab their toolConfig names; each build reads the current data. */
    @NonNull
    private Map<ToolTabItemEnum, PaperToolsCmsListModel> loadToolTable() {
        Map<ToolTabItemEnum, PaperToolsCmsListModel> table = new EnumMap<>(ToolTabItemEnum.class);
        CMSMultiData<PaperToolsCmsListModel> data = CMSService.getInstance().getMultiDataConfig(PaperToolsCmsListModel.RES_CODE, PaperToolsCmsListModel.class);
        if (data == null || data.getBizDataList() == null) {
            return table;
        }
        for (PaperToolsCmsListModel model : data.getBizDataList()) {
            for (ToolTabItemEnum tab : ToolTabItemEnum.values()) {
                if (model != null && CyleRioStat.toolTabName(tab).equals(model.getToolConfig())) {
                    table.put(tab, model);
                }
            }
        }
        return table;
    }

    /** New items for a tab's tools, in the CMS's order. */
    @NonNull
    private List<Level2BottomPanel.ItemData> toolItems(@Nullable PaperToolsCmsListModel tab) {
        List<Level2BottomPanel.ItemData> items = new ArrayList<>();
        if (tab == null || tab.getTabList() == null) {
            return items;
        }
        for (PaperToolsItemCmsModel item : tab.getTabList()) {
            JSONObject config = item != null ? JSON.parseObject(item.getItemConfig()) : null;
            if (config != null) {
                items.add(new Level2BottomPanel.ItemData(config.getString("key"), config.getIntValue("action"),
                        item.getItemTitle(), ResourceUtil.getDrawable(item.getItemDrawable())));
            }
        }
        return items;
    }

    @NonNull
    private List<Level2BottomPanel.ItemData> filter(@NonNull List<Level2BottomPanel.ItemData> items) {
        List<Level2BottomPanel.ItemData> result = new ArrayList<>();
        for (Level2BottomPanel.ItemData item : items) {
            if (item.action == Level2BottomPanel.ITEM_ACTION.ACTION_SORT && !sortEnabled) {
                continue;
            }
            result.add(item);
        }
        return result;
    }
}
