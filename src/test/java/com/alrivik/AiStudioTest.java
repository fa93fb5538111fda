package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.deeplink.DeeplinkRouter;
import com.alibaba.fastjson.JSON;
import codec.JsonCodec;
import com.bririlin.browser.R;
import com.brarelor.BrareLorMainWindow;
import com.brarelor.MainPanelViewV2;
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;
import com.bririlin.kmp_ai_studio.http.data.SpaceItem;
import com.bririlin.kmp_ai_studio.http.data.pic.MellaZoDeepThinkResponse;
import com.bririlin.kmp_ai_studio.task.AiStudioTaskBuilder;
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate;
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode;
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession;
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftCanvasConfig;
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord;
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager;
import com.alrivik.feature.personal.login.dialog.LoginDialog;
import com.alrivik.feature.imagepicker.MellaZoImagePickerWindow;
import com.alrivik.feature.navigation.cms.HomePageAiToolManager;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.talvovex.home.ASHomeBottomBar;
import com.talvovex.home.ASHomeTitleBar;
import com.talvovex.home.ASHomeWindow;
import com.talvovex.home.detail.ASDetailCommonUtils;
import com.talvovex.home.detail.ASDetailWindow;
import com.talvovex.home.detail.card.widget.ASDetailCardCreateBtn;
import com.talvovex.home.comment.edit.AIUgcCommentEditView;
import com.talvovex.home.tab.idea.ASHomeIdeaListWidget;
import com.talvovex.home.tab.idea.card.ASHomeIdeaNormalCard;
import com.talvovex.search.ASSearchWindow;
import com.talvovex.wellevex2.WelleVex2PanelWindow;
import com.talvovex.wellevex2.tab.common.WelleVex2SendBtn;
import com.uc.base.account.service.account.AccountSdk;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.webview.export.WebView;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;

import account.AccountInfo;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import result.Result2;
import textstate.BackClickListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The AI studio: the home page's AI effects tool link (module "idea", no qk_tech, as the home's AI
 * tool links come) typed into the address bar opens the AI studio home window over the web
 * window, with its built-in navigation tabs; its title bar's search button opens the studio's
 * search window, whose search (no server here) shows the results' retry tips, the creation
 * capsule link opens the AI picture image picker on its album tab, the editor link with an image
 * opens the image editor with its main panel, and a template card of the
 * inspiration feed opens the template's detail page, whose "make the same" asks a logged-out user
 * to log in and takes a logged-in one through the generation panel to a failed task. The studio's
 * personal page, loaded in the web window, opens a template's detail page by the template JS API.
 */
@RunWith(RobolectricTestRunner.class)
public class AiStudioTest {

    private static final String LINK = "http://www.portal.example?qk_tech=native&qk_biz=ai_studio&qk_module=";

    @Test
    public void aiStudioLinkOpensTheHomeWithItsTabsAndItsSearchAndPicker() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);

        open(activity, root, aiEffectsLink());
        View home = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(home instanceof ASHomeWindow);
        assertEquals(0, ((ASHomeWindow) home).getCurrentTabItem().getType());
        ViewGroup tabs = (ViewGroup) find(home, ASHomeBottomBar.class);
        assertEquals(3, tabs.getChildCount());
        assertNotNull(find(tabs, TextView.class, "AI创作"));

        ViewGroup titleBar = (ViewGroup) find(home, ASHomeTitleBar.class);
        // The title bar's search button (after the title, before tutorial, credits and close).
        assertTrue(titleBar.getChildAt(1).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        View search = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(search instanceof ASSearchWindow);
        // A query submitted there: no server answers the search, so its results show the retry tips.
        EditText query = (EditText) find(search, EditText.class);
        query.setText("cat");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNotNull(AiChatTest.waitForShown(search, "重试"));

        // The creation capsule's link, as the web window hands a loaded address to the router.
        assertTrue(((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(
                LINK + "generate_capsule&qk_params=%7B%22enter_from%22%3A%22image_edit%22%7D"));
        shadowOf(Looper.getMainLooper()).idle();
        View picker = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(picker instanceof MellaZoImagePickerWindow);
        assertNotNull(find(picker, TextView.class, "相册"));
    }

    @Test
    public void anEditorLinkWithAnImageOpensTheEditorWithItsMainPanel() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);

        // The editor link naming its image, as a page or a home card hands it to the router.
        assertTrue(((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(LINK + "editor&qk_params="
                + "%7B%22img%22%3A%22https%3A%2F%2Fimg.example%2Fd.png%22%2C%22enter_from%22%3A%22link%22%7D"));
        shadowOf(Looper.getMainLooper()).idle();
        View editor = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(editor instanceof BrareLorMainWindow);
        assertNotNull(find(editor, MainPanelViewV2.class));
    }

    @Test
    public void aTemplateCardOfTheInspirationFeedOpensItsDetailPage() {
        // One tab of the inspiration feed as its list request answers it (no network here).
        ASHomeIdeaTabData tab = JsonCodec.getJson().decodeFromString(ASHomeIdeaTabData.Companion.serializer(),
                "{\"tabId\":9,\"tabName\":\"hot\",\"templateList\":[{\"id\":\"t1\",\"title\":\"A cat\","
                        + "\"image\":{\"url\":\"https://img.example/a.png\",\"width\":300,\"height\":400}}]}");
        ASHomeIdeaModel feed = ASHomeIdeaModel.Companion.get("navigation");
        feed.getTabList().add(tab);
        feed.getTabDataMap().put("hot", tab);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);

        open(activity, root, aiEffectsLink());
        View card = find(stack.getChildAt(stack.getChildCount() - 1), ASHomeIdeaNormalCard.class);
        assertNotNull(find(card, TextView.class, "A cat"));
        assertTrue(card.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        View detail = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(detail instanceof ASDetailWindow);
        assertNotNull(find(detail, TextView.class, "A cat"));

        // Making the same needs an account: a logged-out user is shown the login dialog.
        ViewGroup make = (ViewGroup) find(detail, ASDetailCardCreateBtn.class);
        assertTrue(make.getChildAt(0).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLoggedInUserMakesTheSameAndTheFailedGenerationShowsOnTheCreateTab() {
        ASHomeIdeaTabData tab = JsonCodec.getJson().decodeFromString(ASHomeIdeaTabData.Companion.serializer(),
                "{\"tabId\":9,\"tabName\":\"hot\",\"templateList\":[{\"id\":\"t2\",\"title\":\"A dog\","
                        + "\"type\":\"TEXT_TO_PIC\",\"image\":{\"url\":\"https://img.example/b.png\",\"width\":300,\"height\":400}}]}");
        ASHomeIdeaModel feed = ASHomeIdeaModel.Companion.get("navigation");
        feed.getTabList().add(tab);
        feed.getTabDataMap().put("hot", tab);
        // A session and its profile as a login leaves them (the sign-in service has no server here).
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.findViewById(android.R.id.content);
            WindowStack stack = (WindowStack) find(root, WindowStack.class);
            open(activity, root, aiEffectsLink());
            assertTrue(find(stack.getChildAt(stack.getChildCount() - 1), ASHomeIdeaNormalCard.class).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup make = (ViewGroup) find(stack.getChildAt(stack.getChildCount() - 1), ASDetailCardCreateBtn.class);
            assertTrue(make.getChildAt(0).performClick());
            shadowOf(Looper.getMainLooper()).idle();

            // A text-to-picture template opens the generation panel; its prompt is sent.
            View panel = stack.getChildAt(stack.getChildCount() - 1);
            assertTrue(panel instanceof WelleVex2PanelWindow);
            ((EditText) find(panel, EditText.class)).setText("a dog on the moon");
            assertTrue(((WelleVex2SendBtn) find(panel, WelleVex2SendBtn.class)).getSendBtn().performClick());

            // The studio home's creation list shows the task; no server answers, so it shows its failure.
            assertNotNull(AiChatTest.waitForShown(root, "不符合平台规范，请修改后重试"));
            assertTrue(stack.getChildAt(stack.getChildCount() - 1) instanceof ASHomeWindow);
        } finally {
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
        }
    }

    @Test
    public void theStudioPageOpensATemplateDetailThroughTheTemplateApi() throws InterruptedException {
        // The studio's personal page's host is on the web-host list that the CMS sends (no server here).
        String page = ASDetailCommonUtils.getPersonalCenterUrl();
        CMSDataItem hosts = new CMSDataItem();
        hosts.dataId = "1";
        hosts.items = Collections.singletonList(JSON.parseObject("{\"value\":\"" + Uri.parse(page).getHost() + "\"}"));
        CMSDataCacheManager.getInstance().updateCache("clouddrive_webhost_whitelist", Collections.singletonList(hosts));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);
        open(activity, root, page);
        WebView web = (WebView) find(root, WebView.class, null);
        // The detail page drops an open within a second of the last one (an earlier test's).
        Thread.sleep(1000);
        web.getUCExtension().getClient().onJsCommand("onOpened", "template.openTemplateDetail",
                new String[]{"{\"id\":\"t3\",\"list\":[{\"id\":\"t3\",\"title\":\"A bird\","
                        + "\"image\":{\"url\":\"https://img.example/c.png\",\"width\":300,\"height\":400}}]}"});
        shadowOf(Looper.getMainLooper()).idle();
        View detail = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(detail instanceof ASDetailWindow);
        assertNotNull(find(detail, TextView.class, "A bird"));
    }

    @Test
    public void aFinishedPolishWithoutMessagesGivesItsQueryToTheGeneration() {
        // The polish stream's final event (status 1) as the server may send it: the polished
        // prompt in query and an empty messages list.
        MellaZoDeepThinkResponse done = JsonCodec.getJson().decodeFromString(MellaZoDeepThinkResponse.Companion.serializer(),
                "{\"code\":0,\"data\":{\"status\":1,\"query\":\"a dog on the moon\",\"messages\":[]}}");
        SpaceItem item = AiStudioTaskBuilder.INSTANCE.applyDeepThinkResponse(done, new SpaceItem());
        assertEquals("a dog on the moon", item.getContent().getExtra().getQuery());
    }

    @Test
    public void aTabOfTheInspirationAnswerKeepsItsTemplatesWhenMerged() {
        // The inspiration list request's answer for one tab with one template (no network here).
        ASHomeIdeaData answer = JsonCodec.getJson().decodeFromString(ASHomeIdeaData.Companion.serializer(),
                "{\"tabList\":[{\"tabId\":7,\"tabName\":\"new\",\"templateList\":[{\"id\":\"t4\",\"title\":\"A fox\"}]}]}");
        ASHomeIdeaModel feed = ASHomeIdeaModel.Companion.get("chat");
        feed.handleDataOnResponse$browser(true, "new", null, answer, false);
        ASHomeIdeaTabData tab = feed.getTabDataMap().get("new");
        assertNotNull(tab);
        assertEquals(1, tab.getTemplateList().size());
        assertEquals("t4", tab.getTemplateList().get(0).getId());
    }

    @Test
    public void theTextOfAnEditorTextRecordIsDrawnOnTheCanvas() throws Exception {
        Robolectric.buildActivity(BrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The canvas as the open editor's render handlers reach it: it keeps the texts it is given.
        List<TextNode> drawn = new ArrayList<>();
        RenderDelegate canvas = new RenderDelegate(null, null, null, null, (nodes, done) -> {
            drawn.addAll(nodes);
            done.invoke(Result2.success(""));
            return Unit.INSTANCE;
        });
        File dir = Files.createTempDirectory("draft").toFile();
        DraftSession draft = DraftSession.DraftSessionFactory
                .create("d1", new DraftCanvasConfig(), dir.getPath()).getOrThrow();
        // A text panel record holding one text, as adding a text leaves it.
        TextNode text = JsonCodec.getJson().decodeFromString(TextNode.Companion.serializer(),
                "{\"id\":\"t1\",\"text\":\"hi\"}");
        EditorHistoryTextRecord<Object> record = new EditorHistoryTextRecord<>(draft.getCurrentDraftData(),
                Collections.singletonList(new BackClickListener(null, null, null, text)), null);
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, k) -> AsEditorManager.INSTANCE.preloadEditor(canvas, k));
            assertTrue(BuildersKt.<Result2<Unit>>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, k) -> record.render(draft, k)).isSuccess());
        } finally {
            AsEditorManager.INSTANCE.release(canvas);
        }
        assertEquals(1, drawn.size());
        assertEquals("hi", drawn.get(0).getText());
    }

    /** The link of the AI effects tool in the home page's AI tool folder. */
    private static String aiEffectsLink() {
        for (WidgetInfo tool : HomePageAiToolManager.getInstance().getFolderWidgets("ai_more")) {
            if ("ai_texiao".equals(tool.getBizId())) {
                return tool.getUrl();
            }
        }
        throw new AssertionError("no AI effects tool");
    }

    /** Types the address into the home page's search page and goes to it. */
    private static void open(BrowserActivity activity, View root, String address) {
        View searchBar = find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text));
        assertTrue(searchBar.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText(address);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCommentBoxOfADetailPageShowsTheCommentInput() throws InterruptedException {
        // One tab of the inspiration feed as its list request answers it (no network here).
        ASHomeIdeaTabData tab = JsonCodec.getJson().decodeFromString(ASHomeIdeaTabData.Companion.serializer(),
                "{\"tabId\":9,\"tabName\":\"hot\",\"templateList\":[{\"id\":\"t6\",\"title\":\"An owl\","
                        + "\"image\":{\"url\":\"https://img.example/e.png\",\"width\":300,\"height\":400}}]}");
        ASHomeIdeaModel feed = ASHomeIdeaModel.Companion.get("navigation");
        feed.getTabList().add(tab);
        feed.getTabDataMap().put("hot", tab);
        // Commenting needs an account: a session and its profile as a login leaves them.
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.findViewById(android.R.id.content);
            WindowStack stack = (WindowStack) find(root, WindowStack.class);
            open(activity, root, aiEffectsLink());
            assertTrue(find(stack.getChildAt(stack.getChildCount() - 1), ASHomeIdeaNormalCard.class).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            View detail = stack.getChildAt(stack.getChildCount() - 1);
            assertTrue(detail instanceof ASDetailWindow);

            // The detail page's comment box opens the comment input, which the user must see.
            assertTrue(detail.findViewById(R.id.temp_comment_box).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            View input = find(stack.getChildAt(stack.getChildCount() - 1), AIUgcCommentEditView.class);
            assertNotNull(input);
            assertTrue(input.isShown());
            assertTrue(input.getGlobalVisibleRect(new Rect()));
        } finally {
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
            feed.getTabList().remove(tab);
            feed.getTabDataMap().remove("hot");
            // The detail page drops an open within a second of the last one (this test's).
            Thread.sleep(1000);
        }
    }

    @Test
    public void anInspirationTabWithoutAnIdOpensWithItsPlaceholders() {
        // A tab of the inspiration feed as its list request may answer it: a name, but no id and
        // no templates yet (no network here).
        ASHomeIdeaTabData tab = JsonCodec.getJson().decodeFromString(ASHomeIdeaTabData.Companion.serializer(),
                "{\"tabName\":\"fresh\"}");
        ASHomeIdeaModel feed = ASHomeIdeaModel.Companion.get("navigation");
        feed.getTabList().add(0, tab);
        try {
            BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.findViewById(android.R.id.content);
            WindowStack stack = (WindowStack) find(root, WindowStack.class);

            // The studio home opens on the inspiration tab, whose first page is the id-less tab.
            open(activity, root, aiEffectsLink());
            View home = stack.getChildAt(stack.getChildCount() - 1);
            assertTrue(home instanceof ASHomeWindow);
            assertNotNull(find(home, ASHomeIdeaListWidget.class));
        } finally {
            feed.getTabList().remove(tab);
        }
    }
}
