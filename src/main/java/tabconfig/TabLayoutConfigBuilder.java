/*
 * Keeps a tab's layout choices as Boolean flags in one string-keyed map, plus a top bar logo type
 * held apart from it. Each setter stores one flag under its key and returns the same builder, so
 * calls chain. Each reader looks up one key and falls back to its own default when no setter has
 * written it. Several setters write the same key, so among them the last call wins; a setter and a
 * reader affect each other only when they use the same key string.
 */
package tabconfig;

import com.alrivik.feature.study.main.tab.config.TopBarLogoType;

import java.util.HashMap;
import java.util.Map;

/**
 * The layout a camera tab asks the study camera window for: which bars, buttons and entries are
 * shown and which camera features are on while the tab is active. A tab builds it with chained
 * setters; the window reads it when the tab becomes active and publishes it to the view models.
 * What a tab does not set keeps the window's default: bars and buttons shown, optional features
 * off.
 */
public class TabLayoutConfigBuilder {

    /**
     * Keys shared by several setters and readers; for example, setShowBottomBar(false) and
     * setBottomBarVisible(false) both store under BOTTOM_BAR, which isBottomEntryShown then reads.
     */
    private static final String TOP_BAR = "top_bar";
    private static final String BOTTOM_BAR = "bottom_bar";
    private static final String STATUS_BAR = "status_bar";
    private static final String TAB_BAR = "tab_bar";
    private static final String PREVIEW = "preview";

    /**
     * A key is absent until some setter writes it, and absence is what lets a reader return its
     * default; a stored false is kept and read as false, not as unset.
     */
    private final Map<String, Boolean> flags = new HashMap<>();
    /**
     * Null until setLogoType is called; getTopBarLogo hands it back unchanged, null included.
     */
    private TopBarLogoType logoType;

    /**
     * put replaces any earlier value under the key, which is why the last of several aliasing
     * setters decides the flag.
     */
    private TabLayoutConfigBuilder set(String key, boolean value) {
        flags.put(key, value);
        return this;
    }

    /**
     * Unboxes only a stored value: for an unset "rotate" the lookup gives null and isShowRotate
     * returns its default false; after setShowRotate(true) it returns true.
     */
    private boolean get(String key, boolean defaultValue) {
        Boolean value = flags.get(key);
        return value == null ? defaultValue : value;
    }

    // ------------------------------------------------------------------ bars

    public TabLayoutConfigBuilder setEnabled(boolean enabled) {
        return set("enabled", enabled);
    }

    /**
     * setShowTopBar and setTopBarEnabled share TOP_BAR:
     * setShowTopBar(true).setTopBarEnabled(false) leaves the flag false.
     */
    public TabLayoutConfigBuilder setShowTopBar(boolean show) {
        return set(TOP_BAR, show);
    }

    public TabLayoutConfigBuilder setTopBarEnabled(boolean enabled) {
        return set(TOP_BAR, enabled);
    }

    public TabLayoutConfigBuilder setShowBottomBar(boolean show) {
        return set(BOTTOM_BAR, show);
    }

    public TabLayoutConfigBuilder setBottomBarVisible(boolean visible) {
        return set(BOTTOM_BAR, visible);
    }

    public TabLayoutConfigBuilder setStatusBarVisible(boolean visible) {
        return set(STATUS_BAR, visible);
    }

    public TabLayoutConfigBuilder showStatus(boolean show) {
        return set(STATUS_BAR, show);
    }

    /**
     * showTabBar, setShowTabSwitcher and setShowTabSwitch all write TAB_BAR, which getShowTabBar
     * reads with default true.
     */
    public TabLayoutConfigBuilder showTabBar(boolean show) {
        return set(TAB_BAR, show);
    }

    public TabLayoutConfigBuilder setShowTabSwitcher(boolean show) {
        return set(TAB_BAR, show);
    }

    public TabLayoutConfigBuilder setShowTabSwitch(boolean show) {
        return set(TAB_BAR, show);
    }

    public TabLayoutConfigBuilder setFullScreen(boolean fullScreen) {
        return set("full_screen", fullScreen);
    }

    public TabLayoutConfigBuilder setShowHeader(boolean show) {
        return set("header", show);
    }

    public TabLayoutConfigBuilder setShowFooter(boolean show) {
        return set("footer", show);
    }

    public TabLayoutConfigBuilder setShowTitle(boolean show) {
        return set("title", show);
    }

    public TabLayoutConfigBuilder setShowSubTitle(boolean show) {
        return set("sub_title", show);
    }

    public TabLayoutConfigBuilder setShowDivider(boolean show) {
        return set("divider", show);
    }

    public TabLayoutConfigBuilder setShowTips(boolean show) {
        return set("tips", show);
    }

    public TabLayoutConfigBuilder setLogoType(TopBarLogoType logoType) {
        this.logoType = logoType;
        return this;
    }

    // ------------------------------------------------------------------ buttons and entries

    public TabLayoutConfigBuilder setShowShutter(boolean show) {
        return set("shutter", show);
    }

    public TabLayoutConfigBuilder setShowRotate(boolean show) {
        return set("rotate", show);
    }

    public TabLayoutConfigBuilder setShowPreview(boolean show) {
        return set(PREVIEW, show);
    }

    public TabLayoutConfigBuilder setShowThumbnailList(boolean show) {
        return set("thumbnail_list", show);
    }

    public TabLayoutConfigBuilder setShowSegmentControl(boolean show) {
        return set("segment_control", show);
    }

    /**
     * setShowHistory, showHistory and showHistoryEntry all write the single "history" key.
     */
    public TabLayoutConfigBuilder setShowHistory(boolean show) {
        return set("history", show);
    }

    public TabLayoutConfigBuilder showHistory(boolean show) {
        return set("history", show);
    }

    public TabLayoutConfigBuilder showHistoryEntry(boolean show) {
        return set("history", show);
    }

    public TabLayoutConfigBuilder setShowSetting(boolean show) {
        return set("setting", show);
    }

    public TabLayoutConfigBuilder setShowClose(boolean show) {
        return set("close", show);
    }

    public TabLayoutConfigBuilder setShowHelp(boolean show) {
        return set("help", show);
    }

    public TabLayoutConfigBuilder showMenu(boolean show) {
        return set("menu", show);
    }

    public TabLayoutConfigBuilder showAlbum(boolean show) {
        return set("album", show);
    }

    public TabLayoutConfigBuilder showFlashLight(boolean show) {
        return set("flash_light", show);
    }

    public TabLayoutConfigBuilder showAnswerEntry(boolean show) {
        return set("answer_entry", show);
    }

    public TabLayoutConfigBuilder setStudyFlowEnabled(boolean enabled) {
        return set("study_flow", enabled);
    }

    public TabLayoutConfigBuilder setPrimaryOptionEnabled(boolean enabled) {
        return set("primary_option", enabled);
    }

    public TabLayoutConfigBuilder setSecondaryOptionEnabled(boolean enabled) {
        return set("secondary_option", enabled);
    }

    // ------------------------------------------------------------------ read by the window

    public boolean isShowRotate() {
        // The rotate button stays off unless a tab calls setShowRotate(true).
        return get("rotate", false);
    }

    public boolean isShowPreview() {
        // isShowPreview and isPreviewEnabled read the same PREVIEW key with the same default, so
        // they always agree.
        return get(PREVIEW, false);
    }

    public boolean isPreviewEnabled() {
        return get(PREVIEW, false);
    }

    /** The entries under the shutter are shown with the bottom bar. */
    public boolean isBottomEntryShown() {
        // True when no setter has written BOTTOM_BAR; it turns false only after
        // setShowBottomBar(false) or setBottomBarVisible(false).
        return get(BOTTOM_BAR, true);
    }

    public boolean getShowTabBar() {
        return get(TAB_BAR, true);
    }

    public TopBarLogoType getTopBarLogo() {
        return logoType;
    }

    /** The tab's option flag (its primary option switched on). */
    public boolean getBoolFlagB() {
        // Reads the key that setPrimaryOptionEnabled writes; false when the tab never set it.
        return get("primary_option", false);
    }

    public boolean getCameraReady() {
        // Reads the "enabled" key that setEnabled writes, so it is true unless a tab calls
        // setEnabled(false).
        return get("enabled", true);
    }

    public boolean getScanEnabled() {
        return get("scan", false);
    }

    public boolean getGuideShown() {
        // Reads the "tips" key that setShowTips writes; false unless the tab turned tips on.
        return get("tips", false);
    }

    public boolean getTrimEnabled() {
        return get("trim", false);
    }

    public boolean getAutoCaptureEnabled() {
        return get("auto_capture", false);
    }

    public boolean getNightModeEnabled() {
        return get("night_mode", false);
    }
}
