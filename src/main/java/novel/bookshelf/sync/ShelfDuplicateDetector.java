/*
 * Finds which books of a given shelf list are already on the guest account's shelf. The guest
 * shelf, chosen by the utdid user id, is indexed by book key once. Each item in the list, and each
 * book of each group in it, is then looked up against that index.
 */
package novel.bookshelf.sync;

import androidx.annotation.NonNull;

import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.user.NovelUserIdRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import group.BookGroup;
import app.bookshelf.facade.BookShelfFacadeManager;

public class ShelfDuplicateDetector {
    /**
     * Adds the guest shelf's item, not the probed one, and only when neither item is local or
     * recommended. The lookup uses the exact key without the read-type fallback of matchShelfItem,
     * so the same book under another read type is not reported. Repeated input books add the guest
     * item repeatedly.
     */
    private void collectDuplicate(ShelfItem shelfItem, Map<String, ShelfItem> map, List<ShelfItem> list) {
        if (shelfItem.isLocalBook() || shelfItem.isRecommendBook()) {
            return;
        }
        ShelfItem shelfItem2 = map.get(shelfItem.getBookId() + shelfItem.getReadType());
        if (shelfItem2 == null || shelfItem2.isLocalBook() || shelfItem2.isRecommendBook()) {
            return;
        }
        list.add(shelfItem2);
    }

    @NonNull
    public List<ShelfItem> findDuplicateBooks(@NonNull List<Object> list) {
        String utdidUserId = NovelUserIdRepository.getInstance().getUtdidUserId();
        Map<String, ShelfItem> indexByBookKey = ShelfItemMatcher.indexByBookKey(BookShelfFacadeManager.Companion.getFacadeForUser(utdidUserId).getAllBookAndGroups());
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            if (obj instanceof ShelfItem) {
                collectDuplicate((ShelfItem) obj, indexByBookKey, arrayList);
            } else if (obj instanceof BookGroup) {
                Iterator it = ((BookGroup) obj).getBooks().iterator();
                while (it.hasNext()) {
                    collectDuplicate((ShelfItem) it.next(), indexByBookKey, arrayList);
                }
            }
        }
        Logger.e("BookShelfDetector", "findDuplicateBooks: " + arrayList.size() + ", duplicateBooks: " + arrayList);
        return arrayList;
    }
}
