package loginbanner;

import android.view.View;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkLoginConfig;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkLoginBanner;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Decides, off the UI thread, whether the history window shows its login banner, and shows it on
 * the UI thread. The banner asks a logged-out user to log in so the history is kept; it shows only
 * when there is local history, the CMS banner switch is on, the daily and total limits allow it
 * and the user has not closed it. Each showing counts toward the limits.
 */
public final class LoginBannerShowTask implements Runnable {

    private final boolean localHistoryEmpty;
    private final BookmarkLoginBanner banner;

    public LoginBannerShowTask(boolean localHistoryEmpty, BookmarkLoginBanner banner) {
        this.localHistoryEmpty = localHistoryEmpty;
        this.banner = banner;
    }

    @Override
    public void run() {
        if (banner == null || localHistoryEmpty) {
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            return;
        }
        if (HistoryPositionTracker.getInstance().isBannerClosed()) {
            return;
        }
        BookmarkLoginConfig config = BookmarkLoginConfig.getInstance();
        if (!config.isBannerSwitchOn() || !config.isWithinDailyLimit()) {
            return;
        }
        config.recordShown();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> banner.setVisibility(View.VISIBLE));
    }
}
