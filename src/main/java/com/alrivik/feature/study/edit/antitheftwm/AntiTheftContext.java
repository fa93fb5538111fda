package com.alrivik.feature.study.edit.antitheftwm;

import androidx.annotation.Nullable;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import watermarkpage.PageItem;

/**
 * What the anti-theft watermark window is opened with: the image (or the pages) to mark, the
 * watermark text and settings to start from, who opened it (entry and callback) and the stat
 * dimensions of the opener. The window records here which settings the user changed.
 * Setters return this for chaining.
 */
public class AntiTheftContext {

    /** Settings the user changed in the window. */
    public enum ACTION_FLAG {
        CHANGE_TEXT,
        CHANGE_COLOR,
        CHANGE_ALPHA,
        CHANGE_SIZE
    }

    private String watermarkText;
    private String imagePath;
    private List<PageItem> pageItems = new ArrayList<>();
    @Nullable
    private WaterMarkParams watermarkParams;
    @Nullable
    private Reference<? extends AntiTheftCallback> callbackRef;
    /** Which kind of opener waits for the result ("asset_editor", "export" or "callback"). */
    private String entry;
    private String source;
    private String biz;
    private String docType;
    private String tab;
    private String subTab;
    private String sessionId;
    private boolean multiCombine;
    private boolean showAnimation;
    private final EnumSet<ACTION_FLAG> actionFlags = EnumSet.noneOf(ACTION_FLAG.class);

    public AntiTheftContext setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
        return this;
    }

    /** The text the window starts with. */
    public String getWatermarkText() {
        return watermarkText;
    }

    /** The single image to mark. */
    public AntiTheftContext setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public String getImagePath() {
        return imagePath;
    }

    /** The pages to mark, when the window marks several. */
    public AntiTheftContext setPageItems(List<PageItem> pageItems) {
        this.pageItems = pageItems != null ? pageItems : new ArrayList<>();
        return this;
    }

    public List<PageItem> getPageItems() {
        return pageItems;
    }

    /** Settings to start from instead of the defaults, e.g. the ones the page already carries. */
    public AntiTheftContext setWatermarkParams(@Nullable WaterMarkParams watermarkParams) {
        this.watermarkParams = watermarkParams;
        return this;
    }

    /**
     * The opener's callback, held weakly so the window does not keep the opener alive.
     */
    public AntiTheftContext setCallbackRef(@Nullable Reference<? extends AntiTheftCallback> callbackRef) {
        this.callbackRef = callbackRef;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Reference<AntiTheftCallback> getCallbackRef() {
        return (Reference<AntiTheftCallback>) callbackRef;
    }

    public AntiTheftContext setEntry(String entry) {
        this.entry = entry;
        return this;
    }

    public String getEntry() {
        return entry;
    }

    public AntiTheftContext setSource(String source) {
        this.source = source;
        return this;
    }

    public AntiTheftContext setBiz(String biz) {
        this.biz = biz;
        return this;
    }

    public AntiTheftContext setDocType(String docType) {
        this.docType = docType;
        return this;
    }

    public AntiTheftContext setTab(String tab, String subTab) {
        this.tab = tab;
        this.subTab = subTab;
        return this;
    }

    public AntiTheftContext setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public AntiTheftContext setMultiCombine(boolean multiCombine) {
        this.multiCombine = multiCombine;
        return this;
    }

    public boolean isMultiCombine() {
        return multiCombine;
    }

    public AntiTheftContext setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
        return this;
    }

    public void setActionFlag(ACTION_FLAG flag, boolean set) {
        if (set) {
            actionFlags.add(flag);
        } else {
            actionFlags.remove(flag);
        }
    }
}
