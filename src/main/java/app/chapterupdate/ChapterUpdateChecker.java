/*
 * Lazily created singleton that passes chapter-update queries to the one BookUpdateChecker it
 * owns, and narrows the raw status codes that checker returns.
 */
package app.chapterupdate;

import androidx.annotation.WorkerThread;

import com.norveza.platform.framework.util.LazyValue;
import com.norveza.platform.reader.dataprovider.checkupdate.data.CheckBookChapterUpdateInfoData;

import app.checkupdate.BookUpdateChecker;
import app.checkupdate.ChapterCheckItem;

import java.util.List;

public class ChapterUpdateChecker {

    private final BookUpdateChecker updateChecker;
    /**
     * The instance is built on the first getInstance call, and the private constructor leaves this
     * holder as the way to obtain one.
     */
    private static final LazyValue<ChapterUpdateChecker> instance = new LazyValue<ChapterUpdateChecker>() {
        @Override
        protected ChapterUpdateChecker create(Object... objArr) {
            return new ChapterUpdateChecker();
        }
    };

    private ChapterUpdateChecker() {
        this.updateChecker = new BookUpdateChecker();
    }

    public static ChapterUpdateChecker getInstance() {
        return instance.get();
    }

    public List<CheckBookChapterUpdateInfoData> checkChapterUpdates(String bookId, List<ChapterCheckItem> list) {
        return this.updateChecker.getChapterUpdates(bookId, list);
    }

    /**
     * Marked for a worker thread, so callers must not run it on the main thread.
     */
    @WorkerThread
    public int getUpdateStatus(String bookId, String itemName) {
        int status = this.updateChecker.requestStatus(bookId, itemName);
        //只保留状态 1 和 2，其他状态返回 0
        int result = 1;
        if (status != 1) {
            result = 2;
            if (status != 2) {
                return 0;
            }
        }
        return result;
    }
}
