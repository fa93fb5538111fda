package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;
import static com.alrivik.JobViews.toolbarItem;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.readingcenter.DorriTiaPage;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.bririlin.browser.R;
import com.alrivik.feature.personal.login.dialog.LoginDialog;
import com.norveza.platform.community.quark.feed.widget.PostPublishEntryView;
import com.norveza.platform.community.quark.post.post.PostItemView;
import com.norveza.platform.community.quark.post.post.widget.CircleTitleView;
import com.uc.application.novel.community.CircleDetailWindow;
import com.uc.application.novel.community.NovelPostDetailWindow;
import com.uc.application.novel.community.NovelPublishPostWindow;
import com.norveza.platform.widgets.mention.MentionEditText;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.base.account.service.account.AccountSdk;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;
import account.AccountInfo;

/**
 * The community: the reading hub's circle tab opens the community home, whose discovery feed is
 * read from the address that its render settings name (the degrade switch and address, here a
 * server of the test) and lists the posts served; a tapped post opens the post detail window,
 * which shows the post's circle, and a tap on the circle opens the circle's page. A failed feed
 * shows the page's retry state.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    private static final String FEED = "{\"status\":\"200\",\"data\":{\"modules\":[{\"template\":\"PostFeed\","
            + "\"postId\":\"p1\",\"content\":\"Quokkas smile all day\",\"nickname\":\"Ann\",\"userId\":\"u1\","
            + "\"circleInfo\":{\"circleId\":\"c1\",\"name\":\"Quokka Circle\",\"status\":1}}]}}";

    @Test
    public void theCircleTabListsTheFeedAndAPostOpensWithItsCircle() throws Exception {
        AtomicReference<String> asked = new AtomicReference<>();
        HttpServer server = serveFeed(200, FEED, asked);
        try {
            View hub = openCommunity(server);
            assertEquals("pageSize=10&page=1", asked.get());
            View post = findShown(hub, TextView.class, "Quokkas smile all day");
            assertNotNull(post);
            assertNotNull(findShown(hub, TextView.class, "Ann"));

            while (!(post instanceof PostItemView)) {
                post = (View) post.getParent();
            }
            assertTrue(post.performClick());
            idle();
            ViewGroup stack = (ViewGroup) find(hub.getRootView(), WindowStack.class, null);
            View detail = stack.getChildAt(stack.getChildCount() - 1);
            assertTrue(detail instanceof NovelPostDetailWindow);
            assertNotNull(findShown(detail, TextView.class, "Quokkas smile all day"));

            View circle = findShown(detail, TextView.class, "Quokka Circle");
            while (!(circle instanceof CircleTitleView)) {
                circle = (View) circle.getParent();
            }
            assertTrue(circle.performClick());
            idle();
            assertTrue(stack.getChildAt(stack.getChildCount() - 1) instanceof CircleDetailWindow);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedFeedShowsTheRetryState() throws Exception {
        AtomicReference<String> asked = new AtomicReference<>();
        HttpServer server = serveFeed(500, "{\"status\":\"500\",\"message\":\"busy\"}", asked);
        try {
            View hub = openCommunity(server);
            assertEquals("pageSize=10&page=1", asked.get());
            assertNotNull(findShown(hub, TextView.class, "加载失败，点击重试"));
            assertNull(find(hub, PostItemView.class, null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void thePublishButtonAsksForSignIn() throws Exception {
        HttpServer server = serveFeed(200, FEED, new AtomicReference<>());
        try {
            View hub = openCommunity(server);
            View entry = findShown(hub, PostPublishEntryView.class, null);
            assertTrue(entry.performClick());
            idle();
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(login instanceof LoginDialog);
            assertTrue(login.isShowing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSignedInUserOpensThePublishPageWhichWaitsForText() throws Exception {
        HttpServer server = serveFeed(200, FEED, new AtomicReference<>());
        // A session and its profile as a login leaves them (the sign-in service has no server here).
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            View hub = openCommunity(server);
            View entry = findShown(hub, PostPublishEntryView.class, null);
            assertTrue(entry.performClick());
            idle();
            ViewGroup stack = (ViewGroup) find(hub.getRootView(), WindowStack.class, null);
            View page = stack.getChildAt(stack.getChildCount() - 1);
            assertTrue(page instanceof NovelPublishPostWindow);

            // An empty post can't be sent: the send button waits for the text.
            View send = findShown(page, TextView.class, "发表");
            assertFalse(send.isEnabled());
            ((TextView) find(page, MentionEditText.class, null)).setText("Quokkas at dawn");
            idle();
            assertTrue(send.isEnabled());

            // Sending disables the button; the post's loading state and its answer (here a failed
            // address) reach the page's own loading view, not back to its host in a loop.
            View tap = send;
            while (!tap.hasOnClickListeners()) {
                tap = (View) tap.getParent();
            }
            assertTrue(tap.performClick());
            assertFalse(send.isEnabled());
            idle();
        } finally {
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
            server.stop(0);
        }
    }

    /** A server answering the feed address with the status and body; asked holds the query. */
    private static HttpServer serveFeed(int status, String answer, AtomicReference<String> asked) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed", exchange -> {
            asked.set(exchange.getRequestURI().getQuery());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Points the discovery feed at the server, opens the hub and taps its circle tab. */
    private static View openCommunity(HttpServer server) {
        setCms("cms_render_page_degrade_switch", "1");
        setCms("cms_render_page_degrade_url_circleDiscovery",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
        View hub = openHub();
        View tab = find(hub, TextView.class, hub.getContext().getString(R.string.novel_home_circle));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        assertTrue(tab.performClick());
        idle();
        return hub;
    }

    /** Sets a CMS parameter, as the CMS's update hands it on. */
    static void setCms(String key, String value) {
        CMSDataItem item = new CMSDataItem();
        item.dataId = "1";
        item.items = Collections.singletonList(JSON.parseObject("{\"value\":\"" + value + "\"}"));
        CMSDataCacheManager.getInstance().updateCache(key, Collections.singletonList(item));
    }

    /** Starts the program, accepts the agreement and taps the toolbar's novel item: the hub. */
    static View openHub() {
        // The app watches every frame while in front; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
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

    /** Runs the main looper a while, letting the background work of each step post back. */
    static void idle() {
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
