package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.shownText;
import static com.alrivik.JobViews.toolbarItem;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.commonmark.node.Node;
import org.commonmark.node.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

import com.alibaba.fastjson.JSON;
import com.alrivik.chat.config.BizType;
import com.alrivik.chat.window.WindowStateListener;
import com.alrivik.chat_native.contentview.markdown.CardNode;
import com.alrivik.chat_native.contentview.markdown.ChatMarkwonProvider;
import com.alrivik.chat_native.contentview.chatlist.ui.ChatRecyclerView;
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.RequestTextMessageView;
import com.alrivik.chat_native.contentview.data_model.ChatSession;
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder;
import com.alrivik.chat_native.history.ChatHistorySessionData;
import com.alrivik.chat_native.history.more.MoreChatHistoryListViewModel;
import com.alrivik.chat_native.input.tools.InputTextHelper;
import com.alrivik.chat_native.input.tools.translate.LanguageSelectDialog;
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData;
import com.alrivik.chat_native.input.tools.aiwrite.model.Categories3;
import com.alrivik.chat_native.input.brarelor.BrareLorStatus;
import com.alrivik.chat_native.input.brarelor.anim.SingleLineAnimView;
import com.alrivik.chat_native.input.brarelor.component.input.AiEditText;
import com.alrivik.chat_native.input.brarelor.component.singleline.SingleLineLayout;
import com.alrivik.chat_native.input.brarelor.component.toolbar.BrareLorToolbarLayout;
import com.alrivik.chat_native.slide.topic.ChatTipPopup;
import com.alrivik.chat_native.window.QuarkChatHistoryWindow;
import com.alrivik.chat_native.window.ChatWindowModel;
import com.alrivik.chat_native.window.QuarkChatWindow;
import com.alrivik.feature.aichat.AiChatInitializer;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.bririlin.qc.api.QcMimeType;
import com.bririlin.qc.api.QcQAUIState;
import com.bririlin.qc.api.QcQAUnit;
import com.bririlin.qc.core.session.DiffOp;
import com.bririlin.qc.core.session.QaListDiffer;
import com.bririlin.qc.typewriter.AnimConfig;
import com.bririlin.qc.typewriter.MarkdownTypewriter;
import com.bririlin.qc.typewriter.TypewriterConfig;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import agreement.AuthAgreementManager;
import app.chat.element.QcQuestionRecordBuilder;
import app.chat.model.ChatMessage;
import app.chat.model.QAListResult;
import app.chat.model.Session2;
import chat.bridge.ChatMoreHistoryOpenParams;
import kotlinx.coroutines.CoroutineScopeKt;
import chatserver.LocalChatServer;
import view.transition.BrareLorStatusListener;

/**
 * The AI chat from the home page: tapping the home toolbar's AI item opens a new web window over
 * the home page, which loads the chat page (the toolbar's default deep link, entry "quark_ai").
 * Swiping the home page to the left opens the native chat window (MSG_OPEN_CHAT_WINDOW); a
 * question typed there and sent shows in its message list and goes out as the chat request; with
 * no server to answer it ends in error, and its row's retry sends it again in its place. The chat's
 * server (the stand-in chatserver.LocalChatServer, at the address the CMS gives the chat) streams
 * the answer, which shows rendered; a second question in the session is answered too, a blank one
 * is not sent, and the title bar's history entry opens the session list, which shows the session
 * (as the stand-in lists it at the chat's API host). Back then leaves the chat for the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class AiChatTest {

    /** A free port of this machine for the chat's server. */
    private static final int CHAT_PORT = freePort();

    @Test
    public void homeToolbarAiItemOpensTheChatPage() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);
        int windows = stack.getChildCount();

        HomeToolbar toolbar = (HomeToolbar) find(root, HomeToolbar.class);
        assertTrue(toolbarItem(toolbar, BaseHomeToolbar.ID_AI).performClick());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(windows + 1, stack.getChildCount());
        View top = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(top instanceof WebWindow);
        WebView page = (WebView) find(top, WebView.class);
        assertNotNull(page);
        Uri loaded = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/chats", loaded.getPath());
        assertEquals("quark_ai", loaded.getQueryParameter("entry"));
    }

    @Test
    public void homeSwipeOpensNativeChatAndSendsTheQuestion() throws Exception {
        // A user who has agreed to the AI service agreement before.
        AuthAgreementManager.INSTANCE.confirm();
        // The CMS sets no retries of a failed chat request, so a failure ends the request at once.
        CMSDataItem retries = new CMSDataItem();
        retries.dataId = "1";
        retries.items = Collections.singletonList(JSON.parseObject("{\"value\":\"0\"}"));
        CMSDataCacheManager.getInstance().updateCache("qc_chat_polling_retry_max_count", Collections.singletonList(retries));
        QuarkChatWindow chat = openChatAndSend("今天天气怎么样");

        View list = find(chat, ChatRecyclerView.class);
        assertNotNull(waitForShown(list, "今天天气怎么样"));
        // The input is emptied for the next question.
        assertEquals("", ((EditText) find(chat, AiEditText.class)).getText().toString());
        // The question went out as the request of the chat's session.
        ChatSession session = chat.getChatWindowVModel().getChatViewVModel()
                .getContentViewVModel().getSessionViewModel().getSessionFlow().getValue();
        assertEquals(1, session.getQaList().size());

        // The chat's server does not run yet and no retries are set: the question ends in error
        // and its row offers to send it again.
        QcQaStateHolder qa = session.getQaList().get(0);
        assertEquals(Boolean.TRUE, waitFor(() -> qa.getState().getValue().getMainState() == QcQAUIState.MainState.ERROR));
        View retry = waitFor(() -> findShown(find(chat, RequestTextMessageView.class), ImageView.class, null));
        assertNotNull(retry);
        // With the stand-in of the chat's server started at the chat's address (see
        // openChatAndSend), a tap sends the question again in its place, and its answer streams in.
        LocalChatServer server = LocalChatServer.start(CHAT_PORT);
        try {
            assertTrue(retry.performClick());
            assertEquals(Boolean.TRUE, waitFor(() -> session.getQaList().size() == 1 && session.getQaList().get(0) != qa));
            QcQaStateHolder first = session.getQaList().get(0);
            assertEquals(Boolean.TRUE, waitFor(() -> first.getState().getValue().getMainState() == QcQAUIState.MainState.COMPLETE));
            // The answer shows rendered: bold text, a list and a code block.
            assertNotNull(waitForShown(list, "You asked: 今天天气怎么样"));
            assertNotNull(waitForShown(list, "Question 1 of this session\n7 characters, 1 words"));
            assertNotNull(waitFor(() -> findShown(find(list, CardView.class), TextView.class, "今天天气怎么样")));

            // A second question in the same session is answered, the server knowing the first.
            View send = send(chat, "And tomorrow?");
            assertEquals(Boolean.TRUE, waitFor(() -> session.getQaList().size() == 2
                    && session.getQaList().get(1).getState().getValue().getMainState() == QcQAUIState.MainState.COMPLETE));
            assertNotNull(waitForShown(list, "Question 2 of this session\n13 characters, 2 words\nAsked before: 今天天气怎么样"));
            // The session keeps both questions with their answers.
            for (int i = 0; i < 2; i++) {
                QcQAUnit unit = session.getQaList().get(i).getData();
                assertEquals(i == 0 ? "今天天气怎么样" : "And tomorrow?", unit.getQuestions().get(0).getContent());
                assertTrue(unit.getAnswers().get(0).getContent().contains("Question " + (i + 1) + " of this session"));
            }

            // A blank question is not sent: the input refuses it with a note.
            assertTrue(find(chat, SingleLineLayout.class).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) findShown(chat, AiEditText.class, null)).setText("   ");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(send.performClick());
            assertNotNull(waitFor(() -> shownText("消息内容不能为空")));
            assertEquals(2, session.getQaList().size());

            // The title bar's history entry opens the session list over the chat: it shows the
            // session with its question, and its back icon returns to the chat.
            chat.getChatWindowVModel().getChatViewVModel().getTitleBarVModel().onHistoryClick();
            WindowStack windows = (WindowStack) find(chat.getRootView(), WindowStack.class);
            View history = waitFor(() -> windows.getChildAt(windows.getChildCount() - 1) instanceof QuarkChatHistoryWindow
                    ? windows.getChildAt(windows.getChildCount() - 1) : null);
            assertNotNull(history);
            assertNotNull(waitForShown(history, "今天天气怎么样"));
            assertTrue(history.findViewById(com.bririlin.browser.R.id.ivBack).performClick());
            assertEquals(Boolean.TRUE, waitFor(() -> windows.getChildAt(windows.getChildCount() - 1) == chat));

            // The input is collapsed again while it still expands: the first transition ends
            // before the second begins, and the second one shows.
            SingleLineAnimView anim = (SingleLineAnimView) find(chat, SingleLineAnimView.class);
            List<String> events = new ArrayList<>();
            anim.animateToStatus(BrareLorStatus.MULTI_LINE, recorder(events));
            anim.animateToStatus(BrareLorStatus.SINGLE_LINE, recorder(events));
            assertEquals(Arrays.asList("enter MULTI_LINE", "exit MULTI_LINE", "enter SINGLE_LINE"), events);
            assertEquals(View.VISIBLE, anim.getVisibility());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }

        // Back leaves the chat: the home page is on top again.
        WindowStack stack = (WindowStack) find(chat.getRootView(), WindowStack.class);
        Activity activity = (Activity) chat.getContext();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        HomePage home = (HomePage) find(stack.getChildAt(stack.getChildCount() - 1), HomePage.class);
        assertNotNull(home);
        // The parts that the swipe faded are back in full.
        for (View part : new View[]{home.getLogoView(), home.getSearchBar(), home.getNavigationView()}) {
            assertTrue(part.isShown() && part.getAlpha() == 1f);
        }
    }

    @Test
    public void chatTipPopupCanBeShownAgainAfterItWasDismissed() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView tip = new ImageView(activity);
        ChatTipPopup popup = new ChatTipPopup(tip);
        popup.show(activity.getSupportFragmentManager(), Gravity.BOTTOM, 200, 80, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Shown a second time, the same tip is in the new dialog's container.
        popup.show(activity.getSupportFragmentManager(), Gravity.BOTTOM, 200, 80, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PopTipDialog");
        assertNotNull(dialog);
        assertEquals(dialog.getView(), tip.getParent());
        assertTrue(tip.isAttachedToWindow());
    }

    @Test
    public void historyRowOfAnImageAnswerWithoutExtraDataReadsImage() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The chat's services, set up as opening the chat does.
        AiChatInitializer.INSTANCE.initialize();
        MoreChatHistoryListViewModel model = new MoreChatHistoryListViewModel(
                new ChatMoreHistoryOpenParams(BizType.DEFAULT, Collections.emptyMap()), activity,
                CoroutineScopeKt.MainScope(), activity);
        try {
            // The session's answer is one image, with no extra data.
            ChatMessage image = new ChatMessage(null, null, null, null, null, null, null, null,
                    QcMimeType.IMAGE.getType(), null, null);
            QcQuestionRecordBuilder qa = new QcQuestionRecordBuilder();
            qa.setSessionId("s1");
            qa.setRequestId("r1");
            qa.setAttachmentList(Collections.singletonList(image));
            Session2 session = new Session2("s1", null, null, BizType.bizId(), null, null, "t", null, null, null,
                    null, null, null, null, null, null, null, 1L, null, null, null, false, null, null, null);
            List<Object> rows = model.buildChatHistoryItems(null, Collections.singletonList(
                    new MoreChatHistoryListViewModel.ChatHistorySingleSessionResult(session,
                            new QAListResult(true, Collections.singletonList(qa.toBean()), null, false, false, null))));
            assertEquals(1, rows.size());
            assertEquals("[图片]", ((ChatHistorySessionData) rows.get(0)).getChatContent());
        } finally {
            model.release();
        }
    }

    @Test
    public void qaListDiffCarriesEveryQaOfABatch() {
        // Two QAs of the shown list are replaced by two others in one update: every removed and
        // every inserted QA is in the diff, so applying it to the old list gives the new one.
        List<String> before = Arrays.asList("q1", "q2", "q3", "q4");
        List<String> after = Arrays.asList("q1", "q5", "q6", "q4");
        List<DiffOp<String>> diff = QaListDiffer.INSTANCE.diff(before, after, String::equals, String::equals);
        List<String> shown = new ArrayList<>(before);
        for (DiffOp<String> op : diff) {
            if (op instanceof DiffOp.Insert) {
                shown.add(op.getIndex(), op.getItem());
            } else if (op instanceof DiffOp.Removed) {
                assertEquals(op.getItem(), shown.remove(op.getIndex()));
            }
        }
        assertEquals(after, shown);
    }

    @Test
    public void cardMarkerAfterAPlainBracketKeepsTheTextBeforeIt() {
        // An answer with a plain bracket before a card marker: the text before the card stays.
        Node document = new ChatMarkwonProvider(RuntimeEnvironment.getApplication()).getMarkwon()
                .parse("see [1] and [[card_7]] end");
        StringBuilder text = new StringBuilder();
        List<CardNode> cards = new ArrayList<>();
        collect(document, text, cards);
        assertEquals("see [1] and  end", text.toString());
        assertEquals(1, cards.size());
        assertEquals("card_7", cards.get(0).getCardId());
    }

    @Test
    public void spanWithAnRgbColourRendersItsText() {
        // A colour the app cannot read is left out; the span's text still shows.
        Spanned shown = new ChatMarkwonProvider(RuntimeEnvironment.getApplication()).getMarkwon()
                .toMarkdown("<span style=\"color: rgb(1,2,3)\">red</span> text");
        assertTrue(shown.toString().contains("red text"));
    }

    @Test
    public void aiWritePromptKeepsBracesTypedByTheUser() {
        // The user's text goes into the template as typed, braces and all; the option is filled in.
        ArrayList<Categories3> options = new ArrayList<>();
        options.add(new Categories3(null, "风格", null, null, null, null, null, "抒情", null, null, ""));
        AiWriteSelectData poem = new AiWriteSelectData("通用", "k", "s", "s", "帮我写{用户输入内容}，风格{风格}", options);
        assertEquals("帮我写关于{春天}的诗，风格抒情", InputTextHelper.buildPromptText("关于{春天}的诗", null, poem));
    }

    @Test
    public void thinkTextTypewriterTypesToTheEndOfACompletedAnswer() throws Exception {
        // The think text's typewriter: steps of 6 to 12 characters (as MarkDownMessageViewModel sets them).
        TypewriterConfig config = new TypewriterConfig();
        config.setChunkMax(12);
        config.setChunkMin(6);
        AtomicReference<String> shown = new AtomicReference<>("");
        CountDownLatch completed = new CountDownLatch(1);
        MarkdownTypewriter writer = new MarkdownTypewriter(config, new AnimConfig(200L, 6, 1f, 10, 30, 200L, 200L),
                listener(shown, completed));
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            answer.append("word ");
        }
        String text = answer.toString();
        // The answer streams in and starts typing; then the stream ends with the same text, complete.
        writer.updateSourceText(text, false, false, false);
        writer.startIfIdle();
        for (int i = 0; i < 100 && shown.get().isEmpty(); i++) {
            Thread.sleep(10);
        }
        writer.updateSourceText(text, true, false, false);
        assertTrue(completed.await(10, TimeUnit.SECONDS));
        assertEquals(text, shown.get());
    }

    @Test
    public void typewriterShowsTheShorterFinalTextWhenItCompletes() throws Exception {
        AtomicReference<String> shown = new AtomicReference<>("");
        CountDownLatch completed = new CountDownLatch(1);
        MarkdownTypewriter writer = new MarkdownTypewriter(new TypewriterConfig(),
                new AnimConfig(200L, 6, 1f, 10, 30, 200L, 200L), listener(shown, completed));
        // The answer shows at once, then the server's final text replaces it with a shorter one.
        writer.updateSourceText("The first draft of the answer", false, true, false);
        assertEquals("The first draft of the answer", shown.get());
        writer.updateSourceText("The answer", true, false, false);
        assertTrue(completed.await(10, TimeUnit.SECONDS));
        assertEquals("The answer", shown.get());
    }


    @Test
    public void languageDialogRecreatedByTheSystemIsClosed() {
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LanguageSelectDialog.Companion.create(0, null, null, 0, (bean, index, side) -> { })
                .show(controller.get().getSupportFragmentManager(), "languageSelectDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("languageSelectDialog"));
        // Recreated (a rotation, say), the dialog has no one to tell a choice to: it is not shown again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("languageSelectDialog"));
    }

    @Test
    public void dialogShownOverThePoppedInChatWindowPopsItOut() {
        // Tracing off, as by default.
        ChatWindowModel model = new ChatWindowModel(false, null, false);
        model.onQuarkWindowStateChange(null, (byte) 1);
        assertEquals(WindowStateListener.State.AFTER_POP_IN, model.getState());
        model.onDialogStateChangeStart(true);
        assertEquals(WindowStateListener.State.AFTER_POP_OUT, model.getState());
    }


    /** Joins the text of the node's tree, in order, and gathers its card nodes. */
    private static void collect(Node node, StringBuilder text, List<CardNode> cards) {
        if (node instanceof Text) {
            text.append(((Text) node).getLiteral());
        } else if (node instanceof CardNode) {
            cards.add((CardNode) node);
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
            collect(child, text, cards);
        }
    }

    /** A typewriter listener that keeps the last text shown and counts the completion down. */
    private static MarkdownTypewriter.StateListener listener(AtomicReference<String> shown, CountDownLatch completed) {
        return new MarkdownTypewriter.StateListener() {
            @Override
            public void onStateChanged(MarkdownTypewriter.State oldState, MarkdownTypewriter.State newState) {
            }

            @Override
            public void onTextUpdated(String text, MarkdownTypewriter.State state, float progress) {
                shown.set(text);
            }

            @Override
            public void onAnimTimeChanged(long time) {
            }

            @Override
            public void onCompleted() {
                completed.countDown();
            }
        };
    }

    /** A status listener that notes each status entered and exited, in order. */
    private static BrareLorStatusListener recorder(List<String> events) {
        return new BrareLorStatusListener() {
            @Override
            public void onEnter(BrareLorStatus status) {
                events.add("enter " + status);
            }

            @Override
            public void onProgress(BrareLorStatus status, float progress) {
            }

            @Override
            public void onExit(BrareLorStatus status) {
                events.add("exit " + status);
            }
        };
    }

    /** Starts the browser, swipes the home page to the native chat, types the text and sends it. */
    static QuarkChatWindow openChatAndSend(String text) {
        // The chat's address, a port of this machine (where a test's stand-in server answers).
        CMSDataItem host = new CMSDataItem();
        host.dataId = "1";
        host.items = Collections.singletonList(JSON.parseObject("{\"value\":\"http://127.0.0.1:" + CHAT_PORT + "\"}"));
        CMSDataCacheManager.getInstance().updateCache("qc_chat_sse_main_host", Collections.singletonList(host));
        // The chat's API host (the session list) is the same stand-in.
        CMSDataCacheManager.getInstance().updateCache("qc_chat_main_api_host", Collections.singletonList(host));
        // What the CMS delivers for the main chat agent (nothing is bundled).
        CMSDataItem item = new CMSDataItem();
        item.dataId = "1";
        item.items = Collections.singletonList(JSON.parseObject("{\"agent_config\":{}}"));
        CMSDataCacheManager.getInstance().updateCache("cms_main_ai_chat__config", Collections.singletonList(item));

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);

        swipeLeft(find(root, HomePage.class));
        View top = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(top instanceof QuarkChatWindow);
        send(top, text);
        return (QuarkChatWindow) top;
    }

    /** Opens the chat's input, types the text and taps send; the send button, which it returns. */
    static View send(View chat, String text) {
        assertTrue(find(chat, SingleLineLayout.class).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) JobViews.findShown(chat, AiEditText.class, null);
        assertNotNull(input);
        input.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        View send = ((BrareLorToolbarLayout) find(chat, BrareLorToolbarLayout.class)).getFlConfirm();
        assertTrue(send.isShown() && send.isEnabled());
        assertTrue(send.performClick());
        return send;
    }

    /**
     * The shown text view with the text in the list, or null. A sent question shows once its
     * record is saved, a database write on a background thread: this waits (in real time) for
     * such work to post back to the main looper.
     */
    static View waitForShown(View list, String text) {
        return waitFor(() -> JobViews.findShown(list, TextView.class, text));
    }

    /** The condition's first answer that is neither null nor false, waiting as waitForShown does. */
    static <T> T waitFor(java.util.function.Supplier<T> condition) {
        T value = null;
        for (int i = 0; i < 100 && (value == null || Boolean.FALSE.equals(value)); i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            value = condition.get();
        }
        return value;
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A finger moving left across the middle of the view. */
    private static void swipeLeft(View view) {
        float y = view.getHeight() / 2f;
        float x = view.getWidth() * 0.8f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            SystemClock.sleep(10);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - 600, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
