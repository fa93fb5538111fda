package com.talvovex.xchannel;

import com.talvovex.xchannel.mvp.ChannelPresenter;
import com.alrivik.ui.resource.ResourceUtil;
import java.util.HashMap;
import java.util.Map;
import util.DimenUtil;

public class ChannelConfig {
    public int layoutType;

    /** The number of columns of the list's grid. */
    public int columnCount;
    public boolean autoLoad;
    public int spanCount;
    public ChannelPresenter presenter;
    public Map<String, Object> extras;
    public int horizontalSpacing;
    public int verticalSpacing;

    /**
     * Defaults are auto-load on, 2 columns, 8 spans and 12dp spacing both ways. The presenter stays null
     * until assigned, and GridSpacingDecoration dereferences it whenever config is non-null.
     */
    public ChannelConfig(){
        autoLoad = true;
        spanCount = 8;
        extras = new HashMap<>();
        layoutType = 0;
        columnCount = 2;
        int densityLevel = ResourceUtil.densityLevel;
        horizontalSpacing = DimenUtil.dpToPx(12.0F);
        verticalSpacing = DimenUtil.dpToPx(12.0F);
    }
}
