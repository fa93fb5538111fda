package app.security;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.bookshelf.facade.BookShelfFacadeManager;

import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.List;

/**
 * The shelf's update check that NovelUpdateService runs: counts the shelf books whose catalog waits
 * for new chapters (BookChapterFacade.hasChapterUpdate, one blocking request per book).
 */
public class AccountExitAction {

    @WorkerThread
    public int checkUpdates() {
        List<ShelfItem> books = BookShelfFacadeManager.getInstance().getFacade2().getAllBooks();
        int count = 0;
        for (ShelfItem item : books) {
            if (item != null && !TextUtils.isEmpty(item.getBookId())
                    && BookChapterFacade.getInstance().hasChapterUpdate(item.getUserId(), item.getBookId(), item.getSourceBookId())) {
                count++;
            }
        }
        return count;
    }
}
