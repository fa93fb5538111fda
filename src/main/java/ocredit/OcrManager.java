package ocredit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.BaseTabOcrManager;

import app.study.edit.ResultListModel;
import pagecache.PageCacheWriter;

/**
 * The OCR handler of one tab scene: it works on the tab's page list, for the tab manager that owns
 * it, and writes the pages it recognised to the tab's page cache writer.
 */
public class OcrManager {

    @NonNull
    private final ResultListModel pages;
    private final String scene;
    @Nullable
    private BaseTabOcrManager owner;
    @Nullable
    private PageCacheWriter listener;

    public OcrManager(@NonNull ResultListModel pages, String scene) {
        this.pages = pages;
        this.scene = scene;
    }

    public void setOwner(@Nullable BaseTabOcrManager owner) {
        this.owner = owner;
    }

    public void setListener(@Nullable PageCacheWriter listener) {
        this.listener = listener;
    }
}
