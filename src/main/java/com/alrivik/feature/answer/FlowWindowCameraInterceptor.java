/*
 * Shows a blocking FlowBlockView over the window stack and then opens a page described by a JSON
 * string. While the view is up, a Back key-down in manager state 3, with a question-search flow
 * window on top, sends MSG_FLOW_ACT_MOVE_TO_BACK. FlowWindowProxyController handles that message
 * by moving the task to the background. If opening the page fails, the block view is hidden and
 * detached from its parent.
 */
package com.alrivik.feature.answer;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.view.FlowBlockView;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import appcontext.AppContextHolder;
import messaging.MessageBus;

public class FlowWindowCameraInterceptor {

    /**
     * A null windowManager skips the block view but still tries to open the page.
     */
    public static void showFlowBlock(com.alrivik.ui.base.environment.windowmanager.WindowManager2 windowManager, final String url) {
        FlowBlockView blockView = null;
        if (windowManager != null) {
            blockView = new FlowBlockView(AppContextHolder.getCurrentActivity()) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    boolean handle = false;
                    // Only key-down is checked, so one Back press sends at most one message. The
                    // event is passed to super either way, so normal Back handling also runs.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        ULog.i("ScreenCaptureManager", "FlowBlockView.dispatchKeyEvent: back");
                        handle = AnswerAssistManager.getInstance().mState == 3;
                        final AbsWindow topWindow = windowManager.getTopWindow();
                        String windowGroup = topWindow.getWindowGroup();
                        // The top window must belong to the "questionsearch-flow" group or carry
                        // the tag "paisou". TextUtils.equals treats a null group or tag as unequal
                        // to these strings.
                        if (handle && (TextUtils.equals("questionsearch-flow", windowGroup) || TextUtils.equals("paisou", (CharSequence) topWindow.getTag()))) {
                            MessageBus.getInstance().send(MessageDef.MSG_FLOW_ACT_MOVE_TO_BACK);
                        }
                    }
                    return super.dispatchKeyEvent(event);
                }
            };
            windowManager.addView(blockView);
        }
        try {
            // url must be a JSON object string. Parse or open failures are logged and the block
            // view is taken down.
            JSApiBizHandler.openPageUrl(null, new JSONObject(url));
        } catch (Exception e) {
            ULog.i("ScreenCaptureManager", "showFlowBlock: open page failed: " + e);
            if (blockView != null) {
                blockView.setVisibility(View.GONE);
                if (blockView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) blockView.getParent()).removeView(blockView);
                }
            }
        }
    }
}
