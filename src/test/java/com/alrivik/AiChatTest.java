package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.toolbarItem;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

import com.alibaba.fastjson.JSON;
import com.alrivik.chat_native.contentview.chatlist.ui.ChatRecyclerView;
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.RequestTextMessageView;
import com.alrivik.chat_native.contentview.data_model.ChatSession;
import com.alrivik.chat_native.contentview.data_model.QcQaStateHolder;
import com.alrivik.chat_native.input.brarelor.component.input.AiEditText;
import com.alrivik.chat_native.input.brarelor.component.singleline.SingleLineLayout;
import com.alrivik.chat_native.input.brarelor.component.toolbar.BrareLorToolbarLayout;
import com.alrivik.chat_native.window.QuarkChatWindow;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.bririlin.qc.api.QcQAUIState;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import agreement.AuthAgreementManager;

/**
 * The AI chat from the home page: tapping the home toolbar's AI item opens a new web window over
 * the home page, which loads the chat page (the toolbar's default deep link, entry "quark_ai").
 * Swiping the home page to the left opens the native chat window (MSG_OPEN_CHAT_WINDOW); a
 * question typed there and sent shows in its message list and goes out as the chat request; with
 * no server to answer it ends in error, and its row's retry sends it again in its place; back then
 * leaves the chat for the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class AiChatTest {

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
    public void homeSwipeOpensNativeChatAndSendsTheQuestion() {
        // A user who has agreed to the AI service agreement before.
        AuthAgreementManager.INSTANCE.confirm();
        // The CMS sets no retries of a failed chat request, so a failure ends the request at once.
        CMSDataItem retries = new CMSDataItem();
        retries.dataId = "1";
        retries.items = Collections.singletonList(JSON.parseObject("{\"value\":\"0\"}"));
        CMSDataCacheManager.getInstance().updateCache("qc_chat_polling_retry_max_count", Collections.singletonList(retries));
        QuarkChatWindow chat = openChatAndSend("今天天气怎么样");

        assertNotNull(waitForShown(find(chat, ChatRecyclerView.class), "今天天气怎么样"));
        // The input is emptied for the next question.
        assertEquals("", ((EditText) find(chat, AiEditText.class)).getText().toString());
        // The question went out as the request of the chat's session.
        ChatSession session = chat.getChatWindowVModel().getChatViewVModel()
                .getContentViewVModel().getSessionViewModel().getSessionFlow().getValue();
        assertEquals(1, session.getQaList().size());

        // The chat's server can't be reached here and no retries are set: the question ends in
        // error and its row offers to send it again, which a tap does.
        QcQaStateHolder qa = session.getQaList().get(0);
        assertEquals(Boolean.TRUE, waitFor(() -> qa.getState().getValue().getMainState() == QcQAUIState.MainState.ERROR));
        View retry = waitFor(() -> findShown(find(chat, RequestTextMessageView.class), ImageView.class, null));
        assertNotNull(retry);
        assertTrue(retry.performClick());
        // The failed question is replaced by the one sent again.
        assertEquals(Boolean.TRUE, waitFor(() -> session.getQaList().size() == 1 && session.getQaList().get(0) != qa));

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

    /** Starts the browser, swipes the home page to the native chat, types the text and sends it. */
    static QuarkChatWindow openChatAndSend(String text) {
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

        assertTrue(find(top, SingleLineLayout.class).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) JobViews.findShown(top, AiEditText.class, null);
        assertNotNull(input);
        input.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        View send = ((BrareLorToolbarLayout) find(top, BrareLorToolbarLayout.class)).getFlConfirm();
        assertTrue(send.isShown() && send.isEnabled());
        assertTrue(send.performClick());
        return (QuarkChatWindow) top;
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
