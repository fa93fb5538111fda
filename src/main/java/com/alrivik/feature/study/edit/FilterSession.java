/*
 * Holds the filter choices for one editing scene. The constructor takes the scene's filter table
 * and tab list from FilterConfigManager, drops filters that any registered FilterValidator
 * rejects, loads the scene's toolbar items and picks a starting filter type. After that, the tabs
 * decide which types can be selected and in what order, while availableFilters supplies the
 * CyleRioInfo for a type. A type can appear in one and not the other, so map lookups may return
 * null. Besides the replaceable toolbar list, only currentFilterType changes, and selectFilter
 * moves it only to a type that has a tab. Most methods first defer to surgeon$dispatch when the
 * static handler supports their id.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperImageTypes;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.filter.FilterItem;

import logging.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import filtercheck.FilterValidator;

public class FilterSession {
    private static transient ISurgeon $surgeonFlag;
    /**
     * This static list is shared by all sessions. Nothing in this class adds to it, and while it
     * is empty the constructor keeps every filter.
     */
    private static final List<FilterValidator> filterValidators = new ArrayList<>();
    @NonNull
    private final String scene;

    /**
     * Holds the scene's filters after validation, keyed by image type, in the iteration order of
     * the config's map.
     */
    @NonNull
    private final LinkedHashMap<Integer, CyleRioInfo> availableFilters;
    /**
     * This list's order drives getFilters, indexOfTab, getCurrentTab and the constructor's
     * fallback choice of a starting type.
     */
    @NonNull
    private final List<FilterItem> tabs;
    /**
     * The toolbar list is not final: setToolbarItems replaces it. A null list makes getToolbarItem
     * and the isXxxSupported checks throw, while the hasXxxItem checks return false.
     */
    private List<EditToolBar.EditToolBarItem> toolbarItems;
    @PaperImageType
    private int currentFilterType;

    public FilterSession(@NonNull String scene, @PaperImageType int defaultType) {
        this.scene = scene;
        FilterConfigManager manager = FilterConfigManager.getInstance();
        FilterConfigCmsModel.FilterConfigResult result = manager.getConfig(scene).getResult();

        ISurgeon surgeon = $surgeonFlag;
        LinkedHashMap<Integer, CyleRioInfo> filters;
        if (InstrumentAPI.support(surgeon, "1")) {
            filters = (LinkedHashMap<Integer, CyleRioInfo>) surgeon.surgeon$dispatch("1", new Object[]{this, result});
        } else {
            // Keys to drop are collected first and removed after the loop. Removing from a
            // LinkedHashMap while iterating its entrySet would throw
            // ConcurrentModificationException.
            filters = new LinkedHashMap<>(result.getFilters());
            // drop every filter that any validator rejects for this scene
            ArrayList<Integer> removes = new ArrayList<>();
            for (Map.Entry<Integer, CyleRioInfo> entry : filters.entrySet()) {
                CyleRioInfo info = entry.getValue();
                for (FilterValidator validator : filterValidators) {
                    // One rejection is enough. The break skips the remaining validators for this
                    // entry, so its key is added to removes only once.
                    if (!validator.validate(this.scene, info)) {
                        removes.add(entry.getKey());
                        break;
                    }
                }
            }
            for (Integer key : removes) {
                filters.remove(key);
            }
        }

        this.availableFilters = filters;
        this.tabs = result.getTabs();

        CyleRioToolbarCmsModel model = new CyleRioToolbarCmsModel(scene);
        toolbarItems = model.getToolbarItems();

        // defaultType wins only if some tab has that type; being present in availableFilters alone
        // is not enough. For example, with tabs of types [4, 8] where 8 is marked default, a
        // defaultType of 32 gives 8. If no tab were marked default it would give 4, and with no
        // tabs it stays 0.
        if (hasFilter(defaultType)) {
            this.currentFilterType = defaultType;
        } else {
            // fall back to the tab marked as default, else the first tab
            FilterItem defaultTab = null;
            FilterItem firstTab = null;
            for (FilterItem item : tabs) {
                if (firstTab == null) {
                    firstTab = item;
                }
                if (item.isDefault()) {
                    this.currentFilterType = item.getType();
                    defaultTab = item;
                    break;
                }
            }
            if (defaultTab == null && firstTab != null) {
                this.currentFilterType = firstTab.getType();
            }
        }
    }

    public CyleRioInfo getCurrentFilter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (CyleRioInfo) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        // Returns null when the current type has no entry in availableFilters, for example when a
        // validator removed it or when no tab was found at construction.
        return availableFilters.get(currentFilterType);
    }

    @NonNull
    public String getScene() {
        return scene;
    }

    /**
     * Support of the scene's tools, read from the scene's toolbar config: OCR is the image OCR
     * web tool, translate the translate tool, multi-page the add-picture tool.
     */
    public boolean isOcrSupported() {
        return getToolbarItem(EditToolBar.ITEM_ACTION.ACTION_IMAGEOCR_WEB) != null;
    }

    public boolean isTranslateSupported() {
        return getToolbarItem(EditToolBar.ITEM_ACTION.ACTION_TRANSLATE) != null;
    }

    public boolean isMultiSupported() {
        return getToolbarItem(EditToolBar.ITEM_ACTION.ACTION_ADD_PICTURE) != null;
    }

    @PaperImageType
    public int getCurrentType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (Integer) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return currentFilterType;
    }

    public FilterItem getCurrentTab() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (FilterItem) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        // Returns the first tab whose type equals the current type, or null if no tab has that
        // type.
        for (FilterItem item : tabs) {
            if (item.getType() == currentFilterType) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    public CyleRioInfo getFilter(@PaperImageType int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (CyleRioInfo) surgeon.surgeon$dispatch("17", new Object[]{this, type});
        }
        return availableFilters.get(type);
    }

    @PaperImageType
    public int getTypeByName(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Integer) surgeon.surgeon$dispatch("9", new Object[]{this, name});
        }
        // A null or empty name returns the current type. Otherwise the trimmed name is compared
        // case-insensitively with each filter's genre type, in map order, so " Binary " matches a
        // filter whose genre is "binary" and returns that filter's image type. A name that matches
        // nothing also returns the current type, so the result alone cannot tell a miss from a
        // match.
        if (TextUtils.isEmpty(name)) {
            return currentFilterType;
        }
        name = name.trim();
        for (CyleRioInfo info : availableFilters.values()) {
            String genre = info.getGenreType();
            if (name.equalsIgnoreCase(genre)) {
                return info.getImageType();
            }
        }
        return currentFilterType;
    }

    /** The genre name of the type (the name getTypeByName reads), or null for a type not offered. */
    @Nullable
    public String getTypeName(@PaperImageType int type) {
        CyleRioInfo info = availableFilters.get(type);
        return info != null ? info.getGenreType() : null;
    }

    @Nullable
    public FilterItem getTab(@PaperImageType int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (FilterItem) surgeon.surgeon$dispatch("18", new Object[]{this, type});
        }
        for (FilterItem item : tabs) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    public int indexOfTab(@PaperImageType int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Integer) surgeon.surgeon$dispatch("15", new Object[]{this, type});
        }
        // The first tab with the type gives the position. When no tab matches, the result is -1
        // and an error naming the type is logged.
        int index = -1;
        for (FilterItem item : tabs) {
            if (item.getType() == type) {
                index = tabs.indexOf(item);
                break;
            }
        }
        if (index < 0) {
            Logger2.error("not config " + PaperImageTypes.toTypeName(type));
        }
        return index;
    }

    public EditToolBar.EditToolBarItem getToolbarItem(@EditToolBar.ITEM_ACTION int action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (EditToolBar.EditToolBarItem) surgeon.surgeon$dispatch("12", new Object[]{this, action});
        }
        // Returns the first toolbar item whose action matches, or null if none does.
        for (EditToolBar.EditToolBarItem item : toolbarItems) {
            if (item.getAction() == action) {
                return item;
            }
        }
        return null;
    }

    @NonNull
    public List<EditToolBar.EditToolBarItem> getToolbarItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (List<EditToolBar.EditToolBarItem>) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return toolbarItems;
    }

    public List<CyleRioInfo> getFilters() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (List<CyleRioInfo>) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        // The list follows tab order, not map order. A tab with no filter is skipped, and a filter
        // with no tab is left out. For example, tabs [8, 4, 64] with filters for 4 and 8 give
        // [filter 8, filter 4].
        ArrayList<CyleRioInfo> list = new ArrayList<>();
        for (FilterItem item : tabs) {
            CyleRioInfo info = availableFilters.get(item.getType());
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    public List<FilterItem> getTabs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (List<FilterItem>) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return tabs;
    }

    public boolean isFilterEnabled(@PaperImageType int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (Boolean) surgeon.surgeon$dispatch("10", new Object[]{this, type});
        }
        // Reports the filter's isCropped value, which for a FilterConfig is its builder's
        // defaultOn flag. A type not in availableFilters gives false.
        CyleRioInfo info = availableFilters.get(type);
        if (info == null) {
            return false;
        }
        return info.isCropped();
    }

    public boolean hasBrighteningItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Reads the field once into a local and returns false for a null list. This check and the
        // two below compare raw action values directly instead of going through getToolbarItem.
        List<EditToolBar.EditToolBarItem> toolbarItems = this.toolbarItems;
        if (toolbarItems != null) {
            for (EditToolBar.EditToolBarItem item : toolbarItems) {
                if (item.getAction() == 16) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSpecialItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        List<EditToolBar.EditToolBarItem> toolbarItems = this.toolbarItems;
        if (toolbarItems != null) {
            for (EditToolBar.EditToolBarItem item : toolbarItems) {
                if (item.getAction() == 27) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasEnhanceItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Boolean) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        List<EditToolBar.EditToolBarItem> toolbarItems = this.toolbarItems;
        if (toolbarItems != null) {
            for (EditToolBar.EditToolBarItem item : toolbarItems) {
                if (item.getAction() == 17) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasFilter(@PaperImageType int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (Boolean) surgeon.surgeon$dispatch("14", new Object[]{this, type});
        }
        // Only the tabs are checked, so a type that has a tab but no entry in availableFilters
        // still counts as present.
        for (FilterItem item : tabs) {
            if (item.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public void setToolbarItems(List<EditToolBar.EditToolBarItem> toolbarItems) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, toolbarItems});
            return;
        }
        this.toolbarItems = toolbarItems;
    }

    public boolean selectFilter(@PaperImageType int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, type});
        }
        // A type with no tab leaves currentFilterType unchanged and returns false. Because only
        // tabs are checked, getCurrentFilter can still return null after a successful select.
        if (hasFilter(type)) {
            this.currentFilterType = type;
        } else {
            return false;
        }
        return true;
    }
}
