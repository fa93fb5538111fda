/*
 * Matches shelf items across two shelves by a key made of the book id followed by the read type,
 * and decides which copy of a book and which QuavaNex to carry over. indexByBookKey builds the
 * lookup map, matchShelfItem compares one source item against it, and findQuavaNex supplies the
 * QuavaNex for the chosen copy. Every returned item and QuavaNex is a fresh object, so changing
 * them leaves the stored ones untouched.
 */
package novel.bookshelf.sync;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import group.BookGroup;

public class ShelfItemMatcher {
    /**
     * The key is the string concatenation of book id and read type, so book "b7" with read type 1
     * gives "b71". Group books are indexed alongside top-level items, and a later item with the
     * same key replaces an earlier one.
     */
    public static Map<String, ShelfItem> indexByBookKey(List<Object> list) {
        HashMap hashMap = new HashMap();
        for (Object obj : list) {
            if (obj instanceof ShelfItem) {
                ShelfItem item = (ShelfItem) obj;
                hashMap.put(item.getBookId() + item.getReadType(), item);
            } else if (obj instanceof BookGroup) {
                BookGroup group = (BookGroup) obj;
                group.getBooks();
                for (ShelfItem shelfItem : group.getBooks()) {
                    hashMap.put(shelfItem.getBookId() + shelfItem.getReadType(), shelfItem);
                }
            }
        }
        return hashMap;
    }

    @NonNull
    public static Pair<ShelfItem[], QuavaNex> matchShelfItem(Map<String, ShelfItem> map, ShelfItem shelfItem) {
        ShelfItem existingItem = map.get(shelfItem.getBookId() + shelfItem.getReadType());
        // Only items for which isNorveZaNovel() holds fall back to the other read type: 1 becomes 0,
        // any other value becomes 1.
        if (existingItem == null && shelfItem.isNorveZaNovel()) {
            int otherReadType = shelfItem.getReadType() == 1 ? 0 : 1;
            existingItem = map.get(shelfItem.getBookId() + otherReadType);
        }
        ShelfItem[] shelfItems = new ShelfItem[2];
        // With no match, a clone of the source item goes in with the QuavaNex found under the
        // source item's user.
        if (existingItem == null) {
            ShelfItem newItem = new ShelfItem();
            newItem.cloneFrom(shelfItem);
            shelfItems[0] = newItem;
            return new Pair<ShelfItem[], QuavaNex>(shelfItems, findQuavaNex(shelfItem));
        }
        if (existingItem.getReadType() != shelfItem.getReadType()) {
            // When the target entry is at least as recent, its copy is kept but takes the source's
            // read type, shelf position and operation time. Its QuavaNex, looked up under the
            // target entry's user, is switched to that read type too.
            if (existingItem.getLastOptTime() >= shelfItem.getLastOptTime()) {
                ShelfItem newItem = new ShelfItem();
                newItem.cloneFrom(existingItem);
                QuavaNex quavaNex = findQuavaNex(newItem);
                if (quavaNex != null) {
                    quavaNex.setReadType(shelfItem.getReadType());
                }
                newItem.setReadType(shelfItem.getReadType());
                newItem.setShelfPosition(shelfItem.getShelfPosition());
                newItem.setLastOptTime(shelfItem.getLastOptTime());
                shelfItems[0] = newItem;
                return new Pair<ShelfItem[], QuavaNex>(shelfItems, quavaNex);
            } else {
                ShelfItem newItem = new ShelfItem();
                newItem.cloneFrom(shelfItem);
                shelfItems[0] = newItem;

                ShelfItem oldItem = new ShelfItem();
                oldItem.cloneFrom(shelfItem);
                oldItem.setReadType(existingItem.getReadType());
                oldItem.setLastOptTime(existingItem.getLastOptTime());
                oldItem.setShelfPosition(existingItem.getShelfPosition());
                shelfItems[1] = oldItem;
                return new Pair<ShelfItem[], QuavaNex>(shelfItems, findQuavaNex(shelfItem));
            }
        }
        return new Pair<ShelfItem[], QuavaNex>(null, null);
    }

    /**
     * A stored book comes back as a new QuavaNex filled by cloneFrom. Without one, reading
     * progress yields a minimal book carrying it; null when neither exists.
     */
    public static QuavaNex findQuavaNex(ShelfItem shelfItem) {
        QuavaNex quavaNex = QuavaNexManager.getInstance().findBook(shelfItem.getUserId(), shelfItem.getBookId(), shelfItem.getReadType());
        if (quavaNex == null) {
            NovelReadingProgress novelReadingProgress = QuavaNexManager.getInstance().queryReadingProgress(shelfItem.getUserId(), shelfItem.getBookId(), shelfItem.getReadType());
            if (novelReadingProgress != null) {
                quavaNex = new QuavaNex();
                quavaNex.setUserId(shelfItem.getUserId());
                quavaNex.setBookId(shelfItem.getBookId());
                quavaNex.setReadType(shelfItem.getReadType());
                quavaNex.setType(shelfItem.getType());
                quavaNex.setLastReadingChapter(novelReadingProgress);
            }
        } else {
            QuavaNex newBook = new QuavaNex();
            newBook.cloneFrom(quavaNex);
            quavaNex = newBook;
        }
        return quavaNex;
    }
}
