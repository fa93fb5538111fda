/*
 * Pushes the simple search window when the home page's search box sends
 * MSG_ENTER_SIMPLE_SEARCH_PAGE_FROM_HOME. It closes that window on the back-key or pop messages,
 * or on the window's own back key. Submitting the input with the IME's go action sends the trimmed
 * text as MSG_OPEN_SIMPLE_SEARCH_WEB_WINDOW, which SimplerSearchWebController loads in its web
 * window.
 */
package com.alrivik.simple.controller;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * The search page of the simple mode: an input whose text, when sent, opens the simple search web
 * page. Back closes the page.
 */
public class SimpleSearchPageController extends BaseController {

    private SimplePageWindow mWindow;

    @Override
    public void onMessage(int what, Message msg) {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        if (what == MessageDef.MSG_ENTER_SIMPLE_SEARCH_PAGE_FROM_HOME) {
            if (mWindow == null) {
                // close is the back action, so the back key removes the window the same way the
                // messages do.
                mWindow = new SimplePageWindow(getContext(), createContent(getContext()), this::close);
                wm.pushWindow(mWindow, true);
            }
        } else if (what == MessageDef.MSG_SIMPLE_SEARCH_PAGE_ON_KEY_BACK
                || what == MessageDef.MSG_POP_SIMPLE_SEARCH_PAGE_WIN) {
            close();
        }
    }

    /**
     * Clears mWindow even when the window manager is gone, so a later enter message builds a fresh
     * window; with no window open it changes nothing.
     */
    private void close() {
        WindowManager2 wm = getWindowManager();
        if (mWindow != null && wm != null) {
            wm.removeWindow(mWindow, true);
        }
        mWindow = null;
    }

    private LinearLayout createContent(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = ResourceUtil.dpToPx(16f);
        // The top padding adds the status bar height so the input starts below the status bar.
        root.setPadding(pad, ResourceUtil.statusBarHeight + pad, pad, pad);
        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_GO);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Trimmed, so blank input such as three spaces sends nothing; the action is consumed
            // either way, and the search page is not closed here.
            String text = v.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_SIMPLE_SEARCH_WEB_WINDOW, 0, 0, text);
            }
            return true;
        });
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtil.dpToPx(48f)));
        input.requestFocus();
        return root;
    }
}
