package com.brarelor;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.brarelor.cms.AEBottomItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The tools of the AI editor's bottom bar and which one is selected for each route the editor
 * was opened with. A tool that has an input hint takes text input (the bottom bar shows the input
 * box for it).
 */
public final class ToolState {

    private static final ToolState INSTANCE = new ToolState();

    private final List<AEBottomItemData> tools = new ArrayList<>();
    private final Map<Object, Integer> selectedByRoute = new WeakHashMap<>();
    private int defaultIndex;

    private ToolState() {
    }

    public static ToolState getInstance() {
        return INSTANCE;
    }

    /** Replaces the tools, as delivered by CMS. */
    public synchronized void setTools(@Nullable List<AEBottomItemData> list) {
        tools.clear();
        if (list != null) {
            tools.addAll(list);
        }
        if (defaultIndex >= tools.size()) {
            defaultIndex = 0;
        }
    }

    public synchronized List<AEBottomItemData> getTools() {
        return Collections.unmodifiableList(new ArrayList<>(tools));
    }

    /** The tool selected when a route has none of its own. */
    public synchronized void setDefaultIndex(int index) {
        defaultIndex = Math.max(0, index);
    }

    /** The selected tool index for the route: the one stored for it, else the default. */
    public synchronized int getSelectedIndex(@Nullable Object routeData) {
        Integer index = routeData != null ? selectedByRoute.get(routeData) : null;
        int selected = index != null ? index : defaultIndex;
        return tools.isEmpty() ? selected : Math.min(Math.max(0, selected), tools.size() - 1);
    }

    public synchronized void setSelectedIndex(@Nullable Object routeData, int index) {
        if (routeData != null) {
            selectedByRoute.put(routeData, index);
        }
    }

    /** The state the editor starts in for the route: the index of the tool it opens with. */
    public synchronized int createState(@Nullable Object routeData) {
        return getSelectedIndex(routeData);
    }

    @Nullable
    private AEBottomItemData findTool(@Nullable String id) {
        if (id == null) {
            return null;
        }
        for (AEBottomItemData tool : tools) {
            if (id.equals(tool.id)) {
                return tool;
            }
        }
        return null;
    }

    /** True when the tool takes text input: it has an input hint. */
    public synchronized boolean isInputTool(@Nullable String id) {
        AEBottomItemData tool = findTool(id);
        return tool != null && !TextUtils.isEmpty(tool.hindTxt);
    }

    public synchronized boolean isInputMode(@Nullable String id) {
        return isInputTool(id);
    }

    /** True when the tool selected by default takes text input. */
    public synchronized boolean isDefaultInputMode() {
        if (tools.isEmpty()) {
            return false;
        }
        AEBottomItemData tool = tools.get(Math.min(defaultIndex, tools.size() - 1));
        return !TextUtils.isEmpty(tool.hindTxt);
    }
}
