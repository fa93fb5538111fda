package reorder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the page reorder / page management window is opened with (sent with
 * MSG_OPEN_REORDER_WINDOW or MSG_OPEN_PIC_MANAGEMENT_WINDOW): the pages (items) and the selected
 * ones, the callback that gets the result (held weakly), how pages may be chosen and edited, the
 * export format, and where it was opened from, for its stats. Setters return the provider, to
 * chain.
 */
public class ReorderDataProvider {

    /** How the window lets the user work on the pages. */
    public static final class Config {
        public final int selectMode;
        public final boolean editable;
        public final String exportType;
        public final String exportFormat;
        public final String source;

        Config(int selectMode, boolean editable, String exportType, String exportFormat, String source) {
            this.selectMode = selectMode;
            this.editable = editable;
            this.exportType = exportType;
            this.exportFormat = exportFormat;
            this.source = source;
        }
    }

    private String pageId;
    private int selectMode;
    private WeakReference<?> callbackRef;
    private List<?> items = Collections.emptyList();
    private Object selectedPages;
    private String source = "default";
    private boolean editable;
    private String exportType;
    private String exportFormat;
    private String tab;
    private String subTab;
    private final Map<String, String> params = new HashMap<>();

    public ReorderDataProvider setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public String getPageId() {
        return pageId;
    }

    public ReorderDataProvider setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    /** The callback that gets the reordered / chosen pages, held weakly. */
    public ReorderDataProvider setCallback(WeakReference<?> callbackRef) {
        this.callbackRef = callbackRef;
        return this;
    }

    /** Same as {@link #setCallback}. */
    public ReorderDataProvider setCallbackRef(WeakReference<?> callbackRef) {
        return setCallback(callbackRef);
    }

    /** The callback, or null when none was given or it is gone. */
    public Object getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    public ReorderDataProvider setItems(List<?> items) {
        this.items = items != null ? new ArrayList<>(items) : Collections.emptyList();
        return this;
    }

    public List<?> getItems() {
        return items;
    }

    /** The pages the page management window shows: the items. */
    public List<?> getPageData() {
        return items;
    }

    public ReorderDataProvider setSelectedPages(Object selectedPages) {
        this.selectedPages = selectedPages;
        return this;
    }

    public Object getSelectedPages() {
        return selectedPages;
    }

    public ReorderDataProvider setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSource() {
        return source;
    }

    public ReorderDataProvider setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /** The export the pages are for: its type and file format ("pdf", "pdf"). */
    public ReorderDataProvider setExportType(String exportType, String exportFormat) {
        this.exportType = exportType;
        this.exportFormat = exportFormat;
        return this;
    }

    /** The camera tab the pages come from. */
    public ReorderDataProvider setTab(String tab, String subTab) {
        this.tab = tab;
        this.subTab = subTab;
        return this;
    }

    /** A stat parameter of the window. */
    public ReorderDataProvider putParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Config getConfig() {
        return new Config(selectMode, editable, exportType, exportFormat, source);
    }

    /** The window's stat extras: the stat parameters, with the tab when one was given. */
    public Map<String, String> getStatExtras() {
        Map<String, String> extras = new HashMap<>(params);
        if (tab != null) {
            extras.put("tab_type", tab);
        }
        if (subTab != null) {
            extras.put("sub_tab", subTab);
        }
        return extras;
    }
}
