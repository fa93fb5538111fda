/*
 * Turns tab ids from TabStaticConfigProvider into CameraTabConfig.TabItem lists: filtered lists,
 * the labelled "default" set, a single chosen default tab, or one hand-built tab. selectTabs
 * rebuilds the defaults through getDefaultTabs. createSingleTab is also what getAddMorePicTabs,
 * PaperTabs and QuestionSearchTabs use. The static enabledTabs map is shared with
 * CameraTabVisibility, which scans its keys when deciding whether a link may open the native
 * camera. Each method first offers the call to the ISurgeon hook and returns the hook's result
 * when it accepts.
 */
package camera.tab;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.model.CameraTabLabelModel;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CameraTabRegistry {
    /**
     * Hook checked at the start of each method; when InstrumentAPI.support accepts it for that
     * method's id string, surgeon$dispatch receives the packed arguments and its cast result is
     * returned instead of running the body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Only the keys matter to CameraTabVisibility.matchesTab, which reads the entry keys and never
     * the Boolean values, so these false values do not stop the sub-tabs from matching.
     */
    public final static HashMap<CameraSubTabID, Boolean> enabledTabs = new HashMap<>();

    static {
        enabledTabs.put(CameraSubTabID.STUDY_TOPIC, false);
        enabledTabs.put(CameraSubTabID.STUDY_TEXTBOOK_ASSISTANT, false);
        enabledTabs.put(CameraSubTabID.STUDY_ORAL_CALCULATION, false);
        enabledTabs.put(CameraSubTabID.UNIVERSAL, false);
        enabledTabs.put(CameraSubTabID.QR_CODE, false);
        enabledTabs.put(CameraSubTabID.STUDY_TRANSLATION, false);
        enabledTabs.put(CameraSubTabID.RARE_WORD, false);
        enabledTabs.put(CameraSubTabID.WORD, false);
        enabledTabs.put(CameraSubTabID.WRITE_NOTE, false);
        enabledTabs.put(CameraSubTabID.TABLE, false);
        enabledTabs.put(CameraSubTabID.FORMULA, false);
        enabledTabs.put(CameraSubTabID.PICTURE_WORD, false);
        enabledTabs.put(CameraSubTabID.DRUG, false);
        enabledTabs.put(CameraSubTabID.HEALTH, false);
        enabledTabs.put(CameraSubTabID.LICENSE_PHOTO, false);
        enabledTabs.put(CameraSubTabID.PAPER_SCAN, false);
        enabledTabs.put(CameraSubTabID.CERTIFICATE, false);
    }

    /**
     * Returns null rather than an empty list for null or empty input and when the provider's
     * filter drops every id; otherwise it returns one TabItem per surviving id, in the provider's
     * order, with no label or selection set.
     */
    @Nullable
    public static List<CameraTabConfig.TabItem> filterTabs(List<CameraTabID> tabIds, @Nullable TabStaticConfigProvider.SubTabFilter<CameraTabID.CameraSubTab> subTabFilter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (List) surgeon.surgeon$dispatch("3", new Object[]{tabIds, subTabFilter});
        }
        if (tabIds == null || tabIds.isEmpty()) {
            return null;
        }
        List<CameraTabID> cameraTabIds = TabStaticConfigProvider.filterTabs(tabIds, subTabFilter);
        if (cameraTabIds.isEmpty()) {
            return null;
        }
        List<CameraTabConfig.TabItem> tabItems = new ArrayList<>(cameraTabIds.size());
        for (int i = 0; i < cameraTabIds.size(); i++) {
            CameraTabConfig.TabItem tabItem = new CameraTabConfig.TabItem(cameraTabIds.get(i));
            tabItems.add(tabItem);
        }
        return tabItems;
    }

    /**
     * Builds tabs for the "default" id list with no filter, since null is passed as subTabFilter.
     * A tab whose id has a label model takes that model's title and is marked selected; other tabs
     * are left unlabelled and unselected here.
     */
    public static List<CameraTabConfig.TabItem> getDefaultTabs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        List<CameraTabLabelModel> models = TabStaticConfigProvider.getLabelModels();
        List<CameraTabID> subTabIds = TabStaticConfigProvider.getTabIds("default");
        List<CameraTabID> cameraTabIds = TabStaticConfigProvider.filterTabs(subTabIds, null);
        List<CameraTabConfig.TabItem> tabItems = new ArrayList<>(cameraTabIds.size());
        for (int i = 0; i < cameraTabIds.size(); i++) {
            CameraTabConfig.TabItem tabItem = new CameraTabConfig.TabItem(cameraTabIds.get(i));
            tabItems.add(tabItem);
            // A null model list is tolerated, and then every item is returned without a label.
            if (models != null) {
                CameraTabLabelModel labelModel = TabStaticConfigProvider.findLabelModel(tabItem.getTabId().getTabId(), models);
                if (labelModel != null) {
                    tabItem.setLabel(labelModel.getTitle());
                    tabItem.setSelected(true);
                }
            }
        }
        return tabItems;
    }

    /**
     * Rebuilds the default tabs and keeps only the first one whose tab id equals type exactly,
     * marking it visible. An unknown or null type gives an empty list, never null.
     */
    public static List<CameraTabConfig.TabItem> selectTabs(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (List) surgeon.surgeon$dispatch("2", new Object[]{type});
        }
        List<CameraTabConfig.TabItem> tabs = getDefaultTabs();
        List<CameraTabConfig.TabItem> tabItems = new ArrayList<>();
        if (tabs != null) {
            for (CameraTabConfig.TabItem tab : tabs) {
                // Each level of tab.getTabId().getTabId() is null-checked before the
                // case-sensitive equals, so malformed items are skipped rather than throwing.
                if (tab != null && tab.getTabId() != null && !TextUtils.isEmpty(tab.getTabId().getTabId()) && tab.getTabId().getTabId().equals(type)) {
                    tab.setVisible(true);
                    tabItems.add(tab);
                    break;
                }
            }
        }
        return tabItems;
    }

    /**
     * Builds one TabItem holding one sub-tab. The sub-tab id and name fall back to tab when subTab
     * is empty or equals the unknown tab's unique id, but the sub-tab key is always the raw
     * subTab, even when it is null. Example: ("paper", "paper") sets tab id, tab name, sub-tab id,
     * name and key all to "paper".
     */
    public static List<CameraTabConfig.TabItem> createSingleTab(String tab, String subTab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (List) surgeon.surgeon$dispatch("5", new Object[]{tab, subTab});
        }
        CameraTabID.CameraSubTab subTabInstance = new CameraTabID.CameraSubTab();
        CameraTabID cameraTabID = new CameraTabID();
        if (!TextUtils.isEmpty(subTab) && !TextUtils.equals(subTab, CameraSubTabID.UNKNOWN_TAB.getUniqueTabId())) {
            subTabInstance.setSubTabId(subTab);
            subTabInstance.setSubTabName(subTab);
        } else {
            subTabInstance.setSubTabId(tab);
            subTabInstance.setSubTabName(tab);
        }
        subTabInstance.setSubTabKey(subTab);
        cameraTabID.setTabId(tab);
        cameraTabID.setTabName(tab);
        cameraTabID.setSubTabs(Collections.singletonList(subTabInstance));
        // Collections.singletonList is immutable, so callers cannot add or remove tabs in the
        // returned list.
        return Collections.singletonList(new CameraTabConfig.TabItem(cameraTabID));
    }

    public static List<CameraTabConfig.TabItem> getAddMorePicTabs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List) surgeon.surgeon$dispatch("4", new Object[0]);
        }
        // The sub-tab becomes the ADD_MORE_PIC unique id, or "add_more_pic" itself if that id is
        // empty or equals the unknown tab's id.
        return createSingleTab("add_more_pic", CameraSubTabID.ADD_MORE_PIC.getUniqueTabId());
    }
}
