package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.appwidget.album.AlbumAppWidgetProvider;
import com.alrivik.feature.appwidget.album.AlbumMiddleAppWidgetManager;
import com.alrivik.feature.appwidget.album.AlbumMiddleAppWidgetProvider;
import com.alrivik.feature.appwidget.album.AlbumSmallAppWidgetManager;
import com.alrivik.feature.appwidget.assistant.AiAssistantMediumAppWidgetProvider;
import com.alrivik.feature.appwidget.search.SearchAppWidgetProvider;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.appwidget.shortcuthotlist.ShortcutHotListAppWidgetProvider;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.bririlin.browser.R;
import com.sun.net.httpserver.HttpServer;

import ai.assistant.widget.AiAssistantMediumWidgetManager;
import app.flutter.bridge.PreloadAlbumWidgetsRunnable;
import app.widget.WidgetPrefs;
import app.widget2.WidgetThreads;
import appwidget.ShortcutHotListAppWidgetManager;
import ii1.FetchRequest;
import searchtool.SearchWidgetManager;
import widgetdata.WidgetDataLoader;

/**
 * Home-screen widgets: the launcher places a widget and sends its provider the update broadcast,
 * whose manager draws the widget; a tap on it goes through the launcher activity to its page (the
 * hot list shortcut's link, the search widget's search page, the album widget's cloud drive); the
 * album widgets show the story that the cloud drive's preload fetched from the album server.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** Lets the frames come: the app watches every frame, so they come only as the clock moves. */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * The widget managers, the placed-widget list and the two widget stores (the preload writes
     * app.widget2's, the widget reads app.widget's) are one per process and keep its application:
     * each test's application gets its own.
     */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(ShortcutHotListAppWidgetManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SearchWidgetManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AiAssistantMediumWidgetManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AlbumSmallAppWidgetManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(AlbumMiddleAppWidgetManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(WidgetDataLoader.class, "instance", null);
        ReflectionHelpers.setStaticField(WidgetPrefs.class, "instance", null);
        ReflectionHelpers.setStaticField(app.widget2.WidgetPrefs.class, "instance", null);
    }

    /** Places the widget of the provider as the host does and sends it the update broadcast. */
    private static View update(AppWidgetProvider provider, int id) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager shadowWidgets = shadowOf(AppWidgetManager.getInstance(context));
        shadowWidgets.bindAppWidgetId(id, new ComponentName(context, provider.getClass()));
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // The manager asks the widget server for its data (none answers here) and then draws the
        // widget with its built-in entries.
        View widget = null;
        for (int i = 0; i < 100 && widget == null; i++) {
            Thread.sleep(100);
            idle();
            widget = shadowWidgets.getViewFor(id);
        }
        assertNotNull(widget);
        return widget;
    }

    /** The intent that the last tap started. */
    private Intent tap;

    /** The intent a tap on the view starts goes to the launcher, which hands it to the browser. */
    private BrowserActivity tapThroughLauncher(View view) {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(view.performClick());
        tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo target = context.getPackageManager().resolveActivity(tap, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);

        ShadowChoreographer.setPaused(true);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(tap).setClassName(context, target.activityInfo.name)).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        idle();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(JobViews.find(licence.getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.license_agree)).performClick());
        idle();
        return activity;
    }

    @Test
    public void updatedWidgetOpensItsPageThroughTheLauncher() throws Exception {
        View widget = update(new ShortcutHotListAppWidgetProvider(), 7);
        BrowserActivity activity = tapThroughLauncher(widget.findViewById(R.id.app_widget_hotlist_no_text_iv));
        WebView page = (WebView) JobViews.find(activity.findViewById(android.R.id.content), WebView.class);
        assertEquals(tap.getDataString(), shadowOf(page).getLastLoadedUrl());
        assertTrue(tap.getDataString().startsWith("https://hotlist.example/"));
    }

    @Test
    public void searchWidgetOpensTheSearchPageThroughTheLauncher() throws Exception {
        View widget = update(new SearchAppWidgetProvider(), 8);
        BrowserActivity activity = tapThroughLauncher(widget.findViewById(R.id.search_text));
        assertNotNull(JobViews.find(activity.findViewById(android.R.id.content), SearchPageWindow.class, null));
    }

    @Test
    public void albumWidgetAfterAFailedPreloadOpensTheCloudDriveThroughTheLauncher() throws Exception {
        // The album server answers the cloud drive's preload with an error (it runs on the widgets'
        // one worker thread): the album widget's update shows the error state.
        HttpServer server = serveAlbum("{\"code\":5000000,\"data\":{}}");
        AlbumSmallAppWidgetManager.getInstance().preDownloadStoryImages(false, "widget_init");
        awaitWorker();
        server.stop(0);
        View widget = update(new AlbumAppWidgetProvider(), 9);
        View error = widget.findViewById(R.id.album_appwidget_loading_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        tapThroughLauncher(error);
        assertTrue(CloudDriveHelper.isCloudDriveWindowShowing());
    }

    @Test
    public void albumWidgetShowsTheStoryTheCloudDrivePreloadFetched() throws Exception {
        // The cloud drive asks for a widget update: the middle album widget's manager fetches the
        // story list from the album server and saves its covers; the placed widget shows them.
        HttpServer server = serveAlbum("{\"code\":2000000,\"data\":{\"story_auth\":true,\"storys\":[{"
                + "\"story_id\":\"s7\",\"topic\":\"Seaside week\",\"sub_topic\":\"June 2026\",\"cover_list\":["
                + "{\"fid\":\"f1\",\"preview_url\":\"PORT/cover/f1\"},{\"fid\":\"f2\",\"preview_url\":\"PORT/cover/f2\"}]}]}}");
        new PreloadAlbumWidgetsRunnable(false).run();
        awaitWorker();
        server.stop(0);
        View widget = update(new AlbumMiddleAppWidgetProvider(), 10);
        for (int i = 0; i < 50 && widget.findViewById(R.id.album_appwidget_content_layout).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
            widget = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(10);
        }
        assertEquals(View.VISIBLE, widget.findViewById(R.id.album_appwidget_content_layout).getVisibility());
        assertEquals("Seaside week", ((TextView) widget.findViewById(R.id.album_appwidget_text)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.album_flipper_image_1).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.album_flipper_image_2).getVisibility());
    }

    @Test
    public void albumWidgetShowsTheStoryWhenTheSavedIndexIsBeyondTheStoryList() throws Exception {
        // The story rotation saved index 5 when the list was longer; the list now has two stories,
        // so the rotation goes on with the second (5 mod 2).
        app.widget2.WidgetPrefs.getInstance(RuntimeEnvironment.getApplication()).put("widget_story_display_index", 5);
        HttpServer server = serveAlbum("{\"code\":2000000,\"data\":{\"story_auth\":true,\"storys\":["
                + "{\"story_id\":\"s1\",\"topic\":\"Spring walk\",\"sub_topic\":\"March 2026\",\"cover_list\":["
                + "{\"fid\":\"f1\",\"preview_url\":\"PORT/cover/f1\"}]},"
                + "{\"story_id\":\"s2\",\"topic\":\"Autumn trip\",\"sub_topic\":\"October 2025\",\"cover_list\":["
                + "{\"fid\":\"f2\",\"preview_url\":\"PORT/cover/f2\"}]}]}}");
        new PreloadAlbumWidgetsRunnable(false).run();
        awaitWorker();
        server.stop(0);
        View widget = update(new AlbumMiddleAppWidgetProvider(), 12);
        for (int i = 0; i < 50 && widget.findViewById(R.id.album_appwidget_content_layout).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
            widget = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(12);
        }
        assertEquals(View.VISIBLE, widget.findViewById(R.id.album_appwidget_content_layout).getVisibility());
        assertEquals("Autumn trip", ((TextView) widget.findViewById(R.id.album_appwidget_text)).getText().toString());
    }

    @Test
    public void albumWidgetAfterANotLoggedInPreloadWithNoDataShowsTheLoginState() throws Exception {
        // The album server answers the preload with its not-logged-in code and no data: the login
        // state is kept for the widget, whose update then asks the user to log in.
        HttpServer server = serveAlbum("{\"code\":4030001}");
        AlbumSmallAppWidgetManager.getInstance().preDownloadStoryImages(false, "widget_init");
        awaitWorker();
        server.stop(0);
        assertEquals(5, app.widget2.WidgetPrefs.getInstance(RuntimeEnvironment.getApplication()).get("widget_status_code", -1));
        View widget = update(new AlbumAppWidgetProvider(), 13);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.album_appwidget_loading_error).getVisibility());
        assertEquals("网盘未登录账号", ((TextView) widget.findViewById(R.id.album_appwidget_error_text)).getText().toString());
    }

    @Test
    public void removingAWidgetReportsItsRemoval() throws Exception {
        // The launcher deletes a placed AI assistant widget: its manager tells the widget server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder report = new StringBuilder();
        server.createContext("/report", exchange -> {
            report.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        CommunityTest.setCms("cms_app_widget_report_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        new AiAssistantMediumAppWidgetProvider().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 14));
        awaitWorker();
        server.stop(0);
        assertEquals("remove", JSON.parseObject(report.toString()).getString("action"));
    }

    /** Waits for what the widgets' one worker thread has queued. */
    private static void awaitWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        WidgetThreads.postToWorker(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /**
     * An album server on this machine, set as the story list's address: the list answers the body
     * (PORT standing for the server's address), /cover/ gives a picture.
     */
    private static HttpServer serveAlbum(String stories) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/stories", exchange -> {
            byte[] body = stories.replace("PORT", base).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/cover/", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        CommunityTest.setCms(FetchRequest.URL_KEY, base + "/stories");
        return server;
    }
}
