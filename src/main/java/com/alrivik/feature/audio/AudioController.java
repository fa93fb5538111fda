package com.alrivik.feature.audio;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallState;
import com.alrivik.feature.audio.player.controller.IAudioPlayerController;
import com.alrivik.feature.audio.player.controller.floatpage.CloudDriveAudioPlayerControllerImp;
import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;
import com.alrivik.feature.audio.tts.TTSPlayerWebContentHelper;
import com.alrivik.feature.audio.utils.XunfeiHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.MessageBus;

/**
 * The audio player of the app: its playback (through the Flutter audio channel,
 * AudioFlutterHandler), the float page of the cloud drive player (CloudDriveAudioPlayerControllerImp),
 * the float panel (the audio float ball, AudioFloatBallManager) and the TTS of web pages.
 * <ul>
 * <li>MSG_AUDIO_CREATE sets the player up; MSG_AUDIO_EXIT stops it and takes its float page and
 * panel away;</li>
 * <li>MSG_AUDIO_START / _PAUSE / _STOP / _PREVIOUS / _NEXT, MSG_AUDIO_TTS_PLAY_PREV / _NEXT,
 * MSG_AUDIO_SEEKTO (arg1, ms) and MSG_AUDIO_SPEEDTO (msg.obj a number, or arg1 in percent) drive the
 * playback; MSG_AUDIO_GETSTATE answers the state to a ValueCallback in msg.obj;</li>
 * <li>MSG_AUDIO_SHOW_FLOAT_PAGE / _UPDATE_FLOAT_PAGE (msg.obj {Boolean, Double, Boolean}) and
 * MSG_AUDIO_HIDE_FLOAT_PAGE (msg.obj TRUE closes it for good) show the float page;
 * MSG_AUDIO_SHOW_PLAYER_PAGE opens the player;</li>
 * <li>MSG_AUDIO_SHOW_FLOATPANEL / _HIDE_FLOATPANEL / _CLOSE_FLOATPANEL (the ball's source id in
 * msg.obj, else the last one shown), MSG_AUDIO_FLOATPANEL_IS_SHOWING (answered like GETSTATE),
 * MSG_UPDATE_AUDIO_PANEL (an AudioFloatBallState) and MSG_AUDIO_PLAY_BY_FLOATPANEL handle the
 * ball;</li>
 * <li>MSG_AUDIO_PRELOAD_LIB and MSG_AUDIO_PRELOAD_COMMON_VOICE load the speech engine and its
 * default voice ahead of use; MSG_AUDIO_DO_WEB_TTS reads the current web page aloud (msg.obj the
 * entry); MSG_AUDIO_TTS_OPEN_CONTENT_PAGE / _CATEGORY_PAGE open the given page (URL or
 * WebWindowParams);</li>
 * <li>another player starting (MSG_ON_UMP_AUDIO_PLAY_START, N_ON_VIDEO_PLAYER_START) or a
 * recording from the panel (N_ON_START_RECORD_FROM_PANEL) pauses the audio; a new section or voice
 * (N_AUDIO_SECTION_CHANGE, N_AUDIO_VOICE_CHANGE, MSG_AUDIO_TTS_PLAY_UPDATE_CONNECTION,
 * MSG_AUDIO_PRE_HANDLE_NEXT_CHAPTER) or a payment (N_ON_PAY_RESULT) refreshes the float page; the
 * theme change, the logout and the video start also go to the float page's controller.</li>
 * </ul>
 */
public class AudioController extends BaseController {

    private static final String SOURCE = "msg";
    private static final String SOURCE_FLOAT_PANEL = "floatPanel";
    private static final String SOURCE_SYSTEM = "system";

    private IAudioPlayerController mPlayerController;
    /** The source id of the float panel (ball) shown last. */
    private String mFloatPanelSourceId;
    private boolean mFloatPanelShowing;
    /** What the float page was shown or updated with last ({display, duration, end}). */
    private Object[] mLastFloatPageArgs;

    @Override
    protected void onCreate(WindowEnvironment env) {
        super.onCreate(env);
        mPlayerController = new CloudDriveAudioPlayerControllerImp(env);
    }

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_AUDIO_CREATE) {
            NovelTTSKeepAliveManager.getInstance().init();
        } else if (what == MessageDef.MSG_AUDIO_EXIT) {
            AudioFlutterHandler.getInstance().pause(SOURCE);
            closeFloatPage();
            closeFloatPanel();
        } else if (what == MessageDef.MSG_AUDIO_START || what == MessageDef.MSG_AUDIO_PLAY_BY_FLOATPANEL) {
            AudioFlutterHandler.getInstance().play(what == MessageDef.MSG_AUDIO_START ? SOURCE : SOURCE_FLOAT_PANEL);
        } else if (what == MessageDef.MSG_AUDIO_PAUSE) {
            AudioFlutterHandler.getInstance().pause(SOURCE);
        } else if (what == MessageDef.MSG_AUDIO_STOP) {
            AudioFlutterHandler.getInstance().pause(SOURCE);
            closeFloatPage();
        } else if (what == MessageDef.MSG_AUDIO_PREVIOUS || what == MessageDef.MSG_AUDIO_TTS_PLAY_PREV) {
            AudioFlutterHandler.getInstance().playPrev(SOURCE);
        } else if (what == MessageDef.MSG_AUDIO_NEXT || what == MessageDef.MSG_AUDIO_TTS_PLAY_NEXT) {
            AudioFlutterHandler.getInstance().playNext(SOURCE);
        } else if (what == MessageDef.MSG_AUDIO_SEEKTO) {
            if (msg != null) {
                AudioFlutterHandler.getInstance().seekTo(SOURCE, Math.max(msg.arg1, 0));
            }
        } else if (what == MessageDef.MSG_AUDIO_SPEEDTO) {
            if (msg != null) {
                float speed = msg.obj instanceof Number ? ((Number) msg.obj).floatValue() : msg.arg1 / 100f;
                if (speed > 0) {
                    AudioFlutterHandler.getInstance().setSpeed(SOURCE, speed);
                }
            }
        } else if (what == MessageDef.MSG_AUDIO_GETSTATE) {
            if (msg != null && msg.obj instanceof ValueCallback) {
                @SuppressWarnings("unchecked")
                ValueCallback<Object> callback = (ValueCallback<Object>) msg.obj;
                AudioFlutterHandler.getInstance().getState(state -> callback.onReceiveValue(state));
            }
        } else if (what == MessageDef.MSG_AUDIO_SHOW_FLOAT_PAGE || what == MessageDef.MSG_AUDIO_UPDATE_FLOAT_PAGE) {
            if (mPlayerController != null && msg != null) {
                if (msg.obj instanceof Object[]) {
                    mLastFloatPageArgs = (Object[]) msg.obj;
                }
                mPlayerController.showPlayerController(msg);
            }
        } else if (what == MessageDef.MSG_AUDIO_HIDE_FLOAT_PAGE) {
            if (msg != null && Boolean.TRUE.equals(msg.obj)) {
                closeFloatPage();
            } else if (mPlayerController != null) {
                mPlayerController.hidePlayerController();
            }
        } else if (what == MessageDef.MSG_AUDIO_SHOW_PLAYER_PAGE) {
            AudioFlutterHandler.getInstance().onFloatBallShowPlayer();
        } else if (what == MessageDef.MSG_AUDIO_SHOW_FLOATPANEL) {
            String sourceId = msg != null && msg.obj instanceof String ? (String) msg.obj : mFloatPanelSourceId;
            if (!TextUtils.isEmpty(sourceId) && AudioFloatBallManager.isEnabled()) {
                mFloatPanelSourceId = sourceId;
                AudioFloatBallManager.show(sourceId);
                mFloatPanelShowing = true;
            }
        } else if (what == MessageDef.MSG_AUDIO_HIDE_FLOATPANEL) {
            if (!TextUtils.isEmpty(mFloatPanelSourceId)) {
                AudioFloatBallManager.hide(mFloatPanelSourceId);
            }
            mFloatPanelShowing = false;
        } else if (what == MessageDef.MSG_AUDIO_CLOSE_FLOATPANEL) {
            closeFloatPanel();
        } else if (what == MessageDef.MSG_AUDIO_FLOATPANEL_IS_SHOWING) {
            if (msg != null) {
                answer(msg, mFloatPanelShowing);
            }
        } else if (what == MessageDef.MSG_UPDATE_AUDIO_PANEL) {
            if (msg != null && msg.obj instanceof AudioFloatBallState && !TextUtils.isEmpty(mFloatPanelSourceId)) {
                AudioFloatBallManager.updateState(mFloatPanelSourceId, (AudioFloatBallState) msg.obj);
            }
        } else if (what == MessageDef.MSG_AUDIO_PRELOAD_LIB) {
            XunfeiHelper.getInstance().loadLib(null);
        } else if (what == MessageDef.MSG_AUDIO_PRELOAD_COMMON_VOICE) {
            XunfeiHelper.getInstance().preloadXunfeiDefaultRes();
        } else if (what == MessageDef.MSG_AUDIO_DO_WEB_TTS) {
            doWebTts(msg != null && msg.obj instanceof String ? (String) msg.obj : null);
        } else if (what == MessageDef.MSG_AUDIO_TTS_OPEN_CONTENT_PAGE || what == MessageDef.MSG_AUDIO_TTS_OPEN_CATEGORY_PAGE) {
            if (msg != null) {
                openPage(msg.obj);
            }
        } else if (what == MessageDef.MSG_ON_UMP_AUDIO_PLAY_START) {
            AudioFlutterHandler.getInstance().pause(SOURCE_SYSTEM);
        } else if (what == MessageDef.MSG_AUDIO_TTS_PLAY_UPDATE_CONNECTION
                || what == MessageDef.MSG_AUDIO_PRE_HANDLE_NEXT_CHAPTER) {
            refreshFloatPage();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_ON_START_RECORD_FROM_PANEL) {
            AudioFlutterHandler.getInstance().pause(SOURCE_SYSTEM);
        } else if (what == NotificationDef.N_AUDIO_SECTION_CHANGE
                || what == NotificationDef.N_AUDIO_VOICE_CHANGE
                || what == NotificationDef.N_ON_PAY_RESULT) {
            refreshFloatPage();
        } else if (what == NotificationDef.N_THEME_CHANGE
                || what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS
                || what == NotificationDef.N_ON_VIDEO_PLAYER_START) {
            if (what == NotificationDef.N_ON_VIDEO_PLAYER_START) {
                AudioFlutterHandler.getInstance().pause(SOURCE_SYSTEM);
            }
            if (mPlayerController != null) {
                mPlayerController.onNotification(what, msg);
            }
        }
    }

    /** Updates the float page with the args it was shown with last; nothing before it showed. */
    private void refreshFloatPage() {
        if (mPlayerController == null || mLastFloatPageArgs == null) {
            return;
        }
        Message update = Message.obtain();
        update.what = MessageDef.MSG_AUDIO_UPDATE_FLOAT_PAGE;
        update.obj = mLastFloatPageArgs;
        mPlayerController.showPlayerController(update);
        update.recycle();
    }

    private void closeFloatPage() {
        mLastFloatPageArgs = null;
        if (mPlayerController != null) {
            mPlayerController.destroyPlayerController();
        }
    }

    private void closeFloatPanel() {
        if (!TextUtils.isEmpty(mFloatPanelSourceId)) {
            AudioFloatBallManager.destroy(mFloatPanelSourceId);
        }
        mFloatPanelShowing = false;
    }

    /** Reads the current web page aloud. */
    private void doWebTts(String entry) {
        WindowManager2 wm = getWindowManager();
        AbsWindow window = wm == null ? null : wm.getCurrentWindow();
        if (window instanceof WebWindow && TTSPlayerWebContentHelper.needHandle()) {
            WebWindow webWindow = (WebWindow) window;
            TTSPlayerWebContentHelper.doTTSInCommonWeb(webWindow.getWebView(), webWindow.getID(),
                    TextUtils.isEmpty(entry) ? "web_tts" : entry);
        }
    }

    private static void openPage(Object page) {
        WebWindowParams params = null;
        if (page instanceof WebWindowParams) {
            params = (WebWindowParams) page;
        } else if (page instanceof String && !TextUtils.isEmpty((String) page)) {
            params = new WebWindowParams();
            params.tabId = (String) page;
        }
        if (params != null) {
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
    }

    /** A callback in the message gets the value; otherwise the value goes back in the message. */
    @SuppressWarnings("unchecked")
    private static void answer(Message msg, Object value) {
        if (msg.obj instanceof ValueCallback) {
            ((ValueCallback<Object>) msg.obj).onReceiveValue(value);
        } else {
            msg.obj = value;
        }
    }
}
