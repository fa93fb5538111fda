/*
 * Holds the options the topic crop page is opened with, all set through setters after
 * construction. By default mode is CROP, crop is enabled and every other switch is false, with
 * null texts, page and callback. Some setters are pairs that write the same field: setPage and
 * setSelectedPage, and setCallback and setResultListener. The delete and change switches have no
 * getters of their own; isAutoCrop and isCropVisible read them. getStatConfig derives the stat
 * names from the mode alone.
 */
package com.alrivik.feature.study.edit.welsavio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cropresult.ChangeSet;
import topicmodel.SelectedPage;

/**
 * How the topic crop page is opened: the page and its topics, what the user may do, the texts
 * shown and where the result goes. The page marks the config confirmed once a result was sent.
 */
public class WelsaVioConfig {
    /**
     * CROP until setMode is called, so the stat names are the crop ones by default.
     */
    @NonNull
    private WelsaVioMode mode = WelsaVioMode.CROP;
    @Nullable
    private SelectedPage selectedPage;
    @Nullable
    private String title;
    @Nullable
    private String entry;
    @Nullable
    private String tab;
    @Nullable
    private String subTab;
    @Nullable
    private String tabType;
    private boolean addMode;
    private boolean multiSelect;
    private boolean showHint;
    private boolean showSubmit;
    private boolean addEnabled;
    private boolean deleteEnabled;
    /**
     * The only switch that starts on; the others start off.
     */
    private boolean cropEnabled = true;
    private boolean changeEnabled;
    /**
     * Changed only through setConfirmed.
     */
    private boolean confirmed;
    /**
     * Written by setCallback and setResultListener alike; whichever ran last wins.
     */
    @Nullable
    private ResultCallback resultCallback;

    /** Receives whether the crop changed and, if the user confirmed, the changes. */
    public interface ResultCallback {
        void onResult(boolean changed, @Nullable ChangeSet changeSet);
    }

    /** Names the page has in the stats. */
    public static class StatConfig {
        /**
         * Immutable; getStatConfig builds a new one on each call.
         */
        @NonNull
        private final String spm;
        @NonNull
        private final String pageName;

        public StatConfig(@NonNull String spm, @NonNull String pageName) {
            this.spm = spm;
            this.pageName = pageName;
        }

        @NonNull
        public String getSpm() {
            return spm;
        }

        @NonNull
        public String getPageName() {
            return pageName;
        }
    }

    @NonNull
    public WelsaVioMode getMode() {
        return mode;
    }

    public void setMode(@NonNull WelsaVioMode mode) {
        this.mode = mode;
    }

    @Nullable
    public SelectedPage getSelectedPage() {
        return selectedPage;
    }

    public void setSelectedPage(@Nullable SelectedPage selectedPage) {
        this.selectedPage = selectedPage;
    }

    /**
     * Same field as setSelectedPage.
     */
    public void setPage(@Nullable SelectedPage page) {
        setSelectedPage(page);
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Nullable
    public String getEntry() {
        return entry;
    }

    public void setEntry(@Nullable String entry) {
        this.entry = entry;
    }

    @Nullable
    public String getTab() {
        return tab;
    }

    public void setTab(@Nullable String tab) {
        this.tab = tab;
    }

    @Nullable
    public String getSubTab() {
        return subTab;
    }

    public void setSubTab(@Nullable String subTab) {
        this.subTab = subTab;
    }

    @Nullable
    public String getTabType() {
        return tabType;
    }

    public void setTabType(@Nullable String tabType) {
        this.tabType = tabType;
    }

    public boolean isAddMode() {
        return addMode;
    }

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    public boolean isShowSubmit() {
        return showSubmit;
    }

    public void setShowSubmit(boolean showSubmit) {
        this.showSubmit = showSubmit;
    }

    public boolean isAddEnabled() {
        return addEnabled;
    }

    public void setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
    }

    /**
     * Read back through isAutoCrop.
     */
    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /**
     * Read back through isCropVisible.
     */
    public void setChangeEnabled(boolean changeEnabled) {
        this.changeEnabled = changeEnabled;
    }

    /** Whether the page shows its delete button (the delete switch of the config). */
    public boolean isAutoCrop() {
        return deleteEnabled;
    }

    /** Whether the page shows its previous / next topic buttons (the change switch of the config). */
    public boolean isCropVisible() {
        return changeEnabled;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Nullable
    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setCallback(@Nullable ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * Same field as setCallback.
     */
    public void setResultListener(@Nullable ResultCallback callback) {
        setCallback(callback);
    }

    /** The page's stat names; the spm and page name follow the mode. */
    @NonNull
    public StatConfig getStatConfig() {
        // Locale.ROOT keeps the lowercasing the same on every device locale; for CROP this gives
        // "topic_crop.crop" and "page_topic_crop_crop".
        String name = mode.name().toLowerCase(java.util.Locale.ROOT);
        return new StatConfig("topic_crop." + name, "page_topic_crop_" + name);
    }
}
