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
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.downloadpage.dialog.DownloadDialogConstants;
import com.alrivik.feature.downloadpage.dialog.FileMenuDialog;
import com.alrivik.feature.downloadpage.merge.view.DownloadTabView;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPage;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadProgressBar;
import com.alrivik.feature.downloadpage.videocache.VideoCacheItemView;
import com.alrivik.feature.m3u8tomp4.ui.M3U8ManagerPage;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.ui.prodialog.DialogButton;
import com.bririlin.browser.R;
import appconfig.AppConfig;
import com.uc.quark.QuarkDownloader;

/**
 * Downloads: a page loaded in the web window asks its WebView for a download, the download dialog
 * shows the file, its Download button creates the task (storage already granted), and the main
 * menu's download entry opens the download window, whose list shows the task. Served by a local
 * server, the file downloads: its row shows the progress, then the download done, and a tap on the
 * row opens the file for viewing.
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

    /**
     * A downloaded m3u8's "more" button on its row offers 转为MP4 (storage is granted), and that
     * opens the m3u8-to-mp4 page.
     */
    @Test
    public void anM3u8sMoreMenuConvertsItToMp4() throws Exception {
        byte[] content = "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/clip.m3u8", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        server.start();
        try {
            BrowserActivity activity = start();
            View root = activity.findViewById(android.R.id.content);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/clip.m3u8";
            download(activity, root, url, "clip.m3u8", "application/vnd.apple.mpegurl", content.length);
            // A video link is first offered to play or to cache.
            View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(find(ask, DialogButton.class, activity.getString(R.string.web_block_download_dialog_cache)).performClick());
            idle();
            confirmDownload(activity, "clip.m3u8");
            waitFor(taskOf(url), QuarkDownloader.STATUS_COMPLETED);

            View item = openDownloads(root);
            assertTrue(item.findViewById(R.id.download_status).performClick());
            for (int i = 0; i < 40 && !(ShadowDialog.getLatestDialog() instanceof FileMenuDialog); i++) {
                Thread.sleep(50);
                idle();
            }
            View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(find(menu, TextView.class, "转为MP4").performClick());
            idle();
            assertNotNull(find(root, M3U8ManagerPage.class, null));
        } finally {
            server.stop(0);
        }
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
