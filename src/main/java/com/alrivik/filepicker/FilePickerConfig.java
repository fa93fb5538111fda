package com.alrivik.filepicker;

import util.DimenUtil;

/**
 * How an album picker behaves: how many files may be picked, whether several at once, GIFs and
 * the sample entry, the grid's cell width and what its top bar shows.
 */
public class FilePickerConfig {

    /** The picking options, handed on to the photo preview too. */
    public static class Options {
        /** Several files can be picked at once. */
        public boolean multiSelect;
        /** The picker serves the AI write scene, where documents and images mix. */
        public boolean aiWriteMode;
    }

    private static final int DEFAULT_MAX_COUNT = 9;
    private static final int DEFAULT_CELL_WIDTH_DP = 90;

    private final Options options = new Options();
    private final AlbumTopBarConfig topBarConfig = new AlbumTopBarConfig();
    private int maxCount = DEFAULT_MAX_COUNT;
    private boolean sampleEnabled = true;
    private boolean allowGif = true;
    private int cellWidthDp = DEFAULT_CELL_WIDTH_DP;

    public Options getOptions() {
        return options;
    }

    /** The most files one pick may hold. */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = Math.max(1, maxCount);
    }

    /** Sets the count left to pick as given, without clamping: 0 when nothing more may be picked. */
    public void setMaxPickCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** The most files that can be selected: one without multi-select, else the max count. */
    public int maxSelectCount() {
        return options.multiSelect ? maxCount : 1;
    }

    /** Whether the sample images entry shows in the album. */
    public boolean isSampleEnabled() {
        return sampleEnabled;
    }

    public void setSampleEnabled(boolean sampleEnabled) {
        this.sampleEnabled = sampleEnabled;
    }

    /** The same as isSampleEnabled. */
    public boolean getShowSample() {
        return sampleEnabled;
    }

    public boolean allowGif() {
        return allowGif;
    }

    public void setAllowGif(boolean allowGif) {
        this.allowGif = allowGif;
    }

    /**
     * The narrowest width of a grid cell, in pixels: the grid has as many columns as fit the
     * screen width.
     */
    public int gridColumns() {
        return Math.max(1, DimenUtil.dpToPx(cellWidthDp));
    }

    public void setCellWidthDp(int cellWidthDp) {
        this.cellWidthDp = Math.max(1, cellWidthDp);
    }

    public AlbumTopBarConfig topBarConfig() {
        return topBarConfig;
    }
}
