package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.findShown;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.Supplier;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import com.alrivik.feature.bookmarkhis.bookmark.BookmarkBarView;
import com.alrivik.feature.bookmarkhis.bookmark.addfolder.BookmarkAddFolderBarView;
import com.alrivik.feature.bookmarkhis.bookmark.revise.BookmarkReviseBarView;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.view.LocalBookmarkWindow;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkItemView;
import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.bookmarkhis.history.view.HistoryListItemView;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.feature.recent.RecentWindow;
import com.alrivik.ui.prodialog.ProDialog3;
import com.bririlin.browser.R;
import com.uc.base.account.service.account.AccountSdk;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;
import com.ucweb.common.util.msg.MessageDef;
import account.AccountInfo;
import kx1.RecentWebsiteRecord;
import kx1.RecentWebsiteStore;
import messaging.MessageBus;

/**
 * Bookmarks and history: a visited page is added to the bookmarks (the add-current-page message
 * that the add-bookmark link sends); the bookmark page lists it and opens it, and its edit mode's
 * More edits the title, makes a folder and moves the bookmark there, and its delete bar deletes
 * it. The history page lists the visited pages, opens one, deletes one from its menu, bookmarks
 * one from its menu and takes it out again, and clears them all. After login, the local bookmark
 * page's merge moves the bookmarks kept on this device into the account.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryTest {

    private BrowserActivity activity;
    private View root;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The condition's first answer that is neither null nor false, letting the main thread run. */
    private static <T> T waitFor(Supplier<T> condition) {
        T value = null;
        for (int i = 0; i < 200 && (value == null || Boolean.FALSE.equals(value)); i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            value = condition.get();
        }
        return value;
    }

    private void start() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        root = activity.findViewById(android.R.id.content);
    }

    /** Types the address in the search page, goes, and lets the page load. */
    private WebView visit(String url) {
        assertTrue(findShown(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick());
        idle();
        EditText input = (EditText) findShown(root, EditText.class, null);
        input.setText(url);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        WebView page = (WebView) findShown(root, WebView.class, null);
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idle();
        return page;
    }

    private View shownRow(Class<?> type, String text) {
        return waitFor(() -> {
            View view = findShown(root, TextView.class, text);
            while (view != null && !type.isInstance(view)) {
                view = (View) view.getParent();
            }
            return view;
        });
    }

    /** Taps the view's first clickable ancestor (the view itself when it is clickable). */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        idle();
    }

    @Test
    public void aVisitedPageIsBookmarkedListedOpenedAndDeleted() {
        start();
        WebView page = visit("https://example.com/a");
        MessageBus.getInstance().sendMessage(MessageDef.CURRENT_PAGE_ADD_TO_BOOKMARK);
        assertEquals(Boolean.TRUE, waitFor(() -> BookmarkRepository.getInstance().containsUrl("https://example.com/a")));

        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW, 0, 0, 0);
        idle();
        BookmarkBarView bookmarks = (BookmarkBarView) findShown(root, BookmarkBarView.class, null);
        assertNotNull(bookmarks);
        View row = shownRow(BookmarkItemView.class, "https://example.com/a");
        assertNotNull(row);
        assertTrue(row.performClick());
        idle();
        assertEquals("https://example.com/a", shadowOf(page).getLastLoadedUrl());

        // Edit: a long press selects the row; More offers the edit page, which keeps a new title.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW, 0, 0, 0);
        idle();
        assertTrue(shownRow(BookmarkItemView.class, "https://example.com/a").performLongClick());
        idle();
        assertTrue(findShown(root, TextView.class, activity.getString(R.string.sk_more)).performClick());
        idle();
        Dialog more = ShadowDialog.getLatestDialog();
        tap(JobViews.findShown(more.getWindow().getDecorView(), TextView.class, activity.getString(R.string.bookmark_edit)));
        ((EditText) findShown(root, EditText.class, "https://example.com/a")).setText("Example A");
        tap(findShown(root, TextView.class, activity.getString(R.string.confirm)));
        assertNotNull(shownRow(BookmarkItemView.class, "Example A"));

        // Move: More makes a new folder; the edit page's folder list moves the bookmark into it.
        assertTrue(shownRow(BookmarkItemView.class, "Example A").performLongClick());
        idle();
        assertTrue(findShown(root, TextView.class, activity.getString(R.string.sk_more)).performClick());
        idle();
        tap(JobViews.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.bookmark_new_folder)));
        View addFolder = findShown(root, BookmarkAddFolderBarView.class, null);
        ((EditText) JobViews.find(addFolder, EditText.class)).setText("Folder F");
        tap(JobViews.find(addFolder, TextView.class, activity.getString(R.string.bookmark_complete)));
        assertNotNull(shownRow(BookmarkItemView.class, "Folder F"));
        assertTrue(shownRow(BookmarkItemView.class, "Example A").performLongClick());
        idle();
        assertTrue(findShown(root, TextView.class, activity.getString(R.string.sk_more)).performClick());
        idle();
        tap(JobViews.findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.bookmark_edit)));
        View revise = findShown(root, BookmarkReviseBarView.class, null);
        tap(JobViews.find(revise, TextView.class, "Folder F"));
        tap(JobViews.find(revise, TextView.class, activity.getString(R.string.confirm)));
        assertEquals(Boolean.TRUE, waitFor(() -> findShown(root, TextView.class, "Example A") == null));
        // Done leaves edit mode; the folder opens on a tap and holds the bookmark.
        tap(JobViews.find(findShown(root, BookmarkBarView.class, null), TextView.class, activity.getString(R.string.bookmark_complete)));
        tap(shownRow(BookmarkItemView.class, "Folder F"));
        assertNotNull(shownRow(BookmarkItemView.class, "Example A"));

        // Delete: the row, selected in edit mode, goes with the delete bar.
        assertTrue(shownRow(BookmarkItemView.class, "Example A").performLongClick());
        idle();
        assertTrue(findShown(root, TextView.class, activity.getString(R.string.bookmark_delete)).performClick());
        idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(ProDialog3.ID_BUTTON_YES));
        assertEquals(Boolean.TRUE, waitFor(() -> findShown(root, BookmarkItemView.class, null) == null));
        assertEquals(Boolean.FALSE, waitFor(() -> BookmarkRepository.getInstance().containsUrl("https://example.com/a") ? null : false));
    }

    @Test
    public void mergingTheLocalBookmarksAfterLoginMovesAllOfThem() {
        start();
        // 450 bookmarks kept on this device before login, more than one batch of the merge.
        for (int i = 0; i < 450; i++) {
            BookmarkItem2 item = new BookmarkItem2();
            item.title = "Page " + i;
            item.url = "https://example.com/p" + i;
            item.createTime = System.currentTimeMillis();
            assertTrue(BookmarkRepository.getInstance().addBookmark(item) > 0);
        }
        // Login: a session and its profile as a login leaves them (no sign-in server here).
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUid("u1");
        profile.setUserId("u1");
        profile.setAccountId("u1");
        profile.setNickname("Ann");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            // The local bookmark page's merge button, confirmed, moves them into the account.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_LOCAL_BOOKMARK_WINDOW);
            idle();
            tap(findShown(root, TextView.class, "合并书签"));
            Dialog merge = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    ? ShadowDialog.getLatestDialog() : null);
            tap(JobViews.findShown(merge.getWindow().getDecorView(), TextView.class, "合并"));
            assertEquals(Boolean.TRUE, waitFor(() -> findShown(root, LocalBookmarkWindow.class, null) == null));
            assertEquals(0L, BookmarkRepository.getInstance().countLocal());
        } finally {
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
        }
    }

    /** Long-presses the history row and taps the item of the menu that opens for it. */
    private void tapMenuItem(String row, String item) {
        assertTrue(shownRow(HistoryListItemView.class, row).performLongClick());
        Dialog menu = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        tap(JobViews.findShown(menu.getWindow().getDecorView(), TextView.class, item));
    }

    @Test
    public void visitedPagesAreListedInTheHistoryOpenedAndCleared() {
        start();
        WebView page = visit("https://example.com/a");
        // A link on the page leads to b.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.com/b", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/b");
        idle();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW, 0, 0, 1);
        idle();
        // The history page's web tab lists both visits; a tap opens one.
        tap(findShown(root, TextView.class, activity.getString(R.string.text_history_web)));
        View row = shownRow(HistoryListItemView.class, "example.com/a");
        assertNotNull(shownRow(HistoryListItemView.class, "example.com/b"));
        tap(row);
        assertEquals("https://example.com/a", shadowOf(page).getLastLoadedUrl());

        // Delete one: a long press offers the item's menu, whose delete, confirmed, removes b only.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_BOOKMARK_HISTORY_WINDOW, 0, 0, 1);
        idle();
        tap(findShown(root, TextView.class, activity.getString(R.string.text_history_web)));
        assertTrue(shownRow(HistoryListItemView.class, "example.com/b").performLongClick());
        Dialog menu = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        tap(JobViews.findShown(menu.getWindow().getDecorView(), TextView.class, activity.getString(R.string.bookmark_delete)));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(ProDialog3.ID_BUTTON_YES));
        assertEquals(Boolean.TRUE, waitFor(() -> HistoryDataManager.getInstance().findByUrl("https://example.com/b") == null));
        assertNotNull(HistoryDataManager.getInstance().findByUrl("https://example.com/a"));

        // Bookmark from the menu: a's bookmark item adds it and, asked again, takes it out.
        tapMenuItem("example.com/a", activity.getString(R.string.bookmark_add_bookmark));
        assertEquals(Boolean.TRUE, waitFor(() -> BookmarkRepository.getInstance().containsUrl("https://example.com/a")));
        tapMenuItem("example.com/a", activity.getString(R.string.bookmark_add_bookmark));
        assertEquals(Boolean.TRUE, waitFor(() -> !BookmarkRepository.getInstance().containsUrl("https://example.com/a")));

        // Clear: the tool bar's clear button, confirmed, empties the history.
        tap(findShown(root, TextView.class, activity.getString(R.string.text_history_clear_visit_record)));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(ProDialog3.ID_BUTTON_YES));
        assertEquals(Boolean.TRUE, waitFor(() -> HistoryDataManager.getInstance().findByUrl("https://example.com/a") == null
                && findShown(root, HistoryListItemView.class, null) == null));
    }

    @Test
    public void theRecentPageLeadsToTheVideoHistory() {
        start();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_RECENT_WINDOW);
        idle();
        assertNotNull(findShown(root, RecentWindow.class, null));
        tap(findShown(root, TextView.class, activity.getString(R.string.title_recent_video)));
        waitFor(() -> null);
        assertNull(findShown(root, RecentWindow.class, null));
        HistoryWindow history = (HistoryWindow) findShown(root, HistoryWindow.class, null);
        assertNotNull(history);
        assertEquals("video", history.getTabKey(((ViewPager) JobViews.find(history, ViewPager.class)).getCurrentItem()));
    }

    @Test
    public void aLongPressOnARecentSiteShowsItsMenuAndDoesNotOpenTheSite() {
        start();
        // A site visited today, kept in the recent websites.
        RecentWebsiteRecord site = new RecentWebsiteRecord();
        site.setKey("example.com/a");
        site.setUrl("https://example.com/a");
        site.setTitle("Example A");
        site.setCreateTime(System.currentTimeMillis());
        site.setUpdateTime(System.currentTimeMillis());
        RecentWebsiteStore.saveRecord(RecentWebsiteStore.getInstance(), site);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_RECENT_WINDOW);
        View row = waitFor(() -> findShown(root, TextView.class, "Example A"));
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }

        // Pressed past the long-press time and released: the site's menu shows; the site is not opened.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        assertNotNull(JobViews.find(menu.getContentView(), TextView.class, activity.getString(R.string.recent_open_in_new_window)));
        assertNotNull(findShown(root, RecentWindow.class, null));
    }
}
