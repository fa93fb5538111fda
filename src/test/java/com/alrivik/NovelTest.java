package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;
import static com.alrivik.JobViews.toolbarItem;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import app.bookshelf.facade.BookShelfFacadeManager;
import app.deeplink.DeeplinkRouter;
import com.alibaba.fastjson.JSON;
import com.alrivik.feature.personal.login.dialog.LoginDialog;
import com.alrivik.feature.readingcenter.DorriTiaPage;
import com.alrivik.feature.readingcenter.bookshelf.clouddrive.CloudDriveBookShelfWindow;
import com.alrivik.feature.readingcenter.bookshelf.BookshelfHomePage;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import app.reader.core.ReaderController;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.bean.PageInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.view.reader.NorvezaReaderView;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.DalmeRiaView;
import com.norveza.novel.platform.reader.catalog.LeftSliderLayout;
import com.norveza.novel.platform.reader.footerheader.NovelBatteryView;
import com.norveza.novel.platform.reader.footerheader.NovelHeaderView;
import com.norveza.platform.audio.SpeakerHistory;
import com.norveza.platform.audio.speaker.ChangeSpeakerView;
import com.norveza.platform.audio.speaker.SpeakerChangeListener;
import com.norveza.platform.audio.view.AudioDraggableFloatView;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.widgets.NetImageView;
import com.sun.net.httpserver.HttpServer;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerListenerAdapter;
import com.uc.application.novel.bookshelf.home.page.BookShelfNativePage;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfDisguisePrivacySpaceEntryView;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfItemView;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.reach.adfree.AdFreeTipsBanner;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.base.account.service.account.AccountSdk;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import account.AccountInfo;
import messaging.MessageBus;
import notification.AccountChangeRegistry;
import observer.ObserverRegistry;
import model.SpeakerInfo;

/**
 * The novels job: once the agreement is accepted, the home toolbar's novel item opens the reading
 * hub (its controller waits for the novel SDK, which starts on acceptance); a book handed to the
 * hub's add-to-shelf message is stored on the local shelf, and the hub's bookshelf tab shows the
 * shelf page, which lists the book at once; tapping the book opens the reader window, whose reader
 * opens the book's file and shows the book's title; back closes it. With the privacy space switched
 * on by the CMS, a logged-out user's tap on the shelf's privacy-space entry opens the login dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelTest {

    @Test
    public void novelItemOpensTheHubAndABookGoesOnTheShelf() {
        View hub = openHub();
        AtomicReference<Boolean> added = addLocalBook();
        assertEquals(Boolean.TRUE, added.get());
        List<Object> shelf = BookShelfFacadeManager.getFacade().getAllBookAndGroups();
        assertEquals(1, shelf.size());
        assertEquals("A Local Book", ((ShelfItem) shelf.get(0)).getTitle());

        tapShelfTab(hub);
        assertEquals(View.VISIBLE, find(hub, BookshelfHomePage.class, null).getVisibility());
    }

    /**
     * The shelf lists the book as soon as its tab is shown, and a tap on it opens the reader, which
     * shows the book's text page by page.
     */
    @Test
    public void aBookOnTheShelfOpensInTheReader() throws Exception {
        View hub = openHub();
        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a_local_book.txt");
        StringBuilder content = new StringBuilder("Chapter 1\nIt was a quiet morning.\n");
        for (int i = 1; i <= 40; i++) {
            content.append("The road went on, line ").append(i).append(".\n");
        }
        Files.write(text.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        QuavaNex stored = new QuavaNex();
        stored.setBookId("b1");
        stored.setTitle("A Local Book");
        stored.setType(3);
        stored.setUserId("");
        stored.setOfflineFilePath(text.getPath());
        QuavaNexManager.getInstance().saveBook(stored);
        idle();
        addLocalBook();
        tapShelfTab(hub);

        View title = findShown(hub, TextView.class, "A Local Book");
        assertNotNull(title);
        View book = title;
        while (!(book instanceof BookShelfItemView)) {
            book = (View) book.getParent();
        }
        assertTrue(book.performClick());
        idle();
        ViewGroup stack = (ViewGroup) find(hub.getRootView(), WindowStack.class, null);
        View reader = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(reader instanceof DalmeRiaBusinessWindow);
        View page = find(reader, DalmeRiaView.class, null);
        assertNotNull(page);
        assertNotNull(findShown(page, TextView.class, "A Local Book"));

        // The page read shows the book's first words: the engine laid the file's text out into
        // pages of lines, and the page's view is drawn with them. A turn shows the next page, where
        // the text goes on, in another drawn view.
        Reader sdkReader = ((ReadPageView) find(page, ReadPageView.class, null)).getReader();
        ReadPageView first = (ReadPageView) sdkReader.getCurrentPageView();
        assertEquals(0, sdkReader.getCurrentPageIndex());
        assertTrue(first.checkPageShowCompleted() && first.isRenderSucceeded());
        assertTrue(sdkReader.getReadController().getLineCount() > 2);
        assertTrue(pageText(sdkReader, 0).startsWith("Chapter 1\nIt was a quiet morning.\nThe road went on, line 1.\n"));
        assertTrue(sdkReader.turnNextPage());
        idle();
        ReadPageView second = (ReadPageView) sdkReader.getCurrentPageView();
        assertEquals(1, sdkReader.getCurrentPageIndex());
        assertTrue(second != first && second.checkPageShowCompleted() && second.isRenderSucceeded());
        assertTrue(pageText(sdkReader, 1).startsWith("The road went on, line "));

        // The header over the text has a height, and a size change lays the chapter out again:
        // a half-height view holds fewer lines a page, so the chapter takes more pages.
        assertTrue(sdkReader.getRenderParams().getHeaderHeight() > 0);
        View header = find(page, NovelHeaderView.class, null);
        assertTrue(header.getLayoutParams().height > 0);
        int lines = sdkReader.getReadController().getLineCount();
        int pages = sdkReader.getCurrentChapterPageCount();
        View view = find(page, NorvezaReaderView.class, null);
        int height = view.getHeight();
        view.getLayoutParams().height = height / 2;
        view.requestLayout();
        idle();
        assertEquals(height / 2, view.getHeight());
        assertEquals(height / 2, sdkReader.getRenderParams().getPageHeight());
        assertTrue(sdkReader.getReadController().getLineCount() < lines);
        assertTrue(sdkReader.getCurrentChapterPageCount() > pages);

        // Back closes the reader: the hub is in front again.
        Activity activity = (Activity) hub.getContext();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(stack.getChildAt(stack.getChildCount() - 1) instanceof DorriTiaPage);
    }

    /**
     * A book opened from its file lays its chapter out in three text pages; a page that an insert
     * rule puts at the chapter's start (type 2) then comes first, and the three text pages follow
     * it in their order: four pages.
     */
    @Test
    public void aPageInsertedAtTheChapterStartComesBeforeTheText() throws Exception {
        View hub = openHub();
        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a_local_book.txt");
        StringBuilder content = new StringBuilder("Chapter 1\nIt was a quiet morning.\n");
        for (int i = 1; i <= 60; i++) {
            content.append("The road went on, line ").append(i).append(".\n");
        }
        Files.write(text.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        Bundle open = new Bundle();
        open.putString("filePath", text.getPath());
        open.putInt("novelType", 3);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_LOCAL_FILE_READER, 0, 0, open);
        idle();
        Reader sdkReader = ((ReadPageView) find(hub.getRootView(), ReadPageView.class, null)).getReader();
        ReadPageInfo chapter = (ReadPageInfo) sdkReader.getReadController().getChapterData(0);
        List<PageInfo> textPages = chapter.getPages();
        assertEquals(3, textPages.size());

        InsertPageRule rule = new InsertPageRule();
        rule.setInsertPosition(2);
        rule.setPageType(9);
        assertTrue(sdkReader.insertPage(chapter, rule));
        assertEquals(4, chapter.getPageCount());
        List<PageInfo> pages = chapter.getPages();
        assertEquals(9, pages.get(0).type);
        assertEquals(textPages, pages.subList(1, 4));
    }

    /**
     * The privacy space is on (see openHub): the shelf shows its entry, and a tap on it by a user who
     * is not logged in opens the login dialog.
     */
    @Test
    public void aLoggedOutTapOnThePrivacySpaceEntryOpensTheLogin() {
        View hub = openHub();
        tapShelfTab(hub);

        View entry = find(hub, BookShelfDisguisePrivacySpaceEntryView.class, null);
        assertNotNull(entry);
        assertTrue(entry.performClick());
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
    }

    /**
     * The battery in the reader's header and footer fills its body as far as the level goes: at
     * half charge, the level bar takes half of the space inside the outline.
     */
    @Test
    public void aHalfChargedBatteryFillsHalfItsBody() {
        NovelBatteryView battery = new NovelBatteryView(RuntimeEnvironment.getApplication());
        battery.setBatteryPercent(50);
        battery.layout(0, 0, 100, 20);
        List<RectF> rects = new ArrayList<>();
        battery.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                rects.add(new RectF(rect));
            }
        });
        RectF body = rects.get(0);
        RectF level = rects.get(1);
        float stroke = level.left - body.left;
        float inside = body.width() - 2 * stroke;
        assertEquals(inside / 2, level.width(), 0.01f);
    }

    /**
     * A net image with no default picture, as the circle home's header background and the reader's
     * font previews are, still loads the picture at its address.
     */
    @Test
    public void aNetImageWithoutADefaultPictureLoadsItsAddress() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/font.png", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            ViewGroup root = (ViewGroup) openHub().getRootView().findViewById(android.R.id.content);
            NetImageView image = new NetImageView(root.getContext());
            root.addView(image, new ViewGroup.LayoutParams(64, 48));
            image.setImageUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/font.png");
            for (int i = 0; i < 20 && image.getDrawable() == null; i++) {
                idle();
            }
            assertNotNull(image.getDrawable());
        } finally {
            server.stop(0);
        }
    }

    /** A used speaker is stored once, whether or not its name came with spaces. */
    @Test
    public void aUsedSpeakerIsStoredOnce() {
        SpeakerHistory.saveSpeaker(" x4_yezi ");
        SpeakerHistory.saveSpeaker("x4_yezi");
        assertEquals("x4_yezi", SharedPrefsUtil.getString3("newspeakerhistory", "key_used_new_speaker", ""));
    }

    /**
     * The reader's catalog slider, in a window not locked to portrait, closes to the screen's
     * longer side; once that close ends it reports closed (4), on which the catalog hides itself.
     */
    @Test
    public void theCatalogSliderReportsClosedWhenItsCloseEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeftSliderLayout slider = new LeftSliderLayout(activity, null);
        slider.addView(new View(activity));
        List<Integer> states = new ArrayList<>();
        slider.setOnLeftSliderLayoutListener(states::add);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        slider.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, width, height);

        slider.open();
        while (slider.isAnimating()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            slider.computeScroll();
        }
        slider.close();
        while (slider.isAnimating()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            slider.computeScroll();
        }
        assertEquals(Arrays.asList(1, 2, 3, 4), states);
    }

    /** A press on the listen float that its parent cancels is no tap: the player is not opened. */
    @Test
    public void aCancelledPressOnTheListenFloatOpensNothing() {
        ViewGroup root = (ViewGroup) openHub().getRootView().findViewById(android.R.id.content);
        AudioDraggableFloatView drag = new AudioDraggableFloatView(root.getContext(), 0);
        root.addView(drag, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();
        AtomicInteger opened = new AtomicInteger();
        AudioManager2.getInstance().addAudioCallback(new PlayerListenerAdapter() {
            @Override
            public void onRecover() {
                opened.incrementAndGet();
            }
        });
        View icon = drag.findViewById(R.id.audio_float_icon);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        float x = at[0] + icon.getWidth() / 2f;
        float y = at[1] + icon.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, x, y, 0));
        idle();
        assertEquals(0, opened.get());

        drag.dispatchTouchEvent(MotionEvent.obtain(t + 20, t + 20, MotionEvent.ACTION_DOWN, x, y, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(t + 20, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(1, opened.get());
    }

    /** A voice whose download fails offers the download again instead of a stuck percentage. */
    @Test
    public void aFailedVoiceDownloadOffersTheDownloadAgain() {
        ViewGroup root = (ViewGroup) openHub().getRootView().findViewById(android.R.id.content);
        SpeakerInfo voice = new SpeakerInfo();
        voice.setSpeakerId("voice1");
        voice.setSpeakerName("Voice One");
        voice.setNeedDownload(true);
        AtomicReference<AudioPlayerView.DownloadListener2> download = new AtomicReference<>();
        ChangeSpeakerView panel = new ChangeSpeakerView(root.getContext());
        panel.setTtsSpeakers(new ArrayList<>(Collections.singletonList(voice)));
        panel.setSpeakerChangedListener(new SpeakerChangeListener() {
            @Override
            public void onSpeakerSelected(SpeakerInfo speaker, AudioPlayerView.DownloadListener2 listener) {
                download.set(listener);
            }

            @Override
            public void onTtsSpeakerChanged(String speakerId, String bookId, String listenModule) {
            }

            @Override
            public void onAudioSpeakerChanged(String speakerId, String bookId, String listenModule) {
            }

            @Override
            public void onCancel() {
            }
        });
        panel.refreshSpeakers();
        root.addView(panel);
        idle();
        ExpandableListView list = panel.findViewById(R.id.voice_book_speaker_list);
        assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
        download.get().onResult("voice1", 45, false);
        idle();
        assertNotNull(findShown(list, TextView.class, "45%"));

        download.get().onError("voice1");
        idle();
        assertNotNull(findShown(list, TextView.class, "下载"));
    }

    /**
     * A book opened from an unpacked archive is copied out next to the other local books; when a
     * different book already has its name "my.book.txt", the copy takes a free name that keeps the
     * .txt ending, "my.book1.txt".
     */
    @Test
    public void aBookFromAnArchiveKeepsItsEndingWhenItsNameIsTaken() throws Exception {
        openHub();
        File tmp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "QuarkArchive/.Decompress/tmp");
        assertTrue(tmp.mkdirs());
        File book = new File(tmp, "my.book.txt");
        Files.write(book.toPath(), "Chapter 1\nA new book.\n".getBytes(StandardCharsets.UTF_8));
        File local = RuntimeEnvironment.getApplication().getExternalFilesDir("local_book");
        local.mkdirs();
        Files.write(new File(local, "my.book.txt").toPath(), "Chapter 1\nAnother book.\n".getBytes(StandardCharsets.UTF_8));
        Bundle open = new Bundle();
        open.putString("filePath", book.getPath());
        open.putInt("novelType", 3);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_LOCAL_FILE_READER, 0, 0, open);
        idle();
        assertTrue(Arrays.toString(local.list()), new File(local, "my.book1.txt").exists());
    }

    /**
     * The banner that tells of a new ad-free time sits near the bottom of the screen: its window's
     * bottom margin is a fraction of the screen height, not a whole screen height or more.
     */
    @Test
    public void theAdFreeBannerSitsOnTheScreen() {
        View hub = openHub();
        AdFreeTipsBanner banner = new AdFreeTipsBanner(hub.getContext(), 300);
        banner.show();
        idle();
        WindowManager.LayoutParams params = banner.getWindow().getAttributes();
        assertTrue(params.verticalMargin > 0f && params.verticalMargin < 1f);
    }

    /**
     * The novel SDK's account service (it starts with the agreement) names the logged-in user by
     * the account's nickname, not by an id.
     */
    @Test
    public void theNovelAccountServiceNamesTheUserByTheNickname() {
        openHub();
        logIn("12345", "Alice");
        try {
            assertEquals("Alice", NovelSDKEngine.getInstance().getSessionService().getNickname());
        } finally {
            logOut();
        }
    }

    /**
     * The cloud-drive shelf's link opens its window over the hub; with no cloud-drive book on the
     * shelf, the window shows its empty-shelf notice instead of the shelf.
     */
    @Test
    public void anEmptyCloudDriveShelfShowsItsEmptyNotice() throws Exception {
        View hub = openHub();
        assertTrue(((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(
                "browser://open?qk_tech=native&qk_biz=novel&qk_module=clouddrive_bookshelf"));
        // The shelf has no height under the window's action bar and posts itself again and again
        // waiting for one, so the main looper never idles: the clock is moved by hand and the
        // tasks due are run, a bounded number at a time, until the shelf's books have been counted.
        ViewGroup stack = (ViewGroup) find(hub.getRootView(), WindowStack.class, null);
        View window = null;
        for (int i = 0; i < 100 && (window == null || findShown(window, TextView.class, "书架暂无书") == null); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            for (int j = 0; j < 200; j++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(100);
            window = stack.getChildAt(stack.getChildCount() - 1);
        }
        assertTrue(window instanceof CloudDriveBookShelfWindow);
        assertNotNull(findShown(window, TextView.class, "书架暂无书"));
        assertEquals(View.INVISIBLE, find(window, BookShelfNativePage.class, null).getVisibility());
    }

    /**
     * The hub stops listening to account changes when its activity goes: a change of the user's
     * details then syncs the novel profile once less, the gone hub's sync.
     */
    @Test
    public void aGoneActivitysHubNoLongerSyncsTheProfile() {
        ShadowChoreographer.setPaused(true);
        ActivityController<BrowserActivity> gone = Robolectric.buildActivity(BrowserActivity.class).setup();
        openHub(gone.get());
        logIn("12345", "Alice");
        AtomicInteger synced = new AtomicInteger();
        AccountManagerApi.UploadProgressListener profile = (userId, nickname, avatar) -> synced.incrementAndGet();
        ObserverRegistry.register(profile);
        try {
            AccountChangeRegistry.getInstance().notifyChange(NotificationDef.ACCOUNT_UPDATE_USER_INFO_SUCCESS);
            idle();
            int hubs = synced.getAndSet(0);
            assertTrue(hubs > 0);

            gone.pause().stop().destroy();
            idle();
            AccountChangeRegistry.getInstance().notifyChange(NotificationDef.ACCOUNT_UPDATE_USER_INFO_SUCCESS);
            idle();
            assertEquals(hubs - 1, synced.get());
        } finally {
            ObserverRegistry.unregister(profile);
            logOut();
        }
    }

    /** A session and its profile as a login leaves them (no sign-in server here). */
    private static void logIn(String uid, String nickname) {
        AccountSdk.getInstance().saveSession(uid, "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUid(uid);
        profile.setUserId(uid);
        profile.setAccountId(uid);
        profile.setNickname(nickname);
        UCProfileServiceImpl.cachedProfile = profile;
    }

    private static void logOut() {
        AccountSdk.getInstance().saveSession(null, null);
        UCProfileServiceImpl.cachedProfile = null;
    }

    /** The text of a page of the first chapter: from its first char to the next page's. */
    private static String pageText(Reader reader, int page) {
        ReaderController controller = reader.getReadController();
        String text = ((ReadPageInfo) controller.getChapterData(0)).getPageContent().getContent();
        int end = page + 1 < reader.getCurrentChapterPageCount() ? controller.getCharIndexAt(0, page + 1) : text.length();
        return text.substring(controller.getCharIndexAt(0, page), end);
    }

    /**
     * Starts the program, accepts the agreement and taps the toolbar's novel item: the hub. The CMS
     * has the shelf's privacy space on (the program reads that switch once, on the first shelf).
     */
    private static View openHub() {
        CMSDataItem privacySpace = new CMSDataItem();
        privacySpace.dataId = "1";
        privacySpace.items = Collections.singletonList(JSON.parseObject("{\"value\":\"1\"}"));
        CMSDataCacheManager.getInstance().updateCache("cms_bookshelf_privacy_space_switch", Collections.singletonList(privacySpace));
        // The app watches every frame while in front; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        return openHub(Robolectric.buildActivity(BrowserActivity.class).setup().get());
    }

    /** In the started program, accepts the agreement and taps the toolbar's novel item: the hub. */
    private static View openHub(BrowserActivity activity) {
        idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(find(agreement.getWindow().getDecorView(), TextView.class, "Agree").performClick());
        idle();
        View root = activity.findViewById(android.R.id.content);

        assertTrue(toolbarItem((HomeToolbar) find(root, HomeToolbar.class, null), BaseHomeToolbar.ID_CHOICE).performClick());
        idle();
        View hub = find(root, DorriTiaPage.class, null);
        assertNotNull(hub);
        return hub;
    }

    /** Hands the hub's add-to-shelf message a local book; holds what its callback answers. */
    private static AtomicReference<Boolean> addLocalBook() {
        Bundle book = new Bundle();
        book.putString("from", "preset_book");
        book.putString("bookinfo", "{\"type\":3,\"book_id\":\"b1\",\"book_name\":\"A Local Book\",\"author_name\":\"An Author\"}");
        AtomicReference<Boolean> added = new AtomicReference<>();
        MessageBus.getInstance().sendMessage(MessageDef.ADD_TO_BOOKSHELF, 0, 0,
                new Object[]{book, (AddShelfUseCase.AddShelfCallback) added::set});
        idle();
        return added;
    }

    private static void tapShelfTab(View hub) {
        View shelfTab = find(hub, TextView.class, "Novel home bookshelf");
        while (!shelfTab.hasOnClickListeners()) {
            shelfTab = (View) shelfTab.getParent();
        }
        assertTrue(shelfTab.performClick());
        idle();
    }

    /** Runs the main looper a while, letting the background work of each step post back. */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
