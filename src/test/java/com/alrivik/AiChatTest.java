package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.toolbarItem;
import static com.alrivik.JobViews.find;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;

/**
 * The AI chat from the home page: tapping the home toolbar's AI item opens a new web window over
 * the home page, which loads the chat page (the toolbar's default deep link, entry "quark_ai").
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
}
