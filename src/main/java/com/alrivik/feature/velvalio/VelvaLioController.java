package com.alrivik.feature.velvalio;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import velvalio.ui.IdleState;
import velvalio.ui.WebButtonState;

/**
 * The input-enhance panel (VelvaLioView) that sits above the keyboard while the user types into a
 * web page's input: it offers the web buttons ("www.", ".com"), the cursor moves, the clipboard and
 * long text.
 * <ul>
 * <li>MSG_LAUNCH_INPUT_ENHANCE creates the panel (hidden) above the windows;</li>
 * <li>MSG_SHOW_INPUT_ENHANCE shows it (msg.obj TRUE or arg1 1) or hides it;</li>
 * <li>MSG_INPUT_ENHANCE_WEBVIEW_CALLBACK tells whether a web input has the focus (msg.obj
 * Boolean): the panel shows its web buttons while it has, and hides when it has not;</li>
 * <li>MSG_INPUT_ENHANCE_LAYOUT gives the keyboard's height (arg1, px): the panel sits on top of
 * it, and hides while there is no keyboard;</li>
 * <li>MSG_VELVALIO_RECEIVE_CLIPBOARD_RESULT gives the clipboard's text (msg.obj): the clipboard
 * button is usable only while there is some, and MSG_CLOSED_CLIPBOARD turns it off;</li>
 * <li>MSG_CHANGE_TRACELESS_MODEL_IN_ENHANCE and N_THEME_CHANGE restyle the panel (the traceless
 * mode has colors of its own).</li>
 * </ul>
 */
public class VelvaLioController extends BaseController {

    private VelvaLioView mView;
    private boolean mAttached;
    private int mKeyboardHeight;
    private boolean mShowRequested;
    private String mClipboardText;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_LAUNCH_INPUT_ENHANCE) {
            ensureView();
        } else if (what == MessageDef.MSG_SHOW_INPUT_ENHANCE) {
            boolean show = msg != null && (Boolean.TRUE.equals(msg.obj) || msg.arg1 == 1);
            if (show) {
                showWebButtons();
            } else {
                hide();
            }
        } else if (what == MessageDef.MSG_INPUT_ENHANCE_WEBVIEW_CALLBACK) {
            if (msg != null && Boolean.TRUE.equals(msg.obj)) {
                showWebButtons();
            } else {
                hide();
            }
        } else if (what == MessageDef.MSG_INPUT_ENHANCE_LAYOUT) {
            mKeyboardHeight = msg == null ? 0 : Math.max(msg.arg1, 0);
            layout();
        } else if (what == MessageDef.MSG_VELVALIO_RECEIVE_CLIPBOARD_RESULT) {
            mClipboardText = msg != null && msg.obj instanceof CharSequence ? msg.obj.toString() : null;
            updateClipboardButton();
        } else if (what == MessageDef.MSG_CLOSED_CLIPBOARD) {
            mClipboardText = null;
            updateClipboardButton();
        } else if (what == MessageDef.MSG_CHANGE_TRACELESS_MODEL_IN_ENHANCE) {
            if (mView != null) {
                mView.onThemeChanged();
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_THEME_CHANGE && mView != null) {
            mView.onThemeChanged();
        }
    }

    @Override
    public void onDestroy() {
        WindowManager2 wm = getWindowManager();
        if (mAttached && wm != null) {
            wm.removeFunctionView(mView);
        }
        mAttached = false;
        super.onDestroy();
    }

    private VelvaLioView ensureView() {
        WindowManager2 wm = getWindowManager();
        Context context = getContext();
        if (mView == null && context != null) {
            mView = new VelvaLioView(context);
            mView.setVisibility(View.GONE);
            new IdleState(mView).applyState(0);
        }
        if (mView != null && !mAttached && wm != null) {
            mView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            wm.addFunctionView(mView);
            mAttached = true;
            layout();
        }
        return mView;
    }

    private void showWebButtons() {
        VelvaLioView view = ensureView();
        if (view == null) {
            return;
        }
        mShowRequested = true;
        new WebButtonState(view).applyState(0);
        updateClipboardButton();
        view.setVisibility(mKeyboardHeight > 0 ? View.VISIBLE : View.GONE);
    }

    private void hide() {
        mShowRequested = false;
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    /** Puts the panel on top of the keyboard; without a keyboard there is nothing to enhance. */
    private void layout() {
        if (mView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).bottomMargin = mKeyboardHeight;
            mView.setLayoutParams(lp);
        }
        if (mKeyboardHeight <= 0) {
            mView.setVisibility(View.GONE);
        } else if (mShowRequested) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    private void updateClipboardButton() {
        if (mView == null || mView.getClipboardButton() == null) {
            return;
        }
        boolean hasText = !TextUtils.isEmpty(mClipboardText);
        mView.getClipboardButton().setEnabled(hasText);
        mView.getClipboardButton().setClickable(hasText);
        mView.getClipboardButton().setTag(mClipboardText);
    }
}
