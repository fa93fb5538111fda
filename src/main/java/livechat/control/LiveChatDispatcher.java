/*
 * Connects a live chat floating window to its chat client and to the app's window manager.
 * Connection and recorder events arrive as Messages carrying a JSONObject; they update the view's
 * connected and mute state and can make the client give up audio focus and mute. Hiding removes
 * the view from the window manager and can reopen the hidden web window, either at once or, when a
 * reopen is pending, after leaving the multi-window page. Each method other than the constructor
 * first offers the call to the instrumentation object in $surgeonFlag and skips its own body when
 * that object supports the method's key.
 */
package livechat.control;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import appcontext.ContextHolder;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.livechat.AiLiveChatClient;
import com.alrivik.feature.livechat.AiLiveChatDispatcher;
import com.alrivik.feature.livechat.AiLiveChatManager;
import com.alrivik.ui.base.environment.windowmanager.AppWindowManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import msgcenter.MessageDispatcher;

import org.json.JSONObject;

public class LiveChatDispatcher implements LiveChatController {
    /**
     * Instrumentation hook checked at the top of each method. When it supports the method's key,
     * it gets this instance and the arguments, and the method body does not run.
     */
    private static transient ISurgeon $surgeonFlag;
    private final AiLiveChatClient client;
    /**
     * Set by setReopenPending; read and cleared only by hideWindow when a reopen is asked for.
     */
    private boolean reopenPending;
    private final LiveChatView view;
    private final AppWindowManager windowManager;

    public LiveChatDispatcher(LiveChatView view, AiLiveChatClient client, AppWindowManager windowManager) {
        this.view = view;
        this.client = client;
        this.windowManager = windowManager;
    }

    /**
     * Reports window state 1 for the client and asks the message center to reopen the hidden web
     * window, using the same tag that destroy and closeIfShowing send. It then hides the soft
     * keyboard from the window manager's current window. Called from hideWindow, either directly
     * or after the 400 ms delay.
     */
    private void reopenWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        AiLiveChatDispatcher.getInstance().dispatchWindowState(client, 1);
        MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_REOPEN_HIDDEN_WEB_WINDOW, 0, 0, "quark_live");
        SystemUtil.hideSoftInput(ContextHolder.getContext(), windowManager.getCurrentWindow());
    }

    @Override
    public void setReopenPending(boolean pending) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, pending});
            return;
        }
        reopenPending = pending;
    }

    /**
     * Reacts to another recorder becoming active. The client gives up audio focus and mutes only
     * when the JSON state is 1, the view is not already muted, the client exists and the view is
     * showing. A missing state reads as 0 and does nothing.
     */
    @Override
    public void dispatchRecorderActive(Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, message});
            return;
        }
        if (message == null || !(message.obj instanceof JSONObject)) return;
        try {
            JSONObject jsonObj = (JSONObject) message.obj;
            boolean active = jsonObj.optInt("state") == 1;
            if (view != null && active) {
                if (view.isMute()) {
                    return;
                }
                if (client == null) return;
                if (view.isShowing()) {
                    client.handleLostAudioFocus("onAnotherMicWork");
                    client.mute();
                }
            }
        } catch (Exception e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioRecorderStateChange", e);
        }
    }

    /**
     * Tells the floating bar about the shutdown before hiding, and never asks for a reopen.
     */
    @Override
    public void shutdown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        AiLiveChatDispatcher.getInstance().dispatchFloatingBarMessage(client, "onShutdown");
        hideWindow(false);
    }

    /**
     * Does the same audio-focus handoff as dispatchRecorderActive, but checks neither the mute
     * state nor any message payload.
     */
    @Override
    public void notifyMicBusy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        if (client == null) return;
        if (view == null || !view.isShowing()) return;
        client.handleLostAudioFocus("onAnotherMicWork");
        client.mute();
    }

    @Override
    public void dismissWithReopen() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        hideWindow(true);
    }

    /**
     * Updates and redraws the view only when the requested state differs, so repeated calls do not
     * redraw. The floating bar is sent onMute or onUnmute whenever fromIndicator is true, even
     * when the state did not change.
     */
    @Override
    public void setMute(boolean mute, boolean fromIndicator) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, mute, fromIndicator});
            return;
        }
        if (view == null) return;
        if (mute != view.isMute()) {
            view.setMuted(mute);
            view.refreshMuteState();
        }
        if (fromIndicator) {
            AiLiveChatDispatcher dispatcher = AiLiveChatDispatcher.getInstance();
            String msg = mute ? "onMute" : "onUnmute";
            dispatcher.dispatchFloatingBarMessage(client, msg);
        }
    }

    /**
     * Sends onInterrupt to the floating bar even when view is null, then clears the responding
     * state if there is a view.
     */
    @Override
    public void interrupt() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        AiLiveChatDispatcher.getInstance().dispatchFloatingBarMessage(client, "onInterrupt");
        if (view != null) {
            view.setResponding(false);
        }
    }

    /**
     * Destroys the client's session through the manager and then the hidden web window; with a
     * null client neither happens.
     */
    @Override
    public void destroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        if (client != null) {
            AiLiveChatManager.getInstance().destroyClient(client.getClientSessionId());
            MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_DESTROY_HIDDEN_WEB_WINDOW, 0, 0, "quark_live");
        }
    }

    /**
     * When the JSON state is 2 and the view is muted, clears the mute flag. Unlike setMute, it
     * does not call refreshMuteState or notify the floating bar.
     */
    @Override
    public void dispatchRecorderReleased(Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, message});
            return;
        }
        if (message == null || !(message.obj instanceof JSONObject)) return;
        try {
            JSONObject jsonObj = (JSONObject) message.obj;
            boolean released = jsonObj.optInt("state") == 2;
            if (view != null && released) {
                if (view.isMute()) {
                    view.setMuted(false);
                }
            }
        } catch (Exception e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioRecorderStateChange", e);
        }
    }

    /**
     * Does nothing without a view. The view is cast to View for removal, so any LiveChatView
     * passed to the constructor must also be a View.
     */
    @Override
    public void hideWindow(boolean reopen) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, reopen});
            return;
        }
        if (view != null) {
            view.hide();
            windowManager.removeView((View) view);
            if (reopen) {
                if (reopenPending) {
                    // Leave the multi-window page first, then reopen after a short delay
                    MessageDispatcher.getInstance().sendEmptyMessage(MessageDef.EXIT_MULTI_WINDOW_PAGE);
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> reopenWindow(), 400L);
                    // Cleared right away, so a second hideWindow(true) that runs before the
                    // delayed task reopens at once.
                    reopenPending = false;
                } else {
                    reopenWindow();
                }
            }
        }
    }

    /**
     * Acts only while the view is showing. It hides without reopening and destroys the hidden web
     * window, but unlike destroy it leaves the client session alive.
     */
    @Override
    public void closeIfShowing() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        if (view != null && view.isShowing()) {
            hideWindow(false);
            MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_DESTROY_HIDDEN_WEB_WINDOW, 0, 0, "quark_live");
        }
    }

    /**
     * Maps connection events onto the view: onConnected or onStarted set connected, and onError or
     * onDisconnected clear it, each only when the state changes. An onResponse event of type ended
     * makes the client drop audio focus and mute, but only while the view is muted, showing and
     * connected. Missing keys read as empty strings and match no branch.
     */
    @Override
    public void dispatchEvent(Message message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, message});
            return;
        }
        if (message == null || !(message.obj instanceof JSONObject)) return;
        try {
            JSONObject jsonObj = (JSONObject) message.obj;
            String event = jsonObj.optString("event");
            String type = jsonObj.optString("type");
            if (view == null) return;
            if (TextUtils.equals(event, "onConnected") || TextUtils.equals(event, "onStarted")) {
                if (!view.isConnect()) {
                    view.setConnected(true);
                }
                return;
            } else if (TextUtils.equals(event, "onError") || TextUtils.equals(event, "onDisconnected")) {
                if (view.isConnect()) {
                    view.setConnected(false);
                }
                return;
            } else if (TextUtils.equals(event, "onResponse") && TextUtils.equals(type, "ended")) {
                if (view.isMute()) {
                    if (client == null) return;
                    if (view.isShowing() && view.isConnect()) {
                        client.handleLostAudioFocus("onAnotherMicWork");
                        client.mute();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AiLiveChatDispatcher", "dispatchAudioRecorderStateChange", e);
        }
    }
}
