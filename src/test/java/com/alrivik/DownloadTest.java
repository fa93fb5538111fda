package com.alrivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.toolbarItem;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import com.alrivik.feature.downloadpage.dialog.DownloadChoiceDialog;
import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.dialog.FileMenuDialog;
import com.alrivik.feature.downloadpage.merge.view.DownloadTabView;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPage;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadProgressBar;
import com.alrivik.feature.downloadpage.videocache.VideoCacheItemView;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPage;
import com.alrivik.feature.m3u8tomp4.ui.history.M3U8ConvertHistoryPage;
import com.alrivik.feature.m3u8tomp4.widget.M3U8VideoItemView;
import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.download.StoragePermissionRunnable;
import com.alrivik.feature.video.cache.download.VideoDownloadEntranceProxy;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.ui.prodialog.DialogButton;
import com.bririlin.browser.R;
import appconfig.AppConfig;
import com.uc.quark.QuarkDownloader;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import app.alveza.M3U8FileStore;
import messaging.MessageBus;
import urlutil.UrlUtils;
import videotask.VideoCacheTask;

/**
 * Downloads: a page loaded in the web window asks its WebView for a download, the download dialog
 * shows the file, its Download button creates the task (storage already granted), and the main
 * menu's download entry opens the download window, whose list shows the task. Served by a local
 * server, the file downloads: its row shows the progress, then the download done, and a tap on the
 * row opens the file for viewing. A video cached from a page lists there too, and converts to an
 * mp4 from its row's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void aDownloadShowsItsProgressThenDoneAndATapOpensTheFile() throws Exception {
        byte[] content = new byte[2000];
        Arrays.fill(content, (byte) 'a');
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Half the file, a byte a little later (the downloader reports progress at most every
        // 0.3 s), then the rest once the test lets it go.
        server.createContext("/files/report.pdf", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/pdf");
            exchange.sendResponseHeaders(200, content.length);
            OutputStream body = exchange.getResponseBody();
            try {
                body.write(content, 0, 1000);
                body.flush();
                Thread.sleep(400);
                body.write(content, 1000, 1);
                body.flush();
                rest.await(10, TimeUnit.SECONDS);
                body.write(content, 1001, content.length - 1001);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        server.start();
        try {
            BrowserActivity activity = start();
            View root = activity.findViewById(android.R.id.content);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report.pdf";
            download(activity, root, url, "report.pdf", "application/pdf", content.length);
            confirmDownload(activity, "report.pdf");
            QuarkDownloader.Task task = taskOf(url);
            waitFor(task, QuarkDownloader.STATUS_PROGRESS);

            // The list shows the half-done download, and then the same row done.
            View item = openDownloads(root);
            DownloadProgressBar bar = (DownloadProgressBar) find(item, DownloadProgressBar.class);
            assertTrue(bar.isShown());
            assertEquals(50, bar.getProgress());
            rest.countDown();
            waitFor(task, QuarkDownloader.STATUS_COMPLETED);
            assertTrue(task.getPath().endsWith("/report.pdf"));
            assertArrayEquals(content, Files.readAllBytes(new File(task.getPath()).toPath()));
            assertEquals(View.GONE, bar.getVisibility());

            // A tap on the row opens the file for viewing.
            View row = find(item, TextView.class, "report.pdf");
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            assertTrue(row.performClick());
            Intent open = null;
            for (int i = 0; i < 40 && open == null; i++) {
                Thread.sleep(50);
                idle();
                open = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(open);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("application/pdf", open.getType());
            assertEquals(new File(task.getPath()).getAbsolutePath(), open.getData().getPath());
        } finally {
            rest.countDown();
            server.stop(0);
        }
    }

    /** The video download dialog shows a description with a percent sign as it is. */
    @Test
    public void theVideoDownloadDialogShowsADescriptionWithAPercentSign() {
        BrowserActivity activity = start();
        DownloadChoiceDialog dialog = new DownloadChoiceDialog(activity, false, "mp4");
        dialog.setDescription("Cached 50%");
        dialog.show();
        idle();
        String shown = "Cached 50%\u00a0\u00a0\u16c1\u00a0\u00a0" + activity.getString(R.string.download_update_dialog_desc);
        assertNotNull(find(dialog.getWindow().getDecorView(), TextView.class, shown));
    }

    /**
     * A two-segment HLS video, cached from a page as the sniffer's float page caches it, shows in
     * the download list; its row's "more" button offers 转为MP4, which opens the m3u8-to-mp4 page
     * with the video listed. A tap on its picture joins the cached segments and remuxes them into
     * an mp4 in the download folder, and the page of converted videos lists it.
     */
    @Test
    public void aCachedM3u8ConvertsToAnMp4FromItsMoreMenu() throws Exception {
        byte[] first = "first segment ".getBytes("UTF-8");
        byte[] second = "second segment".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve(server, "/v/clip.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\nseg0.ts\n"
                + "#EXTINF:2,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes("UTF-8"));
        serve(server, "/v/seg0.ts", first);
        serve(server, "/v/seg1.ts", second);
        server.start();
        try {
            BrowserActivity activity = start();
            View root = activity.findViewById(android.R.id.content);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/clip.m3u8";
            // What the float page runs for a sniffed video (SniffFloatPagePresenter.startDownload).
            ThreadManager.execute(new StoragePermissionRunnable(VideoDownloadEntranceProxy.getInstance(), url, "clip",
                    "https://example.com/a", "https://example.com/a", "", 0, false, false));
            VideoCacheTask cache = null;
            for (int i = 0; i < 200 && (cache == null || !"ts_successed".equals(cache.getState())); i++) {
                Thread.sleep(50);
                idle();
                cache = VideoCacheDatabaseManager.getInstance().findTaskByUrl(UrlUtils.formatUrl(url));
            }
            assertEquals("ts_successed", cache.getState());
            String title = new File(cache.getFilePath()).getName().replace(".m3u8", "");

            View item = openDownloads(root);
            assertTrue(item.findViewById(R.id.download_status).performClick());
            for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() instanceof FileMenuDialog); i++) {
                Thread.sleep(50);
                idle();
            }
            View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(find(menu, TextView.class, "转为MP4").performClick());
            idle();
            View page = find(root, M3U8ManagerPage.class, null);
            ViewGroup video = (ViewGroup) waitForView(page, M3U8VideoItemView.class);
            assertNotNull(find(video, TextView.class, title));
            // The row's info line: the playlist's date and size.
            File playlist = new File(cache.getFilePath());
            String info = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(playlist.lastModified()))
                    + "  " + playlist.length() + "B";
            assertNotNull(find(video, TextView.class, info));

            // Robolectric has no media parser: the joined stream's track stands for what the
            // device's parser finds in it.
            long id = M3U8FileStore.getInstance().listFiles(false).get(0).getId();
            File joined = new File(activity.getCacheDir(), "m3u8_" + id + ".ts");
            byte[] stream = "first segment second segment".getBytes("UTF-8");
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(joined.getAbsolutePath()),
                    MediaFormat.createVideoFormat("video/avc", 320, 240), stream);
            assertTrue(video.getChildAt(0).performClick());
            File mp4 = new File(PathConfig.getDownloadRootPath(), title + ".mp4");
            for (int i = 0; i < 100 && !mp4.isFile(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertArrayEquals(stream, Files.readAllBytes(mp4.toPath()));

            // Nothing on the page opens the converted videos' page: its message does.
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SHOW_M3U8_CONVERT_HISTORY_WINDOW);
            idle();
            View history = waitForView(find(root, M3U8ConvertHistoryPage.class, null), M3U8VideoItemView.class);
            assertNotNull(find(history, TextView.class, title));
        } finally {
            server.stop(0);
        }
    }

    private static void serve(HttpServer server, String path, byte[] content) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
    }

    /** Waits (up to 5 s) for a view of the type under the page, which fills its list off the main thread. */
    private static View waitForView(View page, Class<?> type) throws InterruptedException {
        assertNotNull(page);
        for (int i = 0; i < 100 && find(page, type, null) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        View found = find(page, type, null);
        assertNotNull(found);
        return found;
    }

    /** Waits (up to 5 s) for the task to reach the status, and lets the main thread show it (1 s on its clock). */
    private static void waitFor(QuarkDownloader.Task task, int status) throws InterruptedException {
        for (int i = 0; i < 100 && task.getStatus() != status; i++) {
            Thread.sleep(50);
            idle();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(status, task.getStatus());
    }

    /** The one task of the downloader for the url. */
    private static QuarkDownloader.Task taskOf(String url) {
        QuarkDownloader.Task found = null;
        for (QuarkDownloader.Task task : QuarkDownloader.getInstance().getAllTasks()) {
            if (url.equals(task.getUrl())) {
                assertNull(found);
                found = task;
            }
        }
        assertNotNull(found);
        return found;
    }

    private static BrowserActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Loads a page whose WebView is asked to download the url as the file name. */
    private static void download(BrowserActivity activity, View root, String url, String name, String mimeType, long size)
            throws InterruptedException {
        assertTrue(find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick());
        idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://example.com/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();

        WebView page = (WebView) find(root, WebView.class, null);
        shadowOf(page).getDownloadListener().onDownloadStart(url, "UA",
                "attachment; filename=" + name, mimeType, size);
        idle();
    }

    /** Confirms the download dialog showing the file name. */
    private static void confirmDownload(BrowserActivity activity, String name) throws InterruptedException {
        // The dialog comes after the cloud prediction, which is asked for on a worker thread.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof DownloadDialogConstants); i++) {
            Thread.sleep(50);
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View dialogRoot = dialog.getWindow().getDecorView();
        assertNotNull(find(dialogRoot, TextView.class, name));
        assertTrue(find(dialogRoot, DialogButton.class, activity.getString(R.string.download)).performClick());
        idle();
    }

    /** Opens the download window from the main menu; returns the first row of its download list. */
    private static View openDownloads(View root) {
        // In the menu style (picked in the toolbar settings) 我的 opens the main menu; the default opens the user center.
        AppConfig.getInstance().putString("setting_toolbar_menu_style", "0");
        HomeToolbar toolbar = (HomeToolbar) find(root, HomeToolbar.class, null);
        assertTrue(toolbarItem(toolbar, BaseHomeToolbar.ID_MENU).performClick());
        idle();
        View menu = find(root, MainMenuWindow.class, null);
        assertTrue(find(menu, TextView.class, "\u2193").performClick());
        idle();
        View downloads = find(root, DownloadTabView.class, null);
        assertNotNull(downloads);
        return find(find(downloads, DownloadPage.class, null), VideoCacheItemView.class, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
