/*
 * Owns one floating live-chat call button and routes messages and notifications to it and its
 * presenter. showFloat builds the button with a LiveChatDispatcher presenter, or reuses the one
 * still held by the weak reference. It then copies the client's state onto the button and adds it
 * as a layer view of the window manager. hideFloat and most notification branches act only while
 * the reference, the button and its presenter are all non-null. The controller listens for window
 * switches from onCreate until onDestroy, which also destroys the chat clients.
 */
package com.alrivik.feature.livechat;

import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.livechat.audioplayer.AudioPlayerManager;
import com.alrivik.feature.livechat.floatbutton.AiLiveFloatCallButton;
import com.alrivik.feature.livechat.tts.TTSMessage;
import com.alrivik.feature.livechat.tts.TtsManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.lang.ref.WeakReference;

import livechat.control.LiveChatDispatcher;

import org.json.JSONObject;

import messaging.MessageBus;

public class AiLiveChatController extends BaseController implements WindowSwitchListener {
    /**
     * Static hook read at the start of most methods; when InstrumentAPI.support accepts it for
     * that method's id, the arguments go to surgeon$dispatch and the method's own body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Passed with MSG_HIDE_WEB_WINDOW and MSG_DESTROY_HIDDEN_WEB_WINDOW, and compared with the
     * object of N_ON_SHOW_HIDDEN_WINDOW, so all three refer to one hidden window.
     */
    public static final String LIVE_HIDE_ID = "quark_live";

    /**
     * Weak, so the controller does not keep the button alive; once the button is collected,
     * showFloat builds a new button and a new presenter.
     */
    private WeakReference<AiLiveFloatCallButton> mFloatReference;
    /**
     * Time of the last accepted mic-busy notification in ms; it starts at 0, so the first such
     * notification always passes.
     */
    private long mLastNotificationTime;

    @Override
    protected void onCreate(WindowEnvironment env) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, env});
            return;
        }
        super.onCreate(env);
        // Registered here so onWindowSwitch receives window pops; removed again in onDestroy.
        getWindowManager().addWindowSwitchListener(this);
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        super.onDestroy();
        getWindowManager().removeWindowSwitchListener(this);
        ULog.i("AiLiveChatController", "onDestroy destroyAllClient");
        AiLiveChatManager.getInstance().destroyAllClients();
    }

    @Override
    public void onMessage(int id, Message param) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, id, param});
            return;
        }
        // The show branch needs an AiLiveChatClient object, and any other obj is ignored; arg1 is
        // passed on as ai_from.
        if (id == MessageDef.MSG_QUARK_LIVE_SHOW_FLOAT_BALL && param.obj instanceof AiLiveChatClient) {
            showFloat((AiLiveChatClient) param.obj, param.arg1);
        } else if (id == MessageDef.MSG_QUARK_LIVE_HIDE_FLOAT_BALL) {
            hideFloat(true);
        } else if (id == MessageDef.MSG_QUARK_LIVE_TTS_STOP) {
            if (param.obj instanceof TTSMessage) {
                TTSMessage message = (TTSMessage) param.obj;
                // Stops only when an audio key exists for the message id and ends with the id's
                // decimal text; e.g. id 42 with key abc_42 stops, but key abc_7 does not.
                if (TtsManager.getAudioKey(message.getMessageId()) != null && TtsManager.getAudioKey(message.getMessageId()).endsWith(String.valueOf(message.getMessageId()))) {
                    AudioPlayerManager.getInstance().stop(TtsManager.getAudioKey(message.getMessageId()));
                }
            }
        }
    }

    @Override
    public void onNotification(int id, Message param) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, id, param});
            return;
        }
        // Theme changes need only the button; the later branches also need its presenter.
        if (id == NotificationDef.N_THEME_CHANGE) {
            if (mFloatReference != null && mFloatReference.get() != null) {
                mFloatReference.get().onThemeChanged();
            }
        } else if (id == NotificationDef.N_AI_AUDIO_RECORDER_STATE_CHANGE) {
            // For the recorder, voice chat and player branches, obj must be a JSONObject, but the
            // whole Message is handed to the presenter, not just its obj.
            if (param != null && param.obj instanceof JSONObject) {
                if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                    mFloatReference.get().getPresenter().dispatchRecorderActive(param);
                }
            }
        } else if (id == NotificationDef.N_AI_VOICE_CHAT_MESSAGE) {
            if (param != null && param.obj instanceof JSONObject) {
                if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                    mFloatReference.get().getPresenter().dispatchEvent(param);
                }
            }
        } else if (id == NotificationDef.N_AI_AUDIO_PLAYER_STATE_CHANGE) {
            if (param != null && param.obj instanceof JSONObject) {
                if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                    mFloatReference.get().getPresenter().dispatchRecorderReleased(param);
                }
            }
        } else if (id == NotificationDef.N_AI_RECORDER_MUTE_STATE_CHANGE) {
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                // Mute and unmute differ only in the first argument; both pass false as the
                // second.
                mFloatReference.get().getPresenter().setMute(true, false);
            }
        } else if (id == NotificationDef.N_AI_RECORDER_UNMUTE_STATE_CHANGE) {
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                mFloatReference.get().getPresenter().setMute(false, false);
            }
        } else if (id == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                // The presenter is destroyed before hideFloat, which still reaches it through the
                // reference. The reference is then cleared, so the next showFloat builds a fresh
                // button and presenter.
                mFloatReference.get().getPresenter().destroy();
                hideFloat(false);
                mFloatReference = null;
            }
        } else if (id == NotificationDef.N_ON_AI_LIVE_CREATE_SESSION) {
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                mFloatReference.get().getPresenter().closeIfShowing();
            }
        } else if (id == NotificationDef.N_ON_START_RECORD_FROM_PANEL || id == NotificationDef.N_ON_VIDEO_PLAYER_START) {

            // Debounce for both notifications: at t, t+200 and t+350 ms, the second is dropped and
            // the third is accepted, because the gap is measured from the last accepted one.
            long curTime = System.currentTimeMillis();
            if (curTime - mLastNotificationTime < 300) {
                return;
            }
            mLastNotificationTime = curTime;
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
                mFloatReference.get().getPresenter().notifyMicBusy();
            }
            // Stops playback for every entry in TtsManager's audio keys, walking them by index
            // with keyAt and then looking up each value by key.
            if (TtsManager.getAudioKeys().size() > 0) {
                for (int i = 0; i < TtsManager.getAudioKeys().size(); i++) {
                    int key = TtsManager.getAudioKeys().keyAt(i);
                    String content = TtsManager.getAudioKeys().get(key);
                    AudioPlayerManager.getInstance().stopPlaying(content, false);
                }
            }
        } else if (id == NotificationDef.N_ON_SHOW_HIDDEN_WINDOW) {
            // Hides without the hidden flag only when the shown hidden window's id equals
            // LIVE_HIDE_ID.
            if (param != null && param.obj instanceof String && TextUtils.equals((CharSequence) param.obj, LIVE_HIDE_ID)) {
                hideFloat(false);
            }
        } else if (id == NotificationDef.N_ON_RESUME_MULTI_WINDOW) {
            ViewGroup layerContainer = currentLayerContainer();
            // Acts only when the button is a direct child of the current window's layer container;
            // it is raised above its siblings and marked reopen pending.
            if (layerContainer != null && mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getParent() == layerContainer && mFloatReference.get().getPresenter() != null) {
                layerContainer.bringChildToFront(mFloatReference.get());
                mFloatReference.get().getPresenter().setReopenPending(true);
            }
        } else if (id == NotificationDef.N_ON_EXIT_MULTI_WINDOW) {
            ViewGroup layerContainer = currentLayerContainer();
            // Same condition as resume, but it only clears the pending flag and does not reorder
            // views.
            if (layerContainer != null && mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getParent() == layerContainer && mFloatReference.get().getPresenter() != null) {
                mFloatReference.get().getPresenter().setReopenPending(false);
            }
        } else if (id == NotificationDef.N_ON_AI_LIVE_SHUT_DOWN) {
            // Destroys the hidden web window first, then hides the button only if it is currently
            // showing.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_DESTROY_HIDDEN_WEB_WINDOW, 0, 0, LIVE_HIDE_ID);
            if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().isShowing()) {
                mFloatReference.get().getPresenter().hideWindow(false);
            }
        }
    }

    /** The layer container of the current window, where addLayerView puts the float button. */
    private ViewGroup currentLayerContainer() {
        // Null when there is no current window, which makes both multi-window branches skip.
        AbsWindow window = getWindowManager().getCurrentWindow();
        return window != null ? window.getLayerContainer() : null;
    }

//    hide float ball
    private void hideFloat(boolean isHidden) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, isHidden});
            return;
        }
        // isHidden is passed straight through: true from MSG_QUARK_LIVE_HIDE_FLOAT_BALL, false
        // from logout, N_ON_SHOW_HIDDEN_WINDOW and shutdown paths.
        if (mFloatReference != null && mFloatReference.get() != null && mFloatReference.get().getPresenter() != null) {
            mFloatReference.get().getPresenter().hideWindow(isHidden);
        }
    }

//   show float ball, creating it if it does not exist yet
    private void showFloat(AiLiveChatClient client, int ai_from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, client, ai_from});
            return;
        }
        AiLiveFloatCallButton floatVip;
        // On reuse the presenter keeps the client it was built with; the new client is only used
        // below to set the button's state.
        if (mFloatReference != null && mFloatReference.get() != null) {
            floatVip = mFloatReference.get();
        } else {
            floatVip = new AiLiveFloatCallButton(getContext());
            floatVip.setPresenter(new LiveChatDispatcher(floatVip, client, getWindowManager()));
            mFloatReference = new WeakReference<>(floatVip);
        }
        // Detached from any previous parent first, because adding a view that already has a parent
        // throws IllegalStateException.
        if (floatVip.getParent() != null) {
            ((ViewGroup) floatVip.getParent()).removeView(floatVip);
        }

        floatVip.setResponding(client.isPlaying());
        floatVip.setMuted(client.isMuted());
        AiLiveChatClient.LiveChatState state = client.getState();
        // Connected unless the state is shutdown or disconnected; any other state, null included,
        // counts as connected.
        floatVip.setConnected(!(state == AiLiveChatClient.LiveChatState.shutdown || state == AiLiveChatClient.LiveChatState.disconnected));

        floatVip.show();
        getWindowManager().addLayerView(floatVip);

        // ai_from travels as arg1 with LIVE_HIDE_ID, so the hidden web window is hidden once the
        // button is on screen.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_HIDE_WEB_WINDOW, ai_from, 0, LIVE_HIDE_ID);

        AiLiveChatDispatcher.getInstance().dispatchWindowState(client, 0);
    }


    @Override
    public void onPrePushWindow(AbsWindow oldWindow, AbsWindow newWindow, boolean withAanimation) {

    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow from, AbsWindow to, boolean animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, type, from, to, animation});
            return;
        }
        // On a pop, TtsManager gets the id of the window being switched to, which must be non-null
        // here.
        if (type == SwitchType.Pop) {
            TtsManager.onWindowPop(to.getID());
        }
    }
}
