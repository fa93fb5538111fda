package ocredit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.BaseTabOcrManager;

import algorithm.AlgorithmResult2;
import app.study.edit.ResultListModel;
import com.bririlin.kmp.base.utils.ValueCallback2;
import ocrtab.OcrRequest;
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

    /**
     * Queues OCR of the page at the index with the owning tab manager, as a request of the given
     * type for this scene; nothing happens while the page or the owner is missing.
     */
    public void dispatch(int index, String type, @Nullable ValueCallback2<BaseTabOcrManager.OcrResult> callback) {
        AlgorithmResult2 item = pages.getItem(index);
        if (item == null || owner == null) {
            return;
        }
        OcrRequest request = new OcrRequest(item.getImagePath(), item.getUrl(), type, index, scene);
        request.setCropRect(item.getCropRectF());
        owner.requestOcr(request, callback, false);
    }
}
