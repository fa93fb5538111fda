package ocrstate;

import java.util.HashMap;
import java.util.Map;

/**
 * The OCR edit state of each page, by page id: whether the page's OCR edit page is open and
 * whether it was opened with its dialog.
 */
public final class OcrEditStateHolder {
    private static final Map<String, OcrEditStateHolder> HOLDERS = new HashMap<>();

    private boolean editing;
    private boolean showDialog;

    private OcrEditStateHolder() {
    }

    /** The state of the page with this id, made on first use. */
    public static synchronized OcrEditStateHolder get(String pageId) {
        OcrEditStateHolder holder = HOLDERS.get(pageId);
        if (holder == null) {
            holder = new OcrEditStateHolder();
            HOLDERS.put(pageId, holder);
        }
        return holder;
    }

    public synchronized void update(boolean editing, boolean showDialog) {
        this.editing = editing;
        this.showDialog = showDialog;
    }
}
