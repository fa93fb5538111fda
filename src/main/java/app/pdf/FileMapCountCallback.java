package app.pdf;

import android.webkit.ValueCallback;

import java.util.List;
import java.util.Map;

import liveevent.ClickCallback;

/**
 * Progress of a PDF (given by file path or content uri) while files are rendered into a map of pages per file: reports
 * the pages of the files already in the map plus the running count of the current file. With 5
 * pages in the map and 3 rendered now, it reports 8. obj must be a non-null Integer.
 */
public final class FileMapCountCallback implements ValueCallback {
    public final ClickCallback callback;
    public final Map<?, ? extends List<?>> pagesByFile;

    public FileMapCountCallback(ClickCallback clickCallback, Map<?, ? extends List<?>> pagesByFile) {
        this.callback = clickCallback;
        this.pagesByFile = pagesByFile;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        int done = 0;
        for (List<?> pages : pagesByFile.values()) {
            done += pages.size();
        }
        Integer total = done + ((Integer) obj).intValue();
        this.callback.onClick(total);
    }
}
