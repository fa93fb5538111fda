/*
 * Holds the settings and working data for one signing session: title and page count, flags read by
 * the editing screen, page and source tags for saving, and a target class with a weakly held
 * callback. Most setters just store a value, and the ones that return this can be chained. The
 * only derived data are the crop history and the pending strokes. setPendingItems stages
 * SignStroke values, convertPending turns them into CropRect entries once the target width and
 * height are known, and pushHistory adds rects directly. Every method first offers the call to the
 * hook field and runs its own body only when the hook does not take it.
 */
package com.alrivik.feature.study.edit.sign;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.feature.study.edit.ConfigHolder;

import app.edit.config.SignStroke;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.signedit.handlers.CropRect;
import app.signedit.handlers.SignEditBase;

public class SignNameContext extends ConfigHolder<SignNameContext> {
    // Hot-patch hook: when a patch is installed, calls are handed to it.
    private static transient ISurgeon $surgeonFlag;
    /**
     * getHistory returns this live list, so callers see and can change the same entries.
     * pushHistory inserts at the front while convertPending appends at the end, so later pushes
     * sit before earlier ones and converted strokes land after whatever is already there.
     */
    private final List<CropRect> history = new ArrayList<>();
    /**
     * Strokes waiting for a page size. setPendingItems empties this list before each refill, and
     * convertPending empties it after converting.
     */
    private final List<SignStroke> pendingItems = new ArrayList<>();
    private String title;
    private int pageCount;
    /**
     * Defaults to PAPER_EDIT, whose string is the same as SignSource.SCAN_DOCUMENT.
     */
    private @SignPreviewEntry String previewEntry = SignPreviewEntry.PAPER_EDIT;
    /**
     * Becomes true the first time a non-empty list reaches setPendingItems, and nothing here sets
     * it back. It reports that items were ever given, not that any are still pending.
     */
    private boolean hasItems = false;
    private boolean singlePage = false;
    private Object payload;
    /**
     * These defaults hold until setPageAndSource replaces both. sourceType is a separate value
     * from the source field below.
     */
    private String pageType = "camera_scan_sign";
    private String sourceType = "scan";
    private boolean autoSave;
    private boolean editable;
    private boolean showTitle = false;
    private boolean confirmable;
    /**
     * Only setCallbackTarget writes this field, together with callbackRef. MultiSignNameContext
     * looks up its executor by this class.
     */
    private Class<? extends SignEditBase> contextClass;
    /**
     * Held weakly, so the callback can be cleared once nothing else keeps it. Callers of
     * getCallbackRef must handle both a null reference and a null get().
     */
    private WeakReference<ValueCallback2<SignEditBase>> callbackRef;
    private String tag;
    private String label;
    private String scanType;
    /**
     * Written by setSource and read by getSource; it is not the same value as sourceType.
     */
    private @SignSource String source;

    public void setPayload(Object payload) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, payload});
            return;
        }
        this.payload = payload;
    }

    public SignNameContext setEditable(boolean editable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (SignNameContext) surgeon.surgeon$dispatch("31", new Object[]{this, editable});
        }
        this.editable = editable;
        return this;
    }

    public SignNameContext setShowTitle(boolean showTitle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (SignNameContext) surgeon.surgeon$dispatch("32", new Object[]{this, showTitle});
        }
        this.showTitle = showTitle;
        return this;
    }

    /**
     * Sets both save-related tags in one step; there is no setter for just one of them.
     */
    public void setPageAndSource(@SaveToPurchasePanelManager.PAGE_TYPE String pageType, @SaveToPurchasePanelManager.SOURCE String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, pageType, source});
            return;
        }
        this.pageType = pageType;
        this.sourceType = source;
    }

    public void setPreviewEntry(@SignPreviewEntry String entry) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, entry});
            return;
        }
        this.previewEntry = entry;
    }

    public void setAutoSave(boolean autoSave) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, autoSave});
            return;
        }
        this.autoSave = autoSave;
    }

    public void setSinglePage(boolean singlePage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, singlePage});
            return;
        }
        this.singlePage = singlePage;
    }

    public void setTag(String tag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, tag});
            return;
        }
        this.tag = tag;
    }

    public void setLabel(String label) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, label});
            return;
        }
        this.label = label;
    }

    /**
     * Returns this for chaining, as do setTitle, setEditable, setShowTitle, setScanType,
     * setConfirmable and setCallbackTarget; the other setters return nothing.
     */
    public SignNameContext setSource(@SignSource String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (SignNameContext) surgeon.surgeon$dispatch("3", new Object[]{this, source});
        }
        this.source = source;
        return this;
    }

    public SignNameContext setScanType(String scanType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (SignNameContext) surgeon.surgeon$dispatch("13", new Object[]{this, scanType});
        }
        this.scanType = scanType;
        return this;
    }

    public SignNameContext setConfirmable(boolean confirmable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (SignNameContext) surgeon.surgeon$dispatch("34", new Object[]{this, confirmable});
        }
        this.confirmable = confirmable;
        return this;
    }

    /**
     * Either argument may be null. A null class leaves MultiSignNameContext with no executor to
     * find.
     */
    public SignNameContext setCallbackTarget(Class<? extends SignEditBase> clazz, WeakReference<ValueCallback2<SignEditBase>> ref) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (SignNameContext) surgeon.surgeon$dispatch("4", new Object[]{this, clazz, ref});
        }
        this.contextClass = clazz;
        this.callbackRef = ref;
        return this;
    }

    public void setPendingItems(List<SignStroke> items) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, items});
            return;
        }
        // Clearing first makes this a replace rather than an append. Example: passing [a, b] and
        // then [c] leaves only c pending. Passing null or an empty list leaves nothing pending but
        // keeps hasItems as it was.
        pendingItems.clear();
        if (items != null && items.size() > 0) {
            hasItems = true;
            pendingItems.addAll(items);
        }
    }

    public void pushHistory(CropRect rect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, rect});
            return;
        }
        // Inserting at index 0 puts the newest pushed rect first. Example: pushing r1 and then r2
        // gives [r2, r1].
        history.add(0, rect);
    }

    public boolean canSign() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (Boolean) surgeon.surgeon$dispatch("36", new Object[]{this});
        }
        // The base context allows signing without any check. MultiSignNameContext overrides this
        // with checks on its store and executors.
        return true;
    }

    /**
     * Call this once the page size is known; width and height are passed straight to
     * SignStroke.toCropRect, with true as its last argument.
     */
    public void convertPending(int width, int height) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, width, height});
            return;
        }
        // Strokes are converted in list order and appended in that order after the existing
        // history. A stroke that converts to null is dropped. Example: with pending [s1, s2] where
        // s2 gives null, history [r0] becomes [r0, r(s1)].
        for (SignStroke pending : pendingItems) {
            CropRect rect = SignStroke.toCropRect(pending, width, height, true);
            if (rect != null) {
                history.add(rect);
            }
        }
        // Because the list is cleared afterwards, a second call adds nothing. If toCropRect throws
        // partway through, this line is not reached, so the pending list stays full while history
        // already holds the rects made before the failure.
        pendingItems.clear();
    }

    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return title;
    }

    public int getPageCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (Integer) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        return pageCount;
    }

    public Object getPayload() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        return payload;
    }

    public Class<? extends SignEditBase> getContextClass() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Class<? extends SignEditBase>) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return contextClass;
    }

    public String getPageType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return (String) surgeon.surgeon$dispatch("38", new Object[]{this});
        }
        return pageType;
    }

    public String getSourceType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            return (String) surgeon.surgeon$dispatch("39", new Object[]{this});
        }
        return sourceType;
    }

    public @SignPreviewEntry String getPreviewEntry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return previewEntry;
    }

    public String getTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (String) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return tag;
    }

    public List<CropRect> getHistory() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (List<CropRect>) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        // Returns the field itself rather than a copy, so changes made by the caller change this
        // context's history.
        return history;
    }

    public String getSource() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            return (String) surgeon.surgeon$dispatch("37", new Object[]{this});
        }
        return source;
    }

    public String getLabel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (String) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return label;
    }

    public String getScanType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (String) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return scanType;
    }

    public WeakReference<ValueCallback2<SignEditBase>> getCallbackRef() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (WeakReference<ValueCallback2<SignEditBase>>) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return callbackRef;
    }

    public boolean hasItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return hasItems;
    }

    public boolean isEditable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (Boolean) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        return editable;
    }

    public boolean isShowTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (Boolean) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        return showTitle;
    }

    public boolean isAutoSave() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (Boolean) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return autoSave;
    }

    public boolean isSinglePage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (Boolean) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return singlePage;
    }

    public boolean isConfirmable() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            return (Boolean) surgeon.surgeon$dispatch("33", new Object[]{this});
        }
        return confirmable;
    }

    public SignNameContext setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (SignNameContext) surgeon.surgeon$dispatch("2", new Object[]{this, title});
        }
        this.title = title;
        return this;
    }

    public void setPageCount(int pageCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, pageCount});
            return;
        }
        this.pageCount = pageCount;
    }

    /**
     * String constants for previewEntry. ALL_TOOLS and PDF_PREVIEW share their strings with the
     * SignSource constants, and PAPER_EDIT shares SCAN_DOCUMENT's, so a stored string cannot tell
     * the two groups apart.
     */
    @Deprecated
    public @interface SignPreviewEntry {
        String ALL_TOOLS = "all_tools";
        String PAPER_EDIT = "scan_document";
        String SCAN_SIGN = "scan_sign";
        String HANDWRITTEN = "handwritten";
        String PHOTO_SIGN = "photo_sign";
        String PDF_PREVIEW = "pdf_preview";
        String ASSET = "asset";
    }

    /**
     * String constants for the source field. The values are plain strings, and nothing here checks
     * that a setter receives one of them.
     */
    public @interface SignSource {
        String ALL_TOOLS = "all_tools";
        String SCAN_DOCUMENT = "scan_document";
        String PDF_PREVIEW = "pdf_preview";
        String FILE_DETAILS = "file_details";
        String ASSET_EDITOR = "asset_editor";
    }
}
