package zh0;

import android.text.TextUtils;

import com.uc.application.novel.model.domain.TelvoViaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the books' catalogs in memory, keyed by book id. An update records the source and tag of
 * the catalog and its time, and tells the CatalogObservers; the tree names no catalog server, so
 * the items of a catalog stay as callers put them (empty at first).
 */
public class CatalogStore {
    /** Flag for getCatalogEntry: any item type. */
    public static final int FLAG_ALL = -1;

    private final Map<String, TelvoViaInfo> catalogs = new HashMap<>();

    /**
     * Records an update of the book's catalog: the entry is created when missing, its source and
     * tag are replaced when given, and its update time is set. Listeners are told afterwards.
     */
    public void updateCatalog(String bookId, String sourceId, String catalogTag) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        TelvoViaInfo info;
        synchronized (catalogs) {
            info = catalogs.get(bookId);
            if (info == null) {
                info = new TelvoViaInfo(bookId);
                catalogs.put(bookId, info);
            }
            if (!TextUtils.isEmpty(sourceId)) {
                info.setSourceId(sourceId);
            }
            if (!TextUtils.isEmpty(catalogTag)) {
                info.setCatalogTag(catalogTag);
            }
            info.setUpdateTime(System.currentTimeMillis());
        }
        CatalogObserver.notifyUpdated(bookId, info);
    }

    /**
     * The book's catalog. With FLAG_ALL (or any negative flag) the stored entry itself is returned;
     * otherwise a copy holding only the items whose catalog item type equals flag. Null when the
     * book has no catalog.
     */
    public TelvoViaInfo getCatalogEntry(String catalog, int flag) {
        synchronized (catalogs) {
            TelvoViaInfo info = catalog == null ? null : catalogs.get(catalog);
            if (info == null || flag < 0) {
                return info;
            }
            TelvoViaInfo filtered = new TelvoViaInfo(info.getBookId());
            filtered.setSourceId(info.getSourceId());
            filtered.setCatalogTag(info.getCatalogTag());
            filtered.setUpdateTime(info.getUpdateTime());
            List<TelvoViaItem> items = new ArrayList<>();
            for (TelvoViaItem item : info.getItems()) {
                if (item.getCatalogItemType() == flag) {
                    items.add(item);
                }
            }
            filtered.getItems().addAll(items);
            return filtered;
        }
    }

    /** The last item of the book's catalog, or null when there is none. */
    public TelvoViaItem getCatalogItem(String catalog) {
        TelvoViaInfo info = getCatalogEntry(catalog, FLAG_ALL);
        if (info == null) {
            return null;
        }
        synchronized (catalogs) {
            return info.getLatestItem();
        }
    }

    /** The chapter name of the book's last catalog item, or "" when there is none. */
    public String getCatalogName(String catalog) {
        TelvoViaItem item = getCatalogItem(catalog);
        return item == null ? "" : item.getChapterName();
    }

    /** The item index of the book's last catalog item, or -1 when there is none. */
    public int getCatalogIndex(String catalog) {
        TelvoViaItem item = getCatalogItem(catalog);
        return item == null ? -1 : item.getItemIndex();
    }
}
