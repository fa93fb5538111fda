package paper.toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ui.tooltab.ToolTabInfo;

/**
 * The tool setup of the paper edit window: which tool tabs it shows and which tools each tab and
 * the suggestion bar hold. The tree names no remote key or resource for this setup, so the tool
 * table starts empty and the switches stay at their defaults (paper tab shown, sorting off) until
 * set; no remote fetch is made.
 */
public final class PaperToolsConfig {
    public static final PaperToolsConfig instance = new PaperToolsConfig();

    /** Tools of each tab, in display order. */
    private final Map<ToolTabItemEnum, List<Level2BottomPanel.ItemData>> toolTable = new EnumMap<>(ToolTabItemEnum.class);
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

    /** Whether the sort tool is offered (only with more than one image). */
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
        for (ToolTabItemEnum tab : ToolTabItemEnum.values()) {
            if (tab == ToolTabItemEnum.ITEM_TRANSLATE && !withTranslate) {
                continue;
            }
            if (tab == ToolTabItemEnum.ITEM_PAPER && paperTabHidden) {
                continue;
            }
            List<Level2BottomPanel.ItemData> items = filter(toolTable.get(tab));
            if (!items.isEmpty()) {
                tabs.add(new ToolTabInfo(tab, null, null, items));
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
        List<Level2BottomPanel.ItemData> all = filter(toolTable.get(ToolTabItemEnum.ITEM_SUGGEST));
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

    @NonNull
    private List<Level2BottomPanel.ItemData> filter(@Nullable List<Level2BottomPanel.ItemData> items) {
        if (items == null) {
            return Collections.emptyList();
        }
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
