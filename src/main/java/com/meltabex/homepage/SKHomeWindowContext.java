/*
 * Holds the home window's state: active, finished and paused flags, the entry type, a
 * SKHomePageConfig, the current PageState2 and a map of string parameters. Each method other than
 * needWhiteOverlay first asks InstrumentAPI whether the static $surgeonFlag supports the method's
 * key. If so, it passes this and the arguments to surgeon$dispatch and skips its own body,
 * returning the dispatched value where there is one. getCurrentPage combines the config with the
 * stored PageState2, and getParams hands out a copy of the map after refreshing the member status
 * in it.
 */
package com.meltabex.homepage;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.model.page.SKHomePageConfig;
import com.meltabex.homepage.view.main.asset.AssetSelectionListener;
import com.meltabex.homepage.view.main.asset.AssetStateProvider;

import java.util.HashMap;

import page.PageItem;
import bridge.BridgeRegistry;
import bridge.ScanMemberBridge;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public class SKHomeWindowContext implements AssetSelectionListener {
    private static transient ISurgeon $surgeonFlag;

    public enum FDrawMode {
        SPEED_MODE,

        SYNC_MODE
    }


    private boolean active = false;
    private boolean finished = false;
    private boolean paused = false;
    /**
     * Defaults to "visual" and is copied into the "entry" param by the constructor; nothing in
     * this class reassigns it.
     */
    private String entryType = "visual";

    /**
     * Created with the context and never replaced; getCurrentPage searches its pages and falls
     * back to its default page.
     */
    private final SKHomePageConfig config = new SKHomePageConfig();
    private PageState2 pageInfo;

    /**
     * Private store behind putParam; callers only ever receive copies of it from getParams.
     */
    private final HashMap<String, String> params = new HashMap<>();


    public SKHomeWindowContext() {
        // These writes go through putParam, so a handler supporting key "5" also receives these
        // three initial writes, and the map is then left without them.
        putParam("entry", entryType);
        putParam("page_entry", "home");
        putParam("ev_ct", "visual");
    }

    public void clear() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this});
        }
    }

    @NonNull
    public HashMap<String, String> getParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (HashMap) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // Rewrites "camera_member" on every call, through putParam, with String.valueOf of the
        // bridge's current member status, so each copy reflects the status at call time.
        putParam("camera_member", String.valueOf(BridgeRegistry.get(ScanMemberBridge.class).getMemberStatus()));
        // Returns a fresh copy, so changes the caller makes to it do not reach this context's
        // params.
        return new HashMap<>(params);
    }

    public boolean isReady() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return ((Boolean) surgeon.surgeon$dispatch("8", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Nullable
    public AssetStateProvider getAssetCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (AssetStateProvider) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        return null;
    }

    public SKHomePageConfig getHomePageConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (SKHomePageConfig) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return config;
    }

    public String getEntryType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return entryType;
    }

    public ValueCallback<Boolean> getVisibilityCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (ValueCallback) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return null;
    }


    @Nullable
    public AbsWindow getHostWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (AbsWindow) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return null;
    }

    public PageItem getCurrentPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (PageItem) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // A null pageInfo or an empty pageId skips the search. Otherwise the first page in config
        // order whose id equals pageInfo.pageId is returned. A pageId that no page carries falls
        // through to the default page.
        if (pageInfo != null && !TextUtils.isEmpty(pageInfo.pageId)) {
            for (PageItem page : config.getPages()) {
                if (TextUtils.equals(page.getPageId(), pageInfo.pageId)) {
                    return page;
                }
            }
        }
        // Reached both when no pageId is set and when none of the config's pages matches it.
        return config.getDefaultPage();
    }

    public PageState2 getPageInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (PageState2) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        return pageInfo;
    }

    public boolean isFinished() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (Boolean) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return finished;
    }

    public boolean isVisible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return ((Boolean) surgeon.surgeon$dispatch("15", new Object[]{this})).booleanValue();
        }
        return false;
    }

    public boolean isPaused() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (Boolean) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return paused;
    }

    public boolean isActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (Boolean) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return active;
    }

    public void putParam(String key, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, key, value});
            return;
        }
        // A repeated key overwrites the earlier value.
        params.put(key, value);
    }

    public void setActiveTag(ActiveTag tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, tag});
        }
    }

    public void setFinished(boolean finished) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, finished});
            return;
        }
        this.finished = finished;
    }

    public void setPageInfo(PageState2 pageInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, pageInfo});
            return;
        }
        // Stored by reference, so later edits to the object's pageId change what getCurrentPage
        // returns.
        this.pageInfo = pageInfo;
    }

    public void setActive(boolean active) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, active});
            return;
        }
        this.active = active;
    }

    /**
     * Whether the window covers itself white while it is restored: only while the member page
     * opens over it at start (paused).
     */
    public boolean needWhiteOverlay() {
        // Reads the paused field directly and, unlike every other method here, offers no key to
        // the dispatch hook.
        return paused;
    }

    public enum ActiveTag {
        WINDOW,
        FOREGROUND
    }
}
