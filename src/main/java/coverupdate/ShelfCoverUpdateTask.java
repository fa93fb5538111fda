package coverupdate;

import android.text.TextUtils;

import com.uc.application.novel.cloudsync.WebBookCoverRequestBody;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.QuavaNexManager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Saves the covers that the cover request found on the shelf items it was made for, and on their
 * stored books, then refreshes the shelf of each user whose items changed. A returned book matches
 * an item by title and author, the author taken as "" when missing, as the request sent it.
 */
public class ShelfCoverUpdateTask implements Runnable {

    private final List<WebBookCoverRequestBody.WebBook> books;
    private final List shelfItems;

    public ShelfCoverUpdateTask(List<WebBookCoverRequestBody.WebBook> books, List shelfItems) {
        this.books = books;
        this.shelfItems = shelfItems;
    }

    @Override
    public void run() {
        if (books == null || books.isEmpty() || shelfItems == null || shelfItems.isEmpty()) {
            return;
        }
        Set<String> changedUsers = new LinkedHashSet<>();
        // Shelf refreshes are held back until every item is saved.
        BookShelfManager.getInstance().suspendSync();
        try {
            for (Object obj : shelfItems) {
                if (!(obj instanceof ShelfItem)) {
                    continue;
                }
                ShelfItem shelfItem = (ShelfItem) obj;
                String author = TextUtils.isEmpty(shelfItem.getAuthor()) ? "" : shelfItem.getAuthor();
                for (WebBookCoverRequestBody.WebBook book : books) {
                    if (book == null || TextUtils.isEmpty(book.getImgUrl())) {
                        continue;
                    }
                    if (TextUtils.equals(book.getBookName(), shelfItem.getTitle())
                            && TextUtils.equals(book.getClientAuthor(), author)) {
                        QuavaNex quavaNex = QuavaNexManager.getInstance().findBook(shelfItem.getUserId(),
                                shelfItem.getBookId(), shelfItem.getReadType());
                        if (quavaNex != null) {
                            quavaNex.setCover(book.getImgUrl());
                            QuavaNexManager.getInstance().saveBook(quavaNex);
                        }
                        shelfItem.setCoverUrl(book.getImgUrl());
                        BookShelfManager.getInstance().saveItemInTransaction(shelfItem, false);
                        changedUsers.add(shelfItem.getUserId());
                        break;
                    }
                }
            }
        } finally {
            BookShelfManager.getInstance().resumeSync();
        }
        for (String userId : changedUsers) {
            BookShelfManager.getInstance().refreshShelf(userId);
        }
    }
}
