/*
 * Robolectric tests that drive the community pages of the browser activity against small HTTP
 * servers that each test starts on a local port. Each test reaches the novel hub through openHub,
 * points CMS settings at its server with setCms, taps through the pages and then calls idle, which
 * alternates looper time with real sleeps so that server threads and background work can post
 * their results back. Login dialogs, windows pushed onto the WindowStack and the requests that the
 * servers record are what the tests check. The finally blocks stop the servers and undo the static
 * account, profile, draft and host settings that a test changed.
 */
package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;
import static com.alrivik.JobViews.toolbarItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.readingcenter.DorriTiaPage;
import com.alrivik.services.permission.PermissionConstants;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.bririlin.browser.R;
import com.alrivik.feature.personal.login.dialog.LoginDialog;
import com.norveza.platform.community.quark.comment.CommentPublisher;
import com.norveza.platform.community.quark.feed.widget.PostPublishEntryView;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostItemView;
import com.norveza.platform.community.quark.post.post.widget.CircleTitleView;
import com.norveza.platform.community.quark.post.widget.PraiseBaseView;
import com.norveza.platform.community.quark.post.widgets.follow.FollowWidget;
import com.norveza.platform.community.quark.publish.post.data.service.PostDraftManager;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.uc.application.novel.community.CircleDetailWindow;
import com.uc.application.novel.community.NovelPostDetailWindow;
import com.uc.application.novel.community.NovelPublishPostWindow;
import com.uc.application.novel.community.NovelTagDetailWindow;
import com.norveza.platform.widgets.mention.MentionEditText;
import com.norveza.platform.widgets.quark.galretec.models.album.entity.Photo;
import com.norveza.platform.widgets.quark.galretec.ui.EasyPhotosActivity;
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

    /**
     * One PostFeed module: its content and nickname are looked for in the list, and its circle's
     * name is looked for in the detail window. The status is a string, as the feed answer carries
     * it.
     */
    private static final String FEED = "{\"status\":\"200\",\"data\":{\"modules\":[{\"template\":\"PostFeed\","
            + "\"postId\":\"p1\",\"content\":\"Quokkas smile all day\",\"nickname\":\"Ann\",\"userId\":\"u1\","
            + "\"circleInfo\":{\"circleId\":\"c1\",\"name\":\"Quokka Circle\",\"status\":1}}]}}";

    @Test
    public void theCircleTabListsTheFeedAndAPostOpensWithItsCircle() throws Exception {
        AtomicReference<String> asked = new AtomicReference<>();
        HttpServer server = serveFeed(200, FEED, asked);
        try {
            View hub = openCommunity(server);
            // The feed is asked for its first page of ten. asked keeps only the last query, so any
            // later feed request would overwrite it.
            assertEquals("pageSize=10&page=1", asked.get());
            View post = findShown(hub, TextView.class, "Quokkas smile all day");
            assertNotNull(post);
            assertNotNull(findShown(hub, TextView.class, "Ann"));

            // The tap listener sits on the PostItemView, not on the text, so the loop walks up to
            // that item. If there is no such ancestor, the walk ends in an exception rather than
            // in a failed assert.
            while (!(post instanceof PostItemView)) {
                post = (View) post.getParent();
            }
            assertTrue(post.performClick());
            idle();
            ViewGroup stack = (ViewGroup) find(hub.getRootView(), WindowStack.class, null);
            // The newest window is the last child of the stack, so a pushed page is always read
            // from the top index.
            View detail = stack.getChildAt(stack.getChildCount() - 1);
            assertTrue(detail instanceof NovelPostDetailWindow);
            assertNotNull(findShown(detail, TextView.class, "Quokkas smile all day"));

            View circle = findShown(detail, TextView.class, "Quokka Circle");
            while (!(circle instanceof CircleTitleView)) {
                circle = (View) circle.getParent();
            }
            assertTrue(circle.performClick());
            idle();
            // The circle's page is pushed on top of the post detail window.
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
            // No PostItemView exists anywhere in the hub, so a failed first load leaves no list
            // behind the retry text.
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
            // getLatestDialog returns the last dialog that was created, so this is the dialog the
            // publish tap opened.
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
        AtomicReference<String> posted = new AtomicReference<>();
        List<String> hits = new CopyOnWriteArrayList<>();
        // The root context answers every path that no longer context matches. It records the URI
        // and body in hits and answers 404, which is how the test sees the upload requests before
        // it serves them.
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"status\":\"404\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // The latch holds back the answer to the publish request until the test has checked the
        // loading view. The server keeps its default executor, so while this handler waits no
        // other exchange is answered.
        CountDownLatch answer = new CountDownLatch(1);
        server.createContext("/kkan/interact/topic/post/pub", exchange -> {
            posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                // The wait is capped at 20 seconds, so a test that fails before countDown still
                // lets the server stop.
                answer.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The answer is a failure, so no post is published. The test only checks what was sent
            // and what the page shows.
            byte[] body = "{\"status\":\"500\",\"message\":\"busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A session and its profile as a login leaves them (the sign-in service has no server here).
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        // A static field that the profile service reads. It is cleared in the finally block.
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
            // idle lets the page react to the new text before the button's state is checked again.
            idle();
            assertTrue(send.isEnabled());

            // The host is set only now. The feed came from the degrade address that openCommunity
            // set.
            setCms("cms_novel_server_host", "http://127.0.0.1:" + server.getAddress().getPort());
            // Sending disables the button and shows the page's own loading view while the post,
            // sent to the book service's host (a setting pointing at the test's server), waits for
            // its answer.
            View tap = send;
            // Walks up from the label to the first view that has a click listener. send stays the
            // label, whose enabled state is what the test checks.
            while (!tap.hasOnClickListeners()) {
                tap = (View) tap.getParent();
            }
            assertTrue(tap.performClick());
            // This is checked before any idle, so the button is disabled within the click itself.
            assertFalse(send.isEnabled());
            idle();
            assertNotNull(findShown(page, TextView.class, "加载中"));
            // The handler stored the body before blocking on the latch, so it can be read here
            // while the answer is still held.
            String post = posted.get();
            answer.countDown();
            // The body is form encoded, so the spaces of the text arrive as plus signs.
            assertTrue(post, post.contains("Quokkas+at+dawn"));
            idle();

            // A picture picked through the page's picker goes to the upload service (its md5
            // names it); the store takes no file here, so sending again retries it, says the
            // upload failed and posts nothing.
            Activity activity = (Activity) hub.getContext();
            // With the storage permissions granted, the add-picture tap goes straight to the
            // picker without a permission prompt.
            shadowOf(activity.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
            assertTrue(page.findViewById(R.id.post_add_pic).performClick());
            idle();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(EasyPhotosActivity.class.getName(), pick.intent.getComponent().getClassName());
            File picture = File.createTempFile("quokka", ".png");
            Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
            Intent picked = new Intent().putParcelableArrayListExtra(EasyPhotosActivity.RESULT_PHOTOS,
                    new ArrayList<>(Collections.singletonList(new Photo("quokka.png", null, picture.getPath(),
                            System.currentTimeMillis() / 1000, 4, 4, 4, 0, "image/png"))));
            // The activity receives the picker's result, holding the one Photo, as if a picture
            // had been picked.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
            idle();
            // No upload context exists yet, so this request reached the root context and got a
            // 404.
            assertTrue(hits.toString(), hits.stream().anyMatch(hit -> hit.startsWith("/kkan/interact/api/files/upload ")
                    && hit.contains("fileOutId=08d6c05a21512a79a1dfeb9d2a8f262f")));
            // Both are cleared, so the checks that follow see only what the second send produced.
            posted.set(null);
            hits.clear();
            assertTrue(tap.performClick());
            idle();
            assertTrue(hits.toString(), hits.stream().anyMatch(hit -> hit.startsWith("/kkan/interact/api/files/upload ")));
            // The failure text is looked for in every window, not in the page, since it is shown
            // outside the page's view tree.
            assertTrue(WindowManagerGlobal.getInstance().getWindowViews().stream()
                    .anyMatch(window -> findShown(window, TextView.class, "图片上传失败") != null));
            // The publish handler never ran, so the post was not sent after the failed upload.
            assertNull(posted.get());

            // Once the upload service hands out a token, the picture's bytes go to the storage
            // address that it names, and the post carries the uploaded picture.
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The token names endpoint base/oss and bucket pics. The storage request therefore
            // goes to /oss/pics/o1, the context added below.
            serve(server, "/kkan/interact/api/files/upload", "{\"status\":\"200\",\"data\":{\"uploadFile\":{"
                    + "\"objectId\":\"o1\",\"fileId\":\"f1\"},\"uploadToken\":{\"endpoint\":\"" + base + "/oss\","
                    + "\"bucket\":\"pics\",\"accessKeyId\":\"k\",\"accessKeySecret\":\"s\",\"accessToken\":\"t\"}}}");
            // This context is more specific than the upload path, so status requests are answered
            // here and not by the context above.
            serve(server, "/kkan/interact/api/files/upload/status", "{\"status\":\"200\",\"data\":{"
                    + "\"state\":2,\"url\":\"" + base + "/pics/o1\",\"objectId\":\"o1\",\"fileId\":\"f1\"}}");
            AtomicReference<byte[]> stored = new AtomicReference<>();
            server.createContext("/oss/pics/o1", exchange -> {
                stored.set(exchange.getRequestBody().readAllBytes());
                // A length of -1 sends the 200 with no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            // The latch was already counted down, so this publish is answered at once.
            assertTrue(tap.performClick());
            idle();
            // The upload, the storage write, the status check and the post follow each other
            // across threads, so one idle may not be enough.
            idle();
            assertTrue(java.util.Arrays.equals(new byte[] {1, 2, 3, 4}, stored.get()));
            post = java.net.URLDecoder.decode(String.valueOf(posted.get()), "UTF-8");
            // Keeps only the imgList value. If the key is missing, replaceAll leaves the whole
            // post, which is why the check also looks for imgList= itself.
            String pictures = post.replaceAll(".*imgList=([^&]*).*", "$1");
            assertTrue(post, post.contains("imgList=") && pictures.contains("f1") && pictures.contains("o1"));
        } finally {
            // An empty host undoes the setting for later tests.
            setCms("cms_novel_server_host", "");
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
            server.stop(0);
        }
    }

    /** A comment sent without an account asks for sign-in and is not published. */
    @Test
    public void aCommentWithoutSignInAsksForSignIn() throws Exception {
        View hub = openHub();
        PostInfo post = new PostInfo();
        post.setPostId("p1");
        // The comment is submitted directly, without the UI, and with no session saved.
        new CommentPublisher(hub.getContext(), post, "Quokkas at dawn", "page_post").submit();
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(login), login instanceof LoginDialog);
        assertTrue(login.isShowing());
    }

    /** A praise or a follow tapped in a post without an account asks for sign-in. */
    @Test
    public void aPraiseOrAFollowWithoutSignInAsksForSignIn() throws Exception {
        HttpServer server = serveFeed(200, FEED, new AtomicReference<>());
        try {
            View hub = openCommunity(server);
            View post = findShown(hub, TextView.class, "Quokkas smile all day");
            while (!(post instanceof PostItemView)) {
                post = (View) post.getParent();
            }
            assertTrue(post.performClick());
            idle();
            ViewGroup stack = (ViewGroup) find(hub.getRootView(), WindowStack.class, null);
            View detail = stack.getChildAt(stack.getChildCount() - 1);
            assertTrue(findShown(detail, PraiseBaseView.class, null).performClick());
            idle();
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(login), login instanceof LoginDialog);
            assertTrue(login.isShowing());
            // The praise's dialog is dismissed, so the next check needs a new login dialog, opened
            // by the follow tap, to be showing.
            login.dismiss();
            idle();

            assertTrue(findShown(detail, FollowWidget.class, null).performClick());
            idle();
            login = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(login), login instanceof LoginDialog);
            assertTrue(login.isShowing());
        } finally {
            server.stop(0);
        }
    }

    /** A draft whose text holds a topic link without its parameters opens with the link's text. */
    @Test
    public void aDraftWithABareTopicLinkOpensWithItsText() throws Exception {
        HttpServer server = serveFeed(200, FEED, new AtomicReference<>());
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        // The saved draft of a new post (type 3, post type 0) holds a topic link with no qk_params.
        PostInfo draft = new PostInfo();
        draft.setContent("Quokkas <a href='https://example.com/tag_detail'>#smile</a>");
        // commit writes synchronously, so the draft is stored before the publish page reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("community_post_draft", 0).edit()
                .putString("3_0", new Gson().toJson(draft)).commit();
        try {
            View hub = openCommunity(server);
            assertTrue(findShown(hub, PostPublishEntryView.class, null).performClick());
            idle();
            ViewGroup stack = (ViewGroup) find(hub.getRootView(), WindowStack.class, null);
            View page = stack.getChildAt(stack.getChildCount() - 1);
            assertTrue(page instanceof NovelPublishPostWindow);
            // The link's markup is dropped and only its text is kept.
            assertEquals("Quokkas #smile", ((TextView) find(page, MentionEditText.class, null)).getText().toString());
        } finally {
            // The stored draft would otherwise open in a later test's publish page.
            PostDraftManager.getInstance().removeDraft("3_0");
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
            server.stop(0);
        }
    }

    /** A pull on a tag's page, when the tag has since been taken down, ends on the off-shelf state. */
    @Test
    public void aPullOnATagTakenDownShowsItIsOffShelf() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The page's other requests may hold a connection open, so each exchange gets a thread.
        server.setExecutor(Executors.newCachedThreadPool());
        // The handler reads the current body on each request, so setting a new one changes the
        // answer for the next pull.
        AtomicReference<String> tag = new AtomicReference<>("{\"status\":\"200\",\"data\":{\"tagId\":\"t1\",\"tagName\":\"Quokka\"}}");
        server.createContext("/kkan/interact/tag/detail", exchange -> {
            byte[] body = tag.get().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        serve(server, "/kkan/interact/tag/postList", "{\"status\":\"200\",\"data\":{\"sortArray\":[{\"key\":\"hot\","
                + "\"value\":\"Hot\",\"isSelected\":true}],\"list\":[{\"postId\":\"p1\",\"content\":\"Quokkas smile all day\"}]}}");
        server.start();
        setCms("cms_novel_server_host", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            View hub = openHub();
            // The tag page is opened through the utility rather than by a tap, so no feed server
            // is needed here.
            CommunityUtils.openTagDetail("t1", "Quokka");
            idle();
            ViewGroup stack = (ViewGroup) find(hub.getRootView(), WindowStack.class, null);
            View page = stack.getChildAt(stack.getChildCount() - 1);
            assertTrue(page instanceof NovelTagDetailWindow);
            assertNotNull(findShown(page, TextView.class, "Quokkas smile all day"));

            // The tag is taken down, then the page is pulled.
            tag.set("{\"status\":\"11000\",\"message\":\"off shelf\"}");
            SmartRefreshLayout pull = (SmartRefreshLayout) find(page, SmartRefreshLayout.class, null);
            // autoRefresh returns true only when it starts a refresh, so this also proves that the
            // pull began.
            assertTrue(pull.autoRefresh());
            idle();
            idle();
            assertNotNull(findShown(page, TextView.class, "标签已下架"));
            // The off-shelf state takes the place of the pull layout, and the refresh is not left
            // spinning.
            assertFalse(pull.isShown());
            assertNotEquals(RefreshState.Refreshing, pull.getState());
        } finally {
            setCms("cms_novel_server_host", "");
            server.stop(0);
        }
    }

    /** Has the server answer the path (and its subpaths without their own) with the JSON body. */
    private static void serve(HttpServer server, String path, String answer) {
        // HttpServer refuses a second context for the same path, so each path can be served only
        // once per server.
        server.createContext(path, exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** A server answering the feed address with the status and body; asked holds the query. */
    private static HttpServer serveFeed(int status, String answer, AtomicReference<String> asked) throws Exception {
        // Port 0 takes a free port, which the callers read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed", exchange -> {
            // The query only, without the path, such as pageSize=10&page=1.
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
        // With the degrade switch on, the discovery feed is read from the address set on the next
        // line.
        setCms("cms_render_page_degrade_switch", "1");
        setCms("cms_render_page_degrade_url_circleDiscovery",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
        View hub = openHub();
        // The tab is found by its label text, and the loop below walks up to the view that handles
        // the tap.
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
        // The value is placed into the JSON text unescaped, so it must not contain quotes or
        // backslashes. The empty string used for resets is fine.
        item.items = Collections.singletonList(JSON.parseObject("{\"value\":\"" + value + "\"}"));
        CMSDataCacheManager.getInstance().updateCache(key, Collections.singletonList(item));
    }

    /** Starts the program, accepts the agreement and taps the toolbar's novel item: the hub. */
    static View openHub() {
        // The app watches every frame while in front; frames then come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        // Right after setup the latest dialog is the agreement, whose Agree button must be tapped
        // before the toolbar works.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(find(agreement.getWindow().getDecorView(), TextView.class, "Agree").performClick());
        idle();
        View root = activity.findViewById(android.R.id.content);
        assertTrue(toolbarItem((HomeToolbar) find(root, HomeToolbar.class, null), BaseHomeToolbar.ID_CHOICE).performClick());
        idle();
        // The hub page that ID_CHOICE opens. The tests search inside it and use its root view to
        // reach the window stack.
        View hub = find(root, DorriTiaPage.class, null);
        assertNotNull(hub);
        return hub;
    }

    /** Runs the main looper a while, letting the background work of each step post back. */
    static void idle() {
        // Ten rounds of 50 ms of looper time and 100 ms of real sleep: about half a second of app
        // time and a second of real time per call. The sleeps give server threads and executors
        // time to finish, and the looper steps then run what they posted.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A signed-out user's edit of a post asks for sign-in; the editor does not open. */
    @Test
    public void editingAPostWithoutSignInAsksForIt() {
        View hub = openHub();
        PostInfo post = new PostInfo();
        post.setPostId("p1");
        // The editor is opened directly, with no session saved.
        CommunityUtils.openEditPost(post);
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        ViewGroup stack = (ViewGroup) find(hub.getRootView(), WindowStack.class, null);
        // The top window is checked, so a publish page pushed despite the login dialog would fail
        // the test.
        assertFalse(stack.getChildAt(stack.getChildCount() - 1) instanceof NovelPublishPostWindow);
    }
}
