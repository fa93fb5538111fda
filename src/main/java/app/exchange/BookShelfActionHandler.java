/*
 * Routes bookshelf events to actions by their string key. A NamedValue event carries a payload,
 * and that payload must have the expected type before it is passed on. A BookKey event carries
 * only a key. Unknown keys, empty keys and payloads of the wrong type are dropped without any
 * feedback. Reader opening, source changing, search and login go through BookShelfActions, while
 * local and cloud-drive imports are turned into router URLs and handled at once.
 */
package app.exchange;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.BookShelfEvent;
import com.uc.application.novel.bookshelf.base.BookShelfListener;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.webnovel.WebNovelWorkerBridge;
import com.alrivik.feature.account.AccountManager;
import app.request.DeeplinkRouter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class BookShelfActionHandler implements BookShelfListener {
    @Override
    public void handleEvent(@NonNull @NotNull BookShelfEvent event) {
        if (event instanceof NamedValue) {
            NamedValue namedValue = (NamedValue) event;
            String key = namedValue.getKey();
            Object value = namedValue.getValue();
            if (key == null || TextUtils.isEmpty(key)) {
                return;
            }
            if (TextUtils.equals(key, "openReaderByBid")) {
                if (value instanceof BookShelfRecommendData.RecommendBook) {
                    BookShelfActions.openReaderWithRecommend((BookShelfRecommendData.RecommendBook) value);
                }
            } else if (TextUtils.equals(key, "openReaderByShelfItem")) {
                if (value instanceof ShelfItem) {
                    // The worker bridge is told about the open before the reader path runs, so it
                    // is notified even when openReaderByShelfItem stops early, for example because
                    // a local book's file is gone.
                    WebNovelWorkerBridge.getInstance().onShelfItemOpen((ShelfItem) value);
                    BookShelfActions.openReaderByShelfItem((ShelfItem) value);
                }
            } else if (TextUtils.equals(key, "changeSource")) {
                if (value instanceof ShelfItem) {
                    BookShelfActions.showChangeSourceDialog((ShelfItem) value);
                }
            } else if (TextUtils.equals(key, "searchBook")) {
                if (value instanceof ShelfItem) {
                    BookShelfActions.searchBook((ShelfItem) value);
                }
            }
        } else if (event instanceof BookKey) {
            BookKey bookKey = (BookKey) event;
            String key = bookKey.getKey();
            if (key == null || TextUtils.isEmpty(key)) {
                return;
            }
            if (TextUtils.equals(key, "gotoLogin")) {
                BookShelfActions.openLoginWindow();
            } else if (TextUtils.equals(key, "importLocalBook")) {
                // Builds a native URL for host "novel" and path "bookscan" with no extra
                // parameters, then hands it straight back to the same router instance.
                String locabookUrl = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildNativeUrl("novel", "bookscan", null);
                ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(locabookUrl);
            } else if (TextUtils.equals(key, "importCloudDriveBook")) {
                // Cloud-drive import needs a signed-in account. Without one, the login window
                // opens instead, and nothing here resumes the import after login.
                if (AccountManager.getInstance().isLogin()) {
                    HashMap<String, Object> extra = new HashMap<>();
                    // The view config is nested under "flutter_view_mode" in the extras, with
                    // "immerse" set to true, before the URL is built.
                    HashMap<String, Object> view_cfg = new HashMap<>();
                    view_cfg.put("immerse", true);
                    extra.put("flutter_view_mode", view_cfg);
                    String url = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildUrl("flutter", "cloud_disk", "/clouddrive/export_bookshelf_selector_page", extra, false, null);
                    ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(url);
                } else {
                    BookShelfActions.openLoginWindow();
                }

            }
        }
    }
}
