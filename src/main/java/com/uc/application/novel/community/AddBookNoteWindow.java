/*
 * A transparent window that slides in from the bottom and hosts the book-note recommendation
 * holder. The constructor sets slide animations, builds a HostConfig bound to this window's
 * lifecycle, params and container, and gives the holder a DismissCallback. When the holder
 * disposes, the callback clears the dimmed backdrop, pops this window if it is still on top and
 * hides the soft keyboard.
 */
package com.uc.application.novel.community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.post.page.widgets.recbook.RecBookNoteHolder;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.framework.NovelWindowViewCallback;

import appcontext.AppContextHolder;
import lifecycle.DataMap;
import lifecycle.LifecycleViewHolder.HostConfig;

public class AddBookNoteWindow extends AbsCommunityWindow {

    public AddBookNoteWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        setPopAnimation(R.anim.slide_from_bottom_out_300);
        setPushAnimation(R.anim.slide_in_from_bottom_300);
        // Background id 0 together with setTransparent keeps the window see-through while it
        // slides in.
        setBackgroundColorId(0);
        HostConfig.HostConfigBuilder builder = new HostConfig.HostConfigBuilder(getContext());
        builder.setOwner(getLifecycleOwner());
        builder.setParams(params);
        builder.setContainer(this);
        builder.setCallback(new DismissCallback(this));
        HostConfig hostConfig = builder.build();
        // The holder is not kept in a field; after construction this window interacts with it only
        // through the DismissCallback in the config.
        new RecBookNoteHolder(hostConfig);
        setTransparent(true);
        setSingleTop(false);
        setEnableBlurBackground(false);
        // The semi-transparent black dim is applied after a 350 ms delay, so it does not appear at
        // once while the sheet is still sliding in.
        postDelayed(() -> setBackgroundColor(Color.parseColor("#50000000")), 350);
        setStatusBarShow(false);
        applyTheme();
        setupImmersionBar();
    }

    class DismissCallback extends NovelWindowViewCallback {

        public DismissCallback(@NonNull AbsNovelWindow window) {
            super(window);
        }

        @Override
        public void onDispose() {
            // The dim is cleared first so it does not linger while the window is popped.
            AddBookNoteWindow.this.setBackgroundColor(Color.TRANSPARENT);
            WindowManager2 windowManager = AddBookNoteWindow.this.getWindowManager();

            // The window is popped only when one of this type is on top, so a dispose while
            // another window covers it leaves that window in place.
            if (windowManager.getTopWindow() instanceof AddBookNoteWindow) {
                windowManager.popTopWindow(true);
            }

            // The context held by AppContextHolder must be an Activity for this cast; its current
            // focus is the view the keyboard is attached to.
            View nowFocus = ((Activity) AppContextHolder.getAppContext()).getCurrentFocus();

            // Without a focused view there is no window token to hide the keyboard from, so this
            // step is skipped.
            if (null != nowFocus) {
                InputMethodManager imm = (InputMethodManager) AppContextHolder.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nowFocus.getWindowToken(), 0);
                nowFocus.clearFocus();
            }
        }
    }

}
