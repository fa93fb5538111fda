package task;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;

import java.util.List;

import file.FileCleaner;
import locator.ServiceLocator;
import novel.download.QuavaNexUtils;

/**
 * The check of the web novel cache that DalmeRiaViewModel posts at most once a day when a web
 * novel reader closes: the cached files and chapters of the user's web novels that are no longer
 * on the shelf are deleted, the same two steps DalmeRiaViewModel.clearBookCache takes for one
 * book. Books on the shelf keep their cache.
 */
public final class TaskHelper {

    private TaskHelper() {
    }

    @WorkerThread
    public static void run() {
        String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
        List<QuavaNex> books = QuavaNexManager.getInstance().getBooksByUser(userId);
        if (books == null) {
            return;
        }
        for (QuavaNex book : books) {
            if (book == null || !book.isWebQuavaNex() || TextUtils.isEmpty(book.getBookId())
                    || QuavaNexUtils.isInShelf(book)) {
                continue;
            }
            FileCleaner.clean(NovelFileHelper.buildCachePath(book.getBookId()));
            BookChapterFacade.getInstance().deleteChapters(userId, book.getBookId(), "", true);
        }
    }
}
