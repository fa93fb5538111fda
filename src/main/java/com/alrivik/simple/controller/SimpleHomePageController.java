/*
 * Shows the simple-mode home window on the CREATE_SIMPLE_HOMEPAGE message and removes it on
 * MSG_POP_SIMPLE_HOMEPAGE_WIN, holding at most one window in mWindow. Its only control is a
 * centered search box. A click on it sends MSG_ENTER_SIMPLE_SEARCH_PAGE_FROM_HOME on the
 * MessageBus, and SimpleSearchPageController answers that message by pushing its own window.
 */
package com.alrivik.simple.controller;

import android.content.Context;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * The home page of the simple mode (before the privacy agreement is accepted): a search box that
 * opens the simple search page.
 */
public class SimpleHomePageController extends BaseController {

    /**
     * Set while the window is pushed and cleared once it is removed, so a repeated create message
     * pushes no second window and a pop without a window does nothing.
     */
    private SimplePageWindow mWindow;

    @Override
    public void onMessage(int what, Message msg) {
        WindowManager2 wm = getWindowManager();
        // Without a window manager neither message can act, so both are dropped and mWindow stays
        // as it was.
        if (wm == null) {
            return;
        }
        if (what == MessageDef.CREATE_SIMPLE_HOMEPAGE) {
            if (mWindow == null) {
                // The back action is empty: the window claims the back key but the home page
                // stays; only the pop message removes it.
                mWindow = new SimplePageWindow(getContext(), createContent(getContext()), () -> { });
                wm.pushWindow(mWindow, false);
            }
        } else if (what == MessageDef.MSG_POP_SIMPLE_HOMEPAGE_WIN) {
            if (mWindow != null) {
                wm.removeWindow(mWindow, false);
                mWindow = null;
            }
        }
    }

    /**
     * Builds a full-size FrameLayout holding one 48 dp tall TextView, not an EditText, centered
     * vertically with 24 dp side margins; it takes no typing and works only as a button into the
     * search page.
     */
    private static FrameLayout createContent(Context context) {
        FrameLayout root = new FrameLayout(context);
        TextView searchBox = new TextView(context);
        searchBox.setHint(android.R.string.search_go);
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ResourceUtil.dpToPx(16f);
        searchBox.setPadding(pad, 0, pad, 0);
        searchBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(16f));
        searchBox.setHintTextColor(ResourceUtil.getColor("Text_Grey3"));
        // A corner radius of 24 dp is half the 48 dp height, so both ends are fully round.
        searchBox.setBackground(ResourceUtil.getRoundRectDrawable(ResourceUtil.dpToPx(24f),
                ResourceUtil.getColor("OnPage_Bg_Grey")));
        searchBox.setOnClickListener(v -> MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_ENTER_SIMPLE_SEARCH_PAGE_FROM_HOME));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ResourceUtil.dpToPx(48f), Gravity.CENTER);
        lp.leftMargin = ResourceUtil.dpToPx(24f);
        lp.rightMargin = ResourceUtil.dpToPx(24f);
        root.addView(searchBox, lp);
        return root;
    }
}
