package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.toolbarItem;
import static com.alrivik.JobViews.find;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.alrivik.chat_native.contentview.chatlist.ui.ChatRecyclerView;
import com.alrivik.chat_native.contentview.data_model.ChatSession;
import com.alrivik.chat_native.input.brarelor.component.input.AiEditText;
import com.alrivik.chat_native.input.brarelor.component.singleline.SingleLineLayout;
import com.alrivik.chat_native.input.brarelor.component.toolbar.BrareLorToolbarLayout;
import com.alrivik.chat_native.window.QuarkChatWindow;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import agreement.AuthAgreementManager;

/**
 * The AI chat from the home page: tapping the home toolbar's AI item opens a new web window over
 * the home page, which loads the chat page (the toolbar's default deep link, entry "quark_ai").
 * Swiping the home page to the left opens the native chat window (MSG_OPEN_CHAT_WINDOW); a
 * question typed there and sent shows in its message list and goes out as the chat request.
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
        // What the CMS delivers for the main chat agent (nothing is bundled) and a user who has
        // agreed to the AI service agreement before.
        CMSDataItem item = new CMSDataItem();
        item.dataId = "1";
        item.items = Collections.singletonList(JSON.parseObject("{\"agent_config\":{}}"));
        CMSDataCacheManager.getInstance().updateCache("cms_main_ai_chat__config", Collections.singletonList(item));
        AuthAgreementManager.INSTANCE.confirm();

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
        input.setText("今天天气怎么样");
        shadowOf(Looper.getMainLooper()).idle();
        View send = ((BrareLorToolbarLayout) find(top, BrareLorToolbarLayout.class)).getFlConfirm();
        assertTrue(send.isShown() && send.isEnabled());
        assertTrue(send.performClick());

        View list = find(top, ChatRecyclerView.class);
        View question = null;
        for (int i = 0; i < 50 && question == null; i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            question = JobViews.findShown(list, TextView.class, "今天天气怎么样");
        }
        assertNotNull(question);
        // The question went out as the request of the chat's session (the network then fails).
        ChatSession session = ((QuarkChatWindow) top).getChatWindowVModel().getChatViewVModel()
                .getContentViewVModel().getSessionViewModel().getSessionFlow().getValue();
        assertEquals(1, session.getQaList().size());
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
