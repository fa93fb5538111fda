package zh0;

import com.uc.application.novel.model.domain.TelvoViaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One book's catalog as the CatalogStore holds it: the book and source ids, the tag of the last
 * update and its time, and the catalog's items in reading order.
 */
public class TelvoViaInfo {
    private final String bookId;
    private String sourceId;
    private String catalogTag;
    private long updateTime;
    private final List<TelvoViaItem> items = new ArrayList<>();

    public TelvoViaInfo(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getCatalogTag() {
        return catalogTag;
    }

    public void setCatalogTag(String catalogTag) {
        this.catalogTag = catalogTag;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** The live list of items; callers that add items change this catalog. */
    public List<TelvoViaItem> getItems() {
        return items;
    }

    /** The last item of the catalog, or null while it holds none. */
    public TelvoViaItem getLatestItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }
}
