package com.alrivik.feature.homepage.toolbartips.cms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tipsdata.TipsData;

/**
 * The tips configs of the home toolbar, read when the home page's tips container is ready. The
 * tree names no remote resource for them, so the list stays empty until a config is set.
 */
public final class ToolbarTipsCmsManager {

    private static final ToolbarTipsCmsManager INSTANCE = new ToolbarTipsCmsManager();

    private final List<TipsData> configs = new ArrayList<>();

    private ToolbarTipsCmsManager() {
    }

    public static ToolbarTipsCmsManager getInstance() {
        return INSTANCE;
    }

    /** Reads the configs: none while the tree names no resource for them. */
    public synchronized void loadConfig() {
        configs.clear();
    }

    public synchronized List<TipsData> getConfigs() {
        return Collections.unmodifiableList(new ArrayList<>(configs));
    }
}
