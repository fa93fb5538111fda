/*
 * Runs one voice chat session for a single client id, linking a LiveChatSession (server events and
 * requests), the shared audio recorder, the TTS audio player and, when the transport is "artc", an
 * embedded RTC view. Server callbacks move a LiveChatState value (idle, connected, chatting,
 * disconnected, shutdown) that gates sending audio and starting or resuming recording. Microphone
 * data reaches the server either directly from the recorder or through the AEC mixer, which is fed
 * TTS PCM as reference and mic chunks as capture. The ttsEndPending and playerCompletePending
 * flags defer recording until the player reports completion. createSession must come first,
 * because it builds the LiveChatSession that most other methods use, and shutdownSession tears it
 * down.
 */
package com.alrivik.feature.livechat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.base.live.chat.AuthProvider;
import com.uc.base.live.chat.LiveChat;
import com.uc.base.live.chat.LiveChat.Meta;
import com.uc.base.live.chat.LiveChat.Status;
import com.uc.base.live.chat.LiveChatBlobJni;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.livechat.aec.MixedDataCallback;
import com.alrivik.feature.livechat.aec.ResultDataCallback;
import com.alrivik.feature.livechat.artc.AISyroRoJoinChannelCallback;
import com.alrivik.feature.livechat.audioplayer.AiLiveAudioPlayState;
import com.alrivik.feature.livechat.audioplayer.AudioPlayRequest;
import com.alrivik.feature.livechat.audioplayer.AudioPlayerManager;
import com.alrivik.feature.livechat.audioplayer.AudioTrackConfig;
import com.alrivik.feature.livechat.base.AudioEventCollector;
import com.alrivik.feature.livechat.debug.TTSDebugWindowHelper;
import com.alrivik.feature.livechat.recorder.RecorderCallback;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.aec.AecAlgorithmManager;
import app.aec.AecAudioMixer;
import app.aec.AecMixerRegistry;
import appcontext.AppContextHolder;
import app.syroro.EmbedViewProvider;
import java.io.ByteArrayOutputStream;
import com.uc.base.live.chat.LiveChatListener;
import com.uc.base.live.chat.LiveChatSession;
import codec.UrlEncoder;
import app.io.IoUtils;
import net.lanvotro.NetStateNotifier;
import player.TtsPlayCallback;
import audio.recorder.LiveAudioRecorderManager;
import app.livechat.trace.TtsTraceReporter;
import urlsign.UrlSigner;
import livechat.util.AudioFocusListener;
import livechat.util.LiveChatNoticeHelper;
import livechat.util.TelephonyCallStateMonitor;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements LiveChatListener, so the LiveChatSession built in createSession calls back into the
 * on* methods. Most of them end by forwarding the raw event to AiLiveChatDispatcher.
 */
public class AiLiveChatClient implements LiveChatListener {
    private static final String TAG = "AiLiveChatClient";

    /**
     * Null before createSession and after shutdownSession. Every method that sends a request
     * checks for null first, except updateSession, which calls update directly.
     */
    private volatile LiveChatSession liveChatSession;

    private final Context context;

    /**
     * 客户端生成的会话id
     */
    private final String clientSessionId;
    /**
     * 服务端生成的会话id
     */
    private String serverSessionId;
    /**
     * 会话状态监听
     */
    private AiLiveChatManager.ClientStateListener sessionRegistry;

    /**
     * Watches phone call state. createSession starts it with phoneCallListener and releaseSession
     * stops it.
     */
    private final TelephonyCallStateMonitor audioFocusHelper;
    private final TelephonyCallStateMonitor.CallStateCallback phoneCallListener;
    /**
     * tts播放结束后是否需要恢复录音
     */
    private final AtomicBoolean ttsEndPending = new AtomicBoolean();
    /**
     * 播放完成后是否需要开始录音
     */
    private final AtomicBoolean playerCompletePending = new AtomicBoolean();
    /**
     * 语音交互的业务调用 mute() 方法后，置为true
     */
    private final AtomicBoolean muted = new AtomicBoolean();

    /**
     * TTS播放是否静音
     */
    private final AtomicBoolean playerMuted = new AtomicBoolean();
    /**
     * True when recording may start or resume. onCompleted only runs the pending record
     * transitions while it is set. onResponseStarted clears it for clients the manager does not
     * report ready, and onResponse sets it again.
     */
    private final AtomicBoolean recordEnabled = new AtomicBoolean();
    /**
     * Set by onResponseStarted and cleared by onResponse, interruptResponse, focus loss and
     * release. onResponseTts plays no audio while it is false, so chunks that arrive after an
     * interrupt are dropped.
     */
    private final AtomicBoolean responseInProgress = new AtomicBoolean();

    /**
     * Atomic because server callbacks, player callbacks and recorder callbacks may read it from
     * different threads. isActive only treats shutdown as inactive.
     */
    private final AtomicReference<LiveChatState> state = new AtomicReference<>(LiveChatState.idle);
    /**
     * 是否丢失了音频焦点
     */
    private final AtomicBoolean lostAudioFocus = new AtomicBoolean();
    /**
     * Passed to the keep-alive service calls in createSession and releaseSession.
     */
    private final AtomicBoolean speakerEnabled = new AtomicBoolean();
    /**
     * 是否开启了vad打断
     */
    private final AtomicBoolean vadInterruptOpened = new AtomicBoolean();
    /**
     * Only stored and returned by its getter and setter. Nothing in this class reads it.
     */
    private int sequence = 0;
    /**
     * Receives playback events for this client's TTS stream. It reports play events to the server
     * and restarts recording when playback completes.
     */
    @NonNull
    private final TtsPlayCallback ttsPlayerCallback;
    @NonNull
    private final RecorderCallback recorderCallback;
    @NonNull
    private final MixedDataCallback mixedDataCallback;
    /**
     * Given to the LiveChatSession through setHandler, so that session's callbacks are delivered
     * on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These three times hold SystemClock.elapsedRealtime values. They limit ASR deletes,
     * response-message deletes and TTS deltas to one dispatch per 50 ms. onResponse resets all
     * three to 0.
     */
    private long lastAsrEventTime = 0;
    private long lastResponseEventTime = 0;
    private long lastTtsDeltaTime = 0;
    /**
     * eventSeq is handed out by nextEventSeq. requestSeq numbers the ids built by nextRequestId.
     * shutdownSession resets both to 0.
     */
    private final AtomicLong eventSeq = new AtomicLong();
    private final AtomicLong requestSeq = new AtomicLong();
    /**
     * When set, handleStarted plays the welcome audio before recording starts, and clears the
     * flag.
     */
    private final AtomicBoolean pendingStartChat = new AtomicBoolean();
    /**
     * When set, handleStarted leaves the server muted and does not record, and createSession does
     * not activate the audio event collector. tryManualBeginChat later does both and clears the
     * flag.
     */
    private final AtomicBoolean manualBeginChat = new AtomicBoolean();
    /**
     * When set, onResponseStarted does not pause recording, even for clients the manager does not
     * report ready.
     */
    private final AtomicBoolean skipAutoResponse = new AtomicBoolean();
    //服务端vad打断是否开启
    private final AtomicBoolean supportVadInterrupt = new AtomicBoolean();
    /**
     * Replaced by the "session_type" value on every updateSession call, even when that key is
     * missing. isAudioVideoCall compares it with "AUDIO_VIDEO_CALL".
     */
    private String sessionType = "AUDIO_CALL";
    /**
     * Defaults to "quark_ws". createSession and onStarted replace it only with a value that has at
     * least one non-whitespace character, and isArtcTransport matches only the exact text "artc".
     */
    private String transportType = "quark_ws";
    /**
     * Format used to play server TTS. onStarted and onReStarted rebuild it from a positive
     * tts_sample_rate. The welcome audio always uses PCM_16K, whatever this is set to.
     */
    private AudioTrackConfig.Format ttsFormat = AudioTrackConfig.Format.PCM_16K;
    @NonNull
    private final AudioEventCollector audioEventCollector;
    /**
     * 收到服务端播放tts事件中的 msg_id
     */
    private volatile String currentMessageId = "";
    /**
     * msg_id of the last ASR event. onASR compares against it to spot a new utterance, so playback
     * is cut once per utterance and not on every partial result.
     */
    private volatile String lastAsrMessageId = "";
    /**
     * Set in joinChannel just before the RTC join. getJoinStartTime returns it so elapsed join
     * time can be measured.
     */
    private long joinStartTime = 0;

    /**
     * Only logs changes. It is added in createSession and removed in releaseSession.
     */
    private final NetStateNotifier.NetStateListener netStateListener = new NetStateNotifier.NetStateListener() {
        @Override
        public void onNetStateChanged(boolean isConnected, boolean isRTTEnabled) {
            ULog.d(TAG, "onNetStateChanged: isConnected=" + isConnected);
        }
    };

    /**
     * The constructor only builds the listeners and callbacks. No audio, network or telephony work
     * starts until createSession.
     */
    public AiLiveChatClient(@NonNull Context context, @NonNull String clientSessionId) {
        this.context = context;
        this.clientSessionId = clientSessionId;
        audioFocusHelper = new TelephonyCallStateMonitor(context);
        // Gaining focus only sets recordEnabled and does not restart recording. Every kind of
        // loss, including ducking and unplugged headphones, goes through handleLostAudioFocus.
        AudioFocusListener audioFocusListener = new AudioFocusListener() {
            @Override
            public void onGainFocus() {
                ULog.i(TAG, "onGainFocus " + clientSessionId);
                recordEnabled.set(true);
            }

            @Override
            public void onTransientLossFocus() {
                ULog.i(TAG, "onTransientLossFocus " + clientSessionId);
                handleLostAudioFocus("onTransientLossFocus");
            }

            @Override
            public void onLossFocus() {
                ULog.i(TAG, "onLossFocus " + clientSessionId);
                handleLostAudioFocus("onLossFocus");
            }

            @Override
            public void onHeadphonePluck() {
                ULog.i(TAG, "onHeadphonePluck " + clientSessionId);
                handleLostAudioFocus("onHeadphonePluck");
            }

            @Override
            public void onDuckLossFocus() {
                ULog.i(TAG, "onDuckLossFocus " + clientSessionId);
                handleLostAudioFocus("onDuckLossFocus");
            }
        };
        // The collector owns the focus listener. resumeRecordTask and unmuteAndResume later call
        // its requestAudioFocus after a loss.
        audioEventCollector = new AudioEventCollector(context, audioFocusListener);

        /*** 电话状态监听 ***/
        phoneCallListener = new TelephonyCallStateMonitor.CallStateCallback() {
            @Override
            public void onCallStarted() {
                // An incoming or outgoing call is treated as full focus loss. When the call ends,
                // recordEnabled is set again, but recording is not restarted here.
                handleLostAudioFocus("onPhoneCall");
            }

            @Override
            public void onCallEnded() {
                recordEnabled.set(true);
            }
        };

        ttsPlayerCallback = new TtsPlayCallback() {
            @Override
            public void onPlaying(String streamId) {
                AiLiveChatDispatcher.getInstance().dispatchAudioPlayerState(AiLiveChatClient.this, AiLiveAudioPlayState.playing);
            }

            // Reports status "0" for the current message whatever the client state. After that,
            // everything is skipped once the client is shut down.
            @Override
            public void onCompleted(String streamId) {
                ULog.i(TAG, "playComplete sessionId=" + streamId);
                HashMap<String, String> extParams = new HashMap<>();
                extParams.put("sub_event_type", "user.tts.play");
                extParams.put("message_id", currentMessageId);
                extParams.put("sid", serverSessionId);
                extParams.put("status", "0");
                reportEvent(extParams);
                TtsTraceReporter.INSTANCE.onPlayEnded(streamId, serverSessionId, currentMessageId);
                if (!isActive()) {
                    return;
                }
                // For clients the manager reports ready, the player stream is also stopped
                // explicitly when it completes.
                if (AiLiveChatManager.getInstance().isClientReady(clientSessionId)) {
                    AudioPlayerManager.getInstance().stop(clientSessionId);
                }
                // ttsEndPending takes priority and resumes a paused record task, while
                // playerCompletePending starts a new one. Only one runs per completion, and each
                // flag is cleared before its action so a later completion does not repeat it.
                if (recordEnabled.get()) {
                    if (ttsEndPending.get()) {
                        ttsEndPending.set(false);
                        resumeRecordTask("tts-player-end");
                    } else if (playerCompletePending.get()) {
                        playerCompletePending.set(false);
                        startRecordTask("player-complete");
                    }
                    AiLiveChatDispatcher.getInstance().dispatchAudioPlayerState(AiLiveChatClient.this, AiLiveAudioPlayState.idle);
                }
            }

            // Clears currentMessageId, so onMessage stops matching tts.update events for the
            // finished message.
            @Override
            public void onDestroyed(String streamId) {
                currentMessageId = "";
                AiLiveChatDispatcher.getInstance().dispatchAudioPlayerState(AiLiveChatClient.this, AiLiveAudioPlayState.destroy);
            }

            @Override
            public void onResumed(String streamId, boolean vad) {
                AiLiveChatDispatcher.getInstance().dispatchAudioPlayerState(AiLiveChatClient.this, AiLiveAudioPlayState.playing);
            }

            // Reports status "1" for the current message, matching the "0" sent from onCompleted
            // and from onASR when it interrupts.
            @Override
            public void onStarted(String streamId, int sampleRate, String frameFormat) {
                HashMap<String, String> extParams = new HashMap<>();
                extParams.put("sub_event_type", "user.tts.play");
                extParams.put("message_id", currentMessageId);
                extParams.put("sid", serverSessionId);
                extParams.put("status", "1");
                reportEvent(extParams);
                TtsTraceReporter.INSTANCE.onPlayStarted(streamId, serverSessionId, currentMessageId, sampleRate, frameFormat);
            }

            @Override
            public void onPaused(String streamId, boolean vad) {
                AiLiveChatDispatcher.getInstance().dispatchAudioPlayerState(AiLiveChatClient.this, AiLiveAudioPlayState.pause);
                // Pausing playback also pauses the AEC stream with the same id, so the reference
                // signal does not run ahead of the speaker.
                AecMixerRegistry.getInstance().pause(streamId);
            }

            // After the audio track is rebuilt, a capture restart resumes the mixer with the new
            // output latency, and a playback-only restart rebuilds it. TTS is restarted in either
            // case. If neither flag is set, nothing happens.
            @Override
            public void onTrackRebuilt(String streamId, long outputLatencyMs, boolean restartCapture, boolean restartPlayback) {
                if (restartCapture) {
                    AecMixerRegistry.getInstance().resume(streamId, outputLatencyMs);
                    AecMixerRegistry.getInstance().startTts(streamId);
                } else if (restartPlayback) {
                    AecMixerRegistry.getInstance().rebuild(streamId, outputLatencyMs);
                    AecMixerRegistry.getInstance().startTts(streamId);
                }
            }

            @Override
            public void onPcmData(String streamId, byte[] data, boolean vadMuted) {
                // Each PCM chunk the player outputs is fed to the mixer as the echo reference for
                // the captured mic audio.
                AecMixerRegistry.getInstance().feedReference(streamId, data);
            }
        };

        // Recorder states sent to the dispatcher in this class: 0 session started, 1 recording or
        // resumed, 2 paused, 3 stopped, -1 error or focus failure.
        recorderCallback = new RecorderCallback() {
            @Override
            public void onStartRecord(String clientSessionId) {
                // A successful start clears lostAudioFocus, and a recorder error sets it. The next
                // resumeRecordTask will then ask for focus again and start a fresh task.
                lostAudioFocus.set(false);
                AiLiveChatDispatcher.getInstance().dispatchRecorderState(AiLiveChatClient.this, 1);
            }

            @Override
            public void onPauseRecord(String clientSessionId) {
                AiLiveChatDispatcher.getInstance().dispatchRecorderState(AiLiveChatClient.this, 2);
            }

            @Override
            public void onResumeRecord(String clientSessionId) {
                AiLiveChatDispatcher.getInstance().dispatchRecorderState(AiLiveChatClient.this, 1);
            }

            @Override
            public void onStopRecord(String clientSessionId) {
                AiLiveChatDispatcher.getInstance().dispatchRecorderState(AiLiveChatClient.this, 3);
            }

            @Override
            public void notifyMaxRecordTimeReached(String clientSessionId, long recordBeginTimestamp) {

            }

            @Override
            public void onError(String clientSessionId, int errorCode, String errorMsg) {
                lostAudioFocus.set(true);
                AiLiveChatDispatcher.getInstance().dispatchRecorderState(AiLiveChatClient.this, -1);
            }

            // Raw recorder data goes straight to the server with muted=false. AEC-processed audio
            // arrives separately through mixedDataCallback with muted=true.
            @Override
            public void onDataUpdated(String clientSessionId, byte[] data) {
                sendAudio(data, false);
            }

            // Mic chunks are also given to the mixer as capture input. The mixer only uses them
            // after AecMixerRegistry.start is called for this client.
            @Override
            public void onChunkRecorded(String clientSessionId, byte[] data, boolean hasVoice) {
                AecMixerRegistry.getInstance().feedCapture(clientSessionId, data);
            }

            @Override
            public void onAudioRmsDBChanged(String clientSessionId, double value) {
                // Rounds to two decimals: 12.3456 becomes 1234.56, which rounds to 1235 and is
                // divided back to 12.35F.
                AiLiveChatDispatcher.getInstance().dispatchRmsDbChange(AiLiveChatClient.this, Math.round(value * 100.0) / 100.0F);
            }
        };

        // Mixed frames go through AecAlgorithmManager, which returns separate left and right
        // channel buffers. These are interleaved and sent with muted=true. If either channel, or
        // the interleaved result, is null, the frame is dropped.
        mixedDataCallback = new MixedDataCallback() {
            @Override
            public void onMixedData(@NotNull String streamId, boolean sendAep, float rms, byte[] pcmData) {
                AecAlgorithmManager.INSTANCE.processAudio(AppContextHolder.getContext(), pcmData, sendAep, rms, new ResultDataCallback() {
                    @Override
                    public void onResult(byte[] leftChannelData, byte[] rightChannelData) {
                        if (leftChannelData != null && rightChannelData != null) {
                            byte[] audioData = AecAudioMixer.interleave(leftChannelData, rightChannelData);
                            if (audioData != null) {
                                AiLiveChatClient.this.sendAudio(audioData, true);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Checks the exact transport string, so a value with extra spaces is not treated as artc.
     */
    private boolean isArtcTransport() {
        return "artc".equals(transportType);
    }

    private boolean isAudioVideoCall() {
        return "AUDIO_VIDEO_CALL".equals(sessionType);
    }

    /**
     * Static and passed the client, so runnables built outside this class can complete a start.
     * Recording starts on one of four paths: after current playback completes, not until
     * tryManualBeginChat, after the welcome audio, or at once.
     */
    public static void handleStarted(AiLiveChatClient aiLiveChatClient, LiveChat.Meta meta) {
        aiLiveChatClient.setState(LiveChatState.chatting);
        aiLiveChatClient.sessionRegistry.onClientReleased(aiLiveChatClient.clientSessionId);
        ULog.i(TAG, "onStarted serverSessionId=" + aiLiveChatClient.serverSessionId + ", clientSessionId=" + aiLiveChatClient.clientSessionId);
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(aiLiveChatClient, "onStarted", null, meta);
        AiLiveChatDispatcher.getInstance().dispatchRecorderState(aiLiveChatClient, 0);

        aiLiveChatClient.recordEnabled.set(true);

        // Audio still playing from before the session started is allowed to finish.
        // playerCompletePending makes onCompleted start recording afterwards.
        if (AudioPlayerManager.getInstance().isPlaying(aiLiveChatClient.clientSessionId)) {
            aiLiveChatClient.playerCompletePending.set(true);
            ULog.i(TAG, "onStarted 播放完成后开始录音");
        } else if (aiLiveChatClient.manualBeginChat.get()) {
            ULog.i(TAG, "onStarted 业务手动触发才开始录音");
            if (null != aiLiveChatClient.liveChatSession) {
                String requestId = aiLiveChatClient.nextRequestId("mute");
                ULog.i(TAG, "mute reqId=" + requestId);
                aiLiveChatClient.liveChatSession.mute(requestId);
            }
        } else if (aiLiveChatClient.pendingStartChat.get()) {
            aiLiveChatClient.pendingStartChat.set(false);
            aiLiveChatClient.playerCompletePending.set(true);
            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    aiLiveChatClient.sayWelcome();
                }
            });
        } else {
            // On this path, startRecordTask unmutes the server and starts the AEC mixer for
            // clients the manager reports ready.
            aiLiveChatClient.startRecordTask("onStarted");
        }
    }

    /**
     * Same as handleStarted, but without the manual-begin and welcome paths. A restart either
     * waits for playback to finish or starts recording at once.
     */
    public static void handleReStarted(AiLiveChatClient aiLiveChatClient, LiveChat.Meta meta) {
        aiLiveChatClient.setState(LiveChatState.chatting);
        aiLiveChatClient.sessionRegistry.onClientReleased(aiLiveChatClient.clientSessionId);
        ULog.i(TAG, "onReStarted serverSessionId=" + aiLiveChatClient.serverSessionId + ", clientSessionId=" + aiLiveChatClient.clientSessionId);
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(aiLiveChatClient, "onRestarted", null, meta);
        AiLiveChatDispatcher.getInstance().dispatchRecorderState(aiLiveChatClient, 0);
        aiLiveChatClient.recordEnabled.set(true);
        if (AudioPlayerManager.getInstance().isPlaying(aiLiveChatClient.clientSessionId)) {
            aiLiveChatClient.playerCompletePending.set(true);
            ULog.i(TAG, "onReStarted 播放完成后开始录音");
        } else {
            aiLiveChatClient.startRecordTask("onReStarted");
        }
    }

    /**
     * Leaves the client in a quiet state. Recording and playback stop, the response is treated as
     * over, and both pending flags are cleared so a late player completion cannot start recording
     * again. The server is muted as well.
     */
    public void handleLostAudioFocus(String reason) {
        ULog.i(TAG, "handleLostAudioFocus reason=" + reason);
        lostAudioFocus.set(true);
        // Calls stopAllRecordTask and stopAll, not the per-client stop calls used elsewhere in
        // this class.
        LiveAudioRecorderManager.getInstance().stopAllRecordTask();
        AudioPlayerManager.getInstance().stopAll();
        responseInProgress.set(false);
        ttsEndPending.set(false);
        playerCompletePending.set(false);

        if (null != liveChatSession) {
            String requestId = nextRequestId("mute");
            ULog.i(TAG, "mute reqId=" + requestId);
            liveChatSession.mute(requestId);
        }
        AiLiveChatDispatcher.getInstance().dispatchAudioFocusMiss(this, reason);
    }

    /**
     * Continues a paused record task after TTS, an interrupt or an unmute. It skips when the
     * client is shut down or disconnected, and re-sends mute when the user has muted.
     */
    private void resumeRecordTask(String reason) {
        ULog.i(TAG, "resumeRecordTask reason=" + reason + ", serverSessionId=" + serverSessionId + ", clientSessionId=" + clientSessionId);
        if (!isActive() || getState() == LiveChatState.disconnected) {
            ULog.i(TAG, "resumeRecordTask skip, current client is not active, reason=" + reason);
            return;
        }
        if (muted.get()) {
            ULog.i(TAG, "resumeRecordTask skip, current is mute state, reason=" + reason);
            if (null != liveChatSession) {
                String requestId = nextRequestId("mute");
                ULog.i(TAG, "mute reqId=" + requestId);
                liveChatSession.mute(requestId);
            }
            return;
        }
        // After focus loss, the earlier task was stopped by handleLostAudioFocus, so focus is
        // requested again and a new task is started instead of resuming. Any result other than 1
        // is treated as failure and reported as recorder state -1.
        if (lostAudioFocus.get()) {
            if (1 != audioEventCollector.requestAudioFocus()) {
                ULog.i(TAG, "resumeRecordTask skip, current is lost focus, reason=" + reason);
                AiLiveChatDispatcher.getInstance().dispatchRecorderState(this, -1);
                return;
            }
            recordEnabled.set(true);
            lostAudioFocus.set(false);
            startRecordTask("resume-audio-focus");
            return;
        }
        if (null != liveChatSession) {
            String requestId = nextRequestId("unmute");
            ULog.i(TAG, "unmute reqId=" + requestId);
            liveChatSession.unmute(requestId);
        }
        // Only clients the manager does not report ready stop the player before recording. The
        // others keep playing while the mic runs.
        if (!AiLiveChatManager.getInstance().isClientReady(clientSessionId)) {
            AudioPlayerManager.getInstance().stop(clientSessionId);
        }
        //需要设置静音为false
        updateRecordingState(false);
        // Also clears artc audio mute first (the step just before), so a resumed task is not sent
        // muted.
        LiveAudioRecorderManager.getInstance().resumeRecordTask(clientSessionId, reason);
    }

    /**
     * Unlike resumeRecordTask, this does not check for the disconnected state or for focus loss.
     * It re-sends mute and returns when the user has muted.
     */
    private void startRecordTask(String reason) {
        if (!isActive()) {
            ULog.i(TAG, "startRecordTask skip, current client is not active, reason=" + reason);
            return;
        }
        if (muted.get()) {
            ULog.i(TAG, "startRecordTask skip, current is mute state, reason=" + reason);
            if (null != liveChatSession) {
                String requestId = nextRequestId("mute");
                ULog.i(TAG, "mute reqId=" + requestId);
                liveChatSession.mute(requestId);
            }
            return;
        }
        if (null != liveChatSession) {
            String requestId = nextRequestId("unmute");
            ULog.i(TAG, "unmute reqId=" + requestId);
            liveChatSession.unmute(requestId);
        }
        if (!AiLiveChatManager.getInstance().isClientReady(clientSessionId)) {
            AudioPlayerManager.getInstance().stop(clientSessionId);
        }
        //需要设置静音为false
        updateRecordingState(false);
        // The AEC mixer starts only for clients the manager reports ready. It starts whatever
        // recordResult is, while lostAudioFocus is cleared only when the start succeeds.
        boolean recordResult = LiveAudioRecorderManager.getInstance().startRecordTask(context, clientSessionId, recorderCallback);
        if (AiLiveChatManager.getInstance().isClientReady(clientSessionId)) {
            AecMixerRegistry.getInstance().start(clientSessionId, mixedDataCallback);
        }
        if (recordResult) {
            lostAudioFocus.set(false);
        }
        ULog.i(TAG, "onStarted startRecordTask result=" + recordResult + ", reason=" + reason);
    }

    /**
     * Pauses rather than stops the local record task, so resumeRecordTask can continue it. It
     * mutes both the artc audio and the server session.
     */
    private void requestMute(String reason) {
        LiveAudioRecorderManager.getInstance().pauseRecordTask(clientSessionId, reason);
        // 设置静音为true
        updateRecordingState(true);
        if (null != liveChatSession) {
            String requestId = nextRequestId("mute");
            ULog.i(TAG, "mute reqId=" + requestId);
            liveChatSession.mute(requestId);
        }
    }

    /**
     * Gives the dispatcher's status text: START is "started", DELTA "delta", DELETE "delete", END
     * "ended", and any other status is null.
     */
    private String statusName(LiveChat.Status status) {
        return (LiveChat.Status.DELTA == status) ? "delta"
                : ((LiveChat.Status.START == status) ? "started"
                : ((LiveChat.Status.DELETE == status) ? "delete"
                : ((LiveChat.Status.END == status) ? "ended" : null)));
    }

    private void setState(LiveChatState newState) {
        state.set(newState);
    }

    /**
     * Example: the third request for client "abc" is "mute_abc_3". The counter is shared by all
     * commands and reset in shutdownSession.
     */
    private String nextRequestId(String command) {
        return command + "_" + clientSessionId + "_" + requestSeq.incrementAndGet();
    }

    /**
     * Has an effect only on artc, where mic audio goes through the RTC view. On the websocket
     * transport, muting is done only by the session's mute and unmute requests.
     */
    private void updateRecordingState(boolean isMuted) {
        if (isArtcTransport()) {
            EmbedViewProvider.INSTANCE.setAudioMuted(clientSessionId, isMuted);
        }
    }

    /**
     * A null config joins with an empty token and channel id. The client's ready flag is passed
     * along, and the callback is handed to RtcJoinChannelCallback together with this client.
     */
    private void joinChannel(JSONObject config, @NonNull Runnable callback) {
        joinStartTime = System.currentTimeMillis();
        String token = config == null ? "" : config.optString("token");
        String callId = config == null ? "" : config.optString("channel_id");
        AISyroRoJoinChannelCallback rtcCallback = new RtcJoinChannelCallback(this, callback);
        EmbedViewProvider.INSTANCE.joinRtcChannel(
                clientSessionId,
                token,
                AiLiveChatManager.getInstance().isClientReady(clientSessionId),
                callId,
                rtcCallback
        );
    }

    /**
     * Null-safe text form of a Meta for log lines. It returns null for a null meta.
     */
    private String metaToString(LiveChat.Meta liveChatMeta) {
        if (liveChatMeta == null) {
            return null;
        }
        return "{" +
                "id=" + liveChatMeta.getId() +
                ", type=" + liveChatMeta.getType() +
                ", cid=" + liveChatMeta.getCid() +
                ", time=" + liveChatMeta.getTime() +
                ", status=" + liveChatMeta.getStatus() +
                ", message=" + liveChatMeta.getMessage() +
                ", data=" + liveChatMeta.getData() +
                '}';
    }

    /**
     * Resets the response and recording flags, picks the transport, builds a new LiveChatSession
     * and starts it, then starts the keep-alive, phone, network and audio-event listeners. The
     * given config map is also changed in place.
     */
    public void createSession(String callerUrl, Map<String, String> config) {
        ULog.i(TAG, "createSession config=" + config + ", callerUrl=" + callerUrl);
        ttsEndPending.set(false);
        playerCompletePending.set(false);
        responseInProgress.set(false);
        recordEnabled.set(false);

        // Only an "up_stream" value with a non-whitespace character replaces the default
        // transport. An empty or all-space value keeps the default, and a missing key does too.
        String upStream = config.get("up_stream");
        if (upStream != null) {
            int len = upStream.length();
            int codePoint;
            for (int offset = 0; offset < len; offset += Character.charCount(codePoint)) {
                codePoint = upStream.codePointAt(offset);
                if (!Character.isWhitespace(codePoint)) {
                    transportType = upStream;
                    break;
                }
            }
        }
        // On artc, recording state comes from the RTC view, so a listener is registered for this
        // client id before the session starts.
        if (isArtcTransport()) {
            VideoRecordStateListener stateListener = new VideoRecordStateListener(this);
            EmbedViewProvider.INSTANCE.registerRecordStateListener(clientSessionId, stateListener);
        }

        // The session pulls the URL, caller, params, config and auth from this provider when it
        // needs them. getUrl calls getRequestUrl, so the URL is built at that time.
        LiveChatSession.RequestProvider request = new LiveChatSession.RequestProvider() {
            @Override
            public String getUrl() {
                return getRequestUrl();
            }

            @Override
            public String getCallerUrl() {
                return callerUrl;
            }

            // Builds a new map on every call, with device id, platform id, OS and app version.
            @Override
            public Map<String, String> getCommonParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("ut", StatUtils.getUtdid(false));
                params.put("pf", DeviceInfo3.ScreenUtilHelper.getPfid());
                params.put("fr", "android");
                params.put("ve", SoftInfo.getVersionName());
                return params;
            }

            @Override
            public Map<String, String> getSessionConfig() {
                return config;
            }

            @Override
            public AuthProvider getAuthProvider() {
                // The timestamp is taken once per getAuthProvider call, so getSign and
                // getTimestamp return values that belong together.
                String timestamp = String.valueOf(System.currentTimeMillis());
                return new AuthProvider() {
                    @Override
                    public String getUcid() {
                        return AccountManager.getInstance().getUid();
                    }

                    @Override
                    public String getSign() {
                        return AccountManager.getInstance().createSignWithTime(timestamp);
                    }

                    @Override
                    public String getTimestamp() {
                        return timestamp;
                    }
                };
            }
        };
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatManager", "createSession");
        liveChatSession = new LiveChatSession(request, this);
        liveChatSession.setHandler(mainHandler);

        // These config changes happen after the provider above captured the same map, so
        // getSessionConfig returns the changed values too.
        config.put("input_audio_channel_type", "asr_vad");
        // VAD interrupt is requested only when the caller asked for "1" and the manager reports
        // AEC ready. Otherwise "0" is sent.
        boolean openVadInterrupt = "1".equals(config.get("support_vad_interrupt")) && AiLiveChatManager.getInstance().isAecReady();
        config.put("support_vad_interrupt", openVadInterrupt ? "1" : "0");
        // The whole config is also sent as an event request on the new session.
        reportEvent(config);

        // sessionEstablished is false here, so only the open_vad_interrupt switch and the session
        // type are recorded before start, and recording is not changed.
        updateSession(config, false, false);
        liveChatSession.start();

        Bundle param = new Bundle();
        param.putBoolean("isChatting", true);
        param.putString("chatSessionId", clientSessionId);

        // Runs after start. On a manual-begin session the audio event collector is started but not
        // activated, and tryManualBeginChat activates it later.
        LiveChatNoticeHelper.startKeepAliveService(param, speakerEnabled.get());
        audioFocusHelper.startListening(phoneCallListener);
        NetStateNotifier.getInstance().addListener(netStateListener, false);
        audioEventCollector.start();
        if (!manualBeginChat.get()) {
            audioEventCollector.activate();
        }
        TTSDebugWindowHelper.INSTANCE.showDebugWindowAsync(context);
    }

    /**
     * Shuts down without keeping the canvas on its last frame.
     */
    public void shutdown() {
        shutdownSession(false);
    }

    /**
     * @param stayOnLastFrame 画布是否保持在最后一帧
     */
    public void shutdownSession(boolean stayOnLastFrame) {
        ULog.i(TAG, "shutdown serverSessionId=" + serverSessionId + ", clientSessionId=" + clientSessionId + ", stayOnLastFrame=" + stayOnLastFrame);
        long startTime = System.currentTimeMillis();
        // Local audio, the RTC view and the listeners are released first. Then the server is told
        // to shut down, and the session is dropped so later sends and reports do nothing.
        releaseSession(stayOnLastFrame);
        long endTime = System.currentTimeMillis();
        if (null != liveChatSession) {
            String requestId = nextRequestId("shutdown");
            ULog.i(TAG, "shutdown reqId=" + requestId);
            liveChatSession.shutdown(requestId);
            liveChatSession = null;
        }

        // Counters restart only after the shutdown request has used the last id.
        eventSeq.set(0);
        requestSeq.set(0);

        // The registry is null-checked here, while handleStarted, handleReStarted and onEnded call
        // it directly.
        if (null != sessionRegistry) {
            sessionRegistry.onClientClosed(clientSessionId);
        }
    }

    /**
     * Undoes what createSession set up but leaves liveChatSession alone. onError uses it this way,
     * so the client stops locally while the session object stays.
     */
    public void releaseSession(boolean stayOnLastFrame) {
        recordEnabled.set(false);
        lostAudioFocus.set(false);
        responseInProgress.set(false);
        setState(LiveChatState.shutdown);
        // State is set to shutdown before the recorder and player are released, so their callbacks
        // see isActive() as false and do not start recording again.
        LiveAudioRecorderManager.getInstance().releaseRecordTask(clientSessionId);
        AudioPlayerManager.getInstance().release(clientSessionId);
        long beginTime = System.currentTimeMillis();
        EmbedViewProvider.INSTANCE.release(clientSessionId, stayOnLastFrame);
        long endTime = System.currentTimeMillis();
        TtsTraceReporter.INSTANCE.clearSpan();
        LiveChatNoticeHelper.stopKeepAliveService(speakerEnabled.get());
        audioFocusHelper.stopListening();
        NetStateNotifier.getInstance().removeListener(netStateListener);
        audioEventCollector.stop();
        TTSDebugWindowHelper.INSTANCE.hideDebugWindowAsync(context);
    }

    /**
     * Event data goes to the server as a request with a fresh "request" id. Without a session, it
     * is dropped.
     */
    public void reportEvent(Map<String, String> params) {
        if (null != liveChatSession) {
            liveChatSession.sendRequest(nextRequestId("request"), params);
        }
    }

    /**
     * Sends changed session config to the server. Before that it acts on a change of the
     * open_vad_interrupt switch, can mute TTS playback, and switches the artc view between audio
     * and video.
     */
    public void updateSession(Map<String, String> config, boolean isResumeTTS, boolean sessionEstablished) {
        ULog.i(TAG, "updateSession: " + config);
        boolean vadInterruptResult = false;
        // 监听open_vad_interrupt开关设置
        if (config.get("open_vad_interrupt") != null) {
            // A change is noticed only when the key is present and its value differs from the
            // stored switch. A missing key leaves both the switch and vadInterruptResult
            // unchanged.
            boolean newVadSwitch = "1".equals(config.get("open_vad_interrupt"));
            vadInterruptResult = (newVadSwitch != vadInterruptOpened.get());
            vadInterruptOpened.set(newVadSwitch);
        }
        // Recording is changed only after the session is established, for a client the manager
        // reports ready, and when the switch really changed. Example: "1" sent twice does nothing
        // the second time.
        if (sessionEstablished && AiLiveChatManager.getInstance().isClientReady(clientSessionId) && vadInterruptResult) {
            if (vadInterruptOpened.get()) {
                // Turning VAD interrupt on lets the mic run during TTS. A running task is resumed,
                // otherwise the server is unmuted and a recorder plus AEC mixer are started.
                if (LiveAudioRecorderManager.getInstance().isRecording(clientSessionId)) {
                    resumeRecordTask("open_vad_interrupt");
                } else {
                    if (null != liveChatSession) {
                        String requestId = nextRequestId("unmute");
                        ULog.i(TAG, "unmute reqId=" + requestId);
                        liveChatSession.unmute(requestId);
                    }
                    updateRecordingState(false);
                    LiveAudioRecorderManager.getInstance().startRecordTask(context, clientSessionId, recorderCallback);
                    AecMixerRegistry.getInstance().start(clientSessionId, mixedDataCallback);
                }
            } else {
                // Turning it off during playback pauses and mutes recording, and ttsEndPending
                // resumes it when playback completes.
                if (AudioPlayerManager.getInstance().isPlaying(clientSessionId)) {
                    requestMute("close_vad_interrupt");
                    ttsEndPending.set(true);
                }
            }
        }
        // isResumeTTS mutes the TTS player. unmuteTtsPlayer is the only place in this class that
        // clears that mute.
        if (isResumeTTS) {
            muteTtsPlayer();
        }
        String newSessionType = config.get("session_type");
        // The view changes only on a real switch: from an audio-video call to "AUDIO_CALL", or
        // from any other type to "AUDIO_VIDEO_CALL".
        if (isArtcTransport()) {
            if (isAudioVideoCall()) {
                if ("AUDIO_CALL".equals(newSessionType)) {
                    EmbedViewProvider.INSTANCE.setVideoCall(clientSessionId, false);
                }
            } else {
                if ("AUDIO_VIDEO_CALL".equals(newSessionType)) {
                    EmbedViewProvider.INSTANCE.setVideoCall(clientSessionId, true);
                }
            }
        }
        // Updated after the comparison above, because isAudioVideoCall reads the old value.
        sessionType = newSessionType;
        liveChatSession.update(nextRequestId("update"), config);
    }

    /**
     * Counter for event numbering. It restarts at 1 after shutdownSession.
     */
    public long nextEventSeq() {
        return eventSeq.incrementAndGet();
    }

    /**
     * Drops audio unless the session is chatting. artc sends it through the RTC view with the
     * muted flag, and the websocket transport commits it as "raw" without that flag.
     */
    public void sendAudio(byte[] data, boolean muted) {
        if (getState() != LiveChatState.chatting) {
            return;
        }
        if (isArtcTransport()) {
            EmbedViewProvider.INSTANCE.sendAudio(clientSessionId, data, muted);
        } else {
            if (null != liveChatSession) {
                liveChatSession.commit(nextRequestId("commit"), "raw", data);
            }
        }
    }

    /**
     * Stops audible playback without touching the queue. onResponseTts also skips new TTS while
     * playerMuted is set.
     */
    public void muteTtsPlayer() {
        playerMuted.set(true);
        AudioPlayerManager.getInstance().setMuted(clientSessionId, true);
    }

    /**
     * Unmuting the player discards queued audio and leaves the player unpaused.
     */
    public void unmuteTtsPlayer() {
        playerMuted.set(false);
        AudioPlayerManager.getInstance().setMuted(clientSessionId, false);
        AudioPlayerManager.getInstance().clearQueue(clientSessionId);
        AudioPlayerManager.getInstance().setPaused(clientSessionId, false);
    }

    /**
     * During a response, playback stops and the server is asked to interrupt. ttsEndPending is set
     * so the next player completion resumes recording. With no response running, recording resumes
     * at once.
     */
    public void interruptResponse() {
        if (responseInProgress.get()) {
            responseInProgress.set(false);
            AudioPlayerManager.getInstance().stop(clientSessionId);
            if (null != liveChatSession) {
                // ttsEndPending is set only when a session exists to receive the interrupt.
                ttsEndPending.set(true);
                String requestId = nextRequestId("interrupt");
                ULog.i(TAG, "interruptResponse reqId=" + requestId);
                liveChatSession.interrupt(requestId);
            }
        } else {
            AudioPlayerManager.getInstance().stop(clientSessionId);
            resumeRecordTask("interrupt");
        }
    }

    /**
     * Disconnected still counts as active. Only the shutdown state, from releaseSession or
     * onEnded, makes the client inactive.
     */
    public boolean isActive() {
        return getState() != LiveChatState.shutdown;
    }

    public void onConnected(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onStarted onConnected id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        // Does not bring a shut-down client back. The event is still dispatched.
        if (isActive()) {
            setState(LiveChatState.connected);
        }
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onConnected", null, liveChatMeta);
    }

    public void onDisconnected(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onStarted onDisconnected id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        if (isActive()) {
            setState(LiveChatState.disconnected);
        }
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onDisconnected", null, liveChatMeta);
        // Pauses and mutes recording. resumeRecordTask then refuses to run until the state leaves
        // disconnected.
        requestMute("onDisconnected");
    }

    /**
     * Reads the server session id, transport, TTS sample rate and VAD support from the start
     * event, then completes the start. On websocket this happens at once, on artc after the RTC
     * channel join.
     */
    public void onStarted(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onStarted liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        JSONObject body = liveChatMeta.getData();
        if (body != null) {
            // optString returns "" for missing keys, so a start event without "sid" clears
            // serverSessionId to "".
            serverSessionId = body.optString("sid");
            String upStream = body.optString("up_stream");
            // Same whitespace check as in createSession. A missing "up_stream" gives "", which
            // keeps the transport chosen earlier.
            int len = upStream.length();
            int codePoint;
            for (int offset = 0; offset < len; offset += Character.charCount(codePoint)) {
                codePoint = upStream.codePointAt(offset);
                if (!Character.isWhitespace(codePoint)) {
                    transportType = body.optString("up_stream");
                    break;
                }
            }
            JSONObject config = body.optJSONObject("config");
            if (config != null) {
                // A missing or non-positive sample rate keeps the current ttsFormat.
                int sampleRate = config.optInt("tts_sample_rate", -1);
                if (sampleRate > 0) {
                    ttsFormat = AudioTrackConfig.Format.of(sampleRate);
                }
                // The server's answer replaces the local value, and false is used when the key is
                // missing.
                supportVadInterrupt.set(config.optBoolean("support_vad_interrupt", false));
                ULog.i(TAG, "服务端返回vad打断结果: " + supportVadInterrupt.get());
            }
        }
        // The same runnable is either run at once or handed to joinChannel, so the start is
        // completed by one of the two paths only.
        ChatMetaHandleRunnable callback = new ChatMetaHandleRunnable(this, liveChatMeta);
        if (!isArtcTransport()) {
            callback.run();
        } else {
            joinChannel(body, callback);
        }
    }

    /**
     * A restart re-reads the sid, TTS rate and VAD support but not the transport. Audio-video
     * calls prepare the video view before the runnable runs.
     */
    public void onReStarted(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onReStarted liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        JSONObject body = liveChatMeta.getData();
        if (body != null) {
            serverSessionId = body.optString("sid");
            JSONObject config = body.optJSONObject("config");
            if (config != null) {
                int sampleRate = config.optInt("tts_sample_rate", -1);
                if (sampleRate > 0) {
                    ttsFormat = AudioTrackConfig.Format.of(sampleRate);
                }
                supportVadInterrupt.set(config.optBoolean("support_vad_interrupt", false));
            }
        }
        if (isAudioVideoCall()) {
            EmbedViewProvider.INSTANCE.prepareVideo();
        }
        ChatMetaProcessRunnable callback = new ChatMetaProcessRunnable(this, liveChatMeta);
        if (!isArtcTransport()) {
            callback.run();
        } else {
            joinChannel(body, callback);
        }
    }

    /**
     * Handles generic server messages. A "user.tts.update" for the message now playing replaces
     * the queued audio, and "user.vad.ended" stops VAD playback. Every non-null meta is then
     * dispatched.
     */
    public void onMessage(LiveChat.Meta liveChatMeta, LiveChatBlobJni liveChatBlob) {
        if (liveChatMeta == null) {
            return;
        }
        if ((liveChatMeta.getData() != null) && (liveChatBlob != null)) {
            liveChatBlob.getBuffer();
            try {
                // Updates for any msg_id other than currentMessageId are ignored. Once onDestroyed
                // clears the id to "", only updates whose msg_id is missing or empty still match.
                if (TextUtils.equals(currentMessageId, liveChatMeta.getData().optString("msg_id", ""))) {
                    String subEventType = liveChatMeta.getData().optString("sub_event_type", "");
                    if (TextUtils.equals(subEventType, "user.tts.update")) {
                        ByteBuffer byteBuffer = liveChatBlob.getBuffer();
                        // Copies the whole buffer from position 0 up to its capacity, whatever its
                        // position and limit were.
                        byte[] data = new byte[byteBuffer.capacity()];
                        byteBuffer.limit(byteBuffer.capacity());
                        byteBuffer.position(0);
                        byteBuffer.get(data);
                        // The update is applied only while this client is playing. It clears the
                        // queue first so the new audio replaces what was left.
                        if (AudioPlayerManager.getInstance().isPlaying(clientSessionId)) {
                            AudioPlayerManager.getInstance().clearQueue(clientSessionId);
                            AudioPlayerManager.getInstance().play(context, clientSessionId, data, true, ttsFormat, true, ttsPlayerCallback);
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
        //接收服务端vad结束事件
        if (liveChatMeta.getData() != null
                && TextUtils.equals(liveChatMeta.getData().optString("sub_event_type", ""), "user.vad.ended")) {
            // Runs for any non-null meta data, whether or not a blob arrived or the msg_id
            // matched.
            TtsTraceReporter.INSTANCE.onVadEnded(clientSessionId, serverSessionId, currentMessageId, liveChatMeta.getTime());
            AudioPlayerManager.getInstance().stopVadPlayback(context, clientSessionId, ttsFormat);
        }
        ULog.i(TAG, "d liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onMessage", null, liveChatMeta);
    }

    /**
     * Moves to shutdown and notifies the registry only once. Later calls skip that part but still
     * release the player and recorder and mute the server.
     */
    public void onEnded(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onEnded liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        if (isActive()) {
            setState(LiveChatState.shutdown);
            sessionRegistry.onClientClosed(clientSessionId);
        }
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onEnded", null, liveChatMeta);
        // Unlike releaseSession, this leaves the listeners, the keep-alive service and the RTC
        // view in place.
        AudioPlayerManager.getInstance().release(clientSessionId);
        LiveAudioRecorderManager.getInstance().releaseRecordTask(clientSessionId);
        recordEnabled.set(false);
        responseInProgress.set(false);

        if (null != liveChatSession) {
            String requestId = nextRequestId("mute");
            ULog.i(TAG, "mute reqId=" + requestId);
            liveChatSession.mute(requestId);
        }
    }

    /**
     * Releases local resources and marks the client shut down, but does not shut down the server
     * session or notify the registry.
     */
    public void onError(LiveChat.Meta liveChatMeta) {
        ULog.e(TAG, "onError " + metaToString(liveChatMeta));
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onError", null, liveChatMeta);
        releaseSession(false);
    }

    public void onUpdated(LiveChat.Meta liveChatMeta) {
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onUpdated", null, liveChatMeta);
    }

    /**
     * Passes ASR results to the page. A new utterance heard during playback can cut the speaker,
     * and DELETE events are limited to one dispatch per 50 ms.
     */
    public void onASR(LiveChat.Status status, LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onASR status=" + status + ", liveChatMeta id=" + liveChatMeta.getId()
                + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        String messageId = "";
        if (liveChatMeta.getData() != null) {
            messageId = liveChatMeta.getData().optString("msg_id");
        }
        // Example: DELETE events at 1000, 1030 and 1060 ms go out at 1000 and 1060. The 1030 event
        // is dropped because only 30 ms passed.
        if (status == LiveChat.Status.DELETE) {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastAsrEventTime >= 50) {
                lastAsrEventTime = currentTime;
                AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onASR", statusName(status), liveChatMeta);
            }
        } else {
            // Barge-in: the first ASR event with a new msg_id during playback stops playback and
            // reports status "0" for the message being played. This applies only to clients the
            // manager reports ready.
            if (AudioPlayerManager.getInstance().isPlaying(clientSessionId)) {
                if (!TextUtils.equals(messageId, lastAsrMessageId)) {
                    if (AiLiveChatManager.getInstance().isClientReady(clientSessionId)) {
                        ULog.i(TAG, "vad打断扬声器播放");
                        AudioPlayerManager.getInstance().stop(clientSessionId);
                        HashMap<String, String> extParams = new HashMap<>();
                        extParams.put("sub_event_type", "user.tts.play");
                        extParams.put("message_id", currentMessageId);
                        extParams.put("sid", serverSessionId);
                        extParams.put("status", "0");
                        reportEvent(extParams);
                    }
                }
            }
            AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onASR", statusName(status), liveChatMeta);
        }
        // Updated for every event, DELETE included, so later events of the same utterance do not
        // stop playback again.
        lastAsrMessageId = messageId;
    }

    /**
     * Marks a new response as running. currentMessageId takes the event's msg_id, which later TTS
     * and play events are tied to.
     */
    public void onResponseStarted(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onResponseStarted liveChatMeta id=" + liveChatMeta.getId()
                + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        if (liveChatMeta.getData() != null) {
            currentMessageId = liveChatMeta.getData().optString("msg_id");
        }
        TtsTraceReporter.INSTANCE.onResponseStarted(clientSessionId, serverSessionId, currentMessageId, liveChatMeta.getTime());
        responseInProgress.set(true);
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onResponse", "started", liveChatMeta);
        // Half-duplex clients (not reported ready by the manager) pause and mute recording while
        // the response plays, unless skipAutoResponse is set.
        if (!skipAutoResponse.get()) {
            if (!AiLiveChatManager.getInstance().isClientReady(clientSessionId)) {
                recordEnabled.set(false);
                requestMute("nlp-resp-start");
            }
        }
    }

    /**
     * A null meta is ignored. Otherwise the event is only logged and dispatched.
     */
    public void onResponseRequest(LiveChat.Meta liveChatMeta) {
        if (liveChatMeta == null) {
            return;
        }
        ULog.i(TAG, "d liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onResponseRequest", null, liveChatMeta);
    }

    /**
     * End of a response: the throttles reset, recording is allowed again, and later TTS chunks for
     * this response are not played.
     */
    public void onResponse(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "d liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onResponse", "ended", liveChatMeta);

        lastAsrEventTime = 0;
        lastResponseEventTime = 0;
        lastTtsDeltaTime = 0;
        recordEnabled.set(true);
        responseInProgress.set(false);
        // If audio is still playing, a final empty play call is made and recording resumes when
        // playback completes. Otherwise recording resumes now.
        if (AudioPlayerManager.getInstance().isPlaying(clientSessionId)) {
            AudioPlayerManager.getInstance().play(context, clientSessionId, null, true, ttsFormat, true, ttsPlayerCallback);
            ttsEndPending.set(true);
        } else {
            resumeRecordTask("nlp-resp-end");
        }
    }

    /**
     * START also records a trace point. DELETE dispatches are limited to one per 50 ms, like ASR
     * deletes.
     */
    public void onResponseMsg(LiveChat.Status status, LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onResponseMSG status=" + status + ", liveChatMeta=" + metaToString(liveChatMeta));
        if(status == LiveChat.Status.START){
            TtsTraceReporter.INSTANCE.onResponseMsgStarted(clientSessionId, serverSessionId, currentMessageId, liveChatMeta.getTime());
        }
        if (status == LiveChat.Status.DELETE) {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastResponseEventTime >= 50) {
                lastResponseEventTime = currentTime;
                AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onResponseMSG", statusName(status), liveChatMeta);
            }
        } else {
            AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onResponseMSG", statusName(status), liveChatMeta);
        }
    }

    /**
     * Plays TTS audio chunks for the running response, then dispatches the event. Playback is
     * skipped after focus loss, when no response is running, or while the player is muted, but the
     * dispatch still happens.
     */
    public void onResponseTts(LiveChat.Status status, final LiveChat.Meta liveChatMeta, final LiveChatBlobJni liveChatBlob) {
        // The START report copies every key of the event data and adds client and server
        // timestamps. It is sent before the active check, so it goes out even for a shut-down
        // client.
        if (status == LiveChat.Status.START) {
            //上报收到TTS开始事件
            HashMap<String, String> extParams = new HashMap<>();
            Iterator<String> keys = liveChatMeta.getData().keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = liveChatMeta.getData().optString(key, "");
                extParams.put(key, value);
            }
            extParams.put("sub_event_type", "user.tts.onReceiveTTSStart");
            extParams.put("client_timestamp", String.valueOf(System.currentTimeMillis()));
            extParams.put("server_timestamp", String.valueOf(liveChatMeta.getTime()));
            reportEvent(extParams);
        }
        if (!isActive()) {
            ULog.i(TAG, "onResponseTTS skip, current client is not active, status=" + status + ", liveChatMeta=" + metaToString(liveChatMeta));
            return;
        }
        ULog.i(TAG, "onResponseTTS status=" + status + ", liveChatMeta=" + metaToString(liveChatMeta));
        // A do/while(false) block, so each guard can break out of playback and still reach the
        // dispatch below.
        do {
            if (lostAudioFocus.get()) {
                ULog.i(TAG, "playTTSAudio skip, is lost focus, status=" + status + ", liveChatMeta=" + metaToString(liveChatMeta));
                break;
            }
            if (!responseInProgress.get()) {
                ULog.i(TAG, "playTTSAudio skip, this response not processing, status=" + status + ", liveChatMeta=" + metaToString(liveChatMeta));
                break;
            }
            if (playerMuted.get()) {
                ULog.i(TAG, "playTTSAudio skip, isPlayerMute = true");
                break;
            }
            // For clients the manager reports ready, with VAD interrupt off and the mic actively
            // recording, the mic is paused for playback and ttsEndPending resumes it afterwards.
            // With VAD interrupt on, the mic keeps running so the user can talk over TTS.
            if (AiLiveChatManager.getInstance().isClientReady(clientSessionId)
                    && !vadInterruptOpened.get()
                    && LiveAudioRecorderManager.getInstance().isRecording(clientSessionId)
                    && !LiveAudioRecorderManager.getInstance().isRecordPaused(clientSessionId)) {
                requestMute("tts-play-not-support-vad");
                ttsEndPending.set(true);
            }
            int dataSize = 0;
            String type = null;
            byte[] data = null;
            if (liveChatBlob != null) {
                type = liveChatBlob.getType();
                ByteBuffer byteBuffer = liveChatBlob.getBuffer();
                // Copies the whole blob buffer from position 0 up to its capacity. Without a blob,
                // data stays null and dataSize is 0.
                data = new byte[byteBuffer.capacity()];
                byteBuffer.limit(byteBuffer.capacity());
                byteBuffer.position(0);
                byteBuffer.get(data);
            }
            if (data != null) {
                dataSize = data.length;
            }
            ULog.i(TAG, "playTTSAudio status=" + status + ", liveChatMeta=" + metaToString(liveChatMeta) + ", liveChatBlob dataSize=" + dataSize + " type=" + (type == null ? "" : type));
            // START queues a new play request, DELTA plays a chunk with the end flag false, and
            // END plays with it true. Other statuses play nothing.
            if (LiveChat.Status.START == status) {
                TtsTraceReporter.INSTANCE.onResponseTTSStarted(clientSessionId, serverSessionId, currentMessageId, type, dataSize, (liveChatMeta == null) ? 0 : liveChatMeta.getTime());
                if (liveChatMeta != null && liveChatMeta.getData() != null) {
                    try {
                        // The trace call above still used the previous currentMessageId. Later
                        // play reports use this new msg_id.
                        currentMessageId = liveChatMeta.getData().optString("msg_id", "");
                    } catch (Exception ignore) {
                    }
                }
                AudioPlayRequest request = AudioPlayRequest.builder()
                        .clientId(clientSessionId)
                        .data(data)
                        .callback(ttsPlayerCallback)
                        .format(ttsFormat)
                        .handler(AudioPlayerManager.getCallbackHandler())
                        .build();
                AudioPlayerManager.getInstance().enqueue(context, request);
            } else if (LiveChat.Status.END == status) {
                TtsTraceReporter.INSTANCE.onResponseTTSEnded(clientSessionId, serverSessionId, currentMessageId, liveChatMeta.getTime());
                AudioPlayerManager.getInstance().play(context, clientSessionId, data, true, ttsFormat, true, ttsPlayerCallback);
            } else if (LiveChat.Status.DELTA == status) {
                AudioPlayerManager.getInstance().play(context, clientSessionId, data, false, ttsFormat, true, ttsPlayerCallback);
            }
        } while (false);
        // Only the DELTA dispatch is limited to one per 50 ms, and the chunk has already been
        // played above, so no audio is lost. DELETE also clears the play queue, whether or not
        // playback was skipped.
        if (LiveChat.Status.DELTA == status) {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastTtsDeltaTime < 50) {
                return;
            }
            lastTtsDeltaTime = currentTime;
        } else if (LiveChat.Status.DELETE == status) {
            AudioPlayerManager.getInstance().clearQueue(clientSessionId);
        }
        AiLiveChatDispatcher.getInstance().dispatchVoiceChatMessage(this, "onResponseTTS", statusName(status), liveChatMeta);
    }

    /**
     * Only round trips of 500 ms or more are sent on to the dispatcher. All values are logged.
     */
    public void onRtt(long rtt) {
        ULog.i(TAG, "onRTT=" + rtt);
        if (rtt >= 500) {
            AiLiveChatDispatcher.getInstance().dispatchRttMessage(this, rtt);
        }
    }

    public boolean isMuted() {
        return muted.get();
    }

    public LiveChatState getState() {
        return state.get();
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSessionRegistry(AiLiveChatManager.ClientStateListener sessionRegistry) {
        this.sessionRegistry = sessionRegistry;
    }

    /**
     * Only sets the flag. mute() and unmuteAndResume also pause or resume recording.
     */
    public void setMuted(boolean muted) {
        this.muted.set(muted);
    }

    /**
     * 开始会话后先播放欢迎语
     */
    public void setPendingStartChat(boolean pendingStartChat) {
        this.pendingStartChat.set(pendingStartChat);
    }

    /**
     * Read by handleStarted and createSession, so it takes effect only when set before
     * createSession.
     */
    public void setManualBeginChat(boolean manualBeginChat) {
        this.manualBeginChat.set(manualBeginChat);
    }

    /**
     * 响应开始时是否跳过暂停录音
     */
    public void setSkipAutoResponse(boolean skip) {
        this.skipAutoResponse.set(skip);
    }

    /**
     * Read when the keep-alive service starts and stops, so a change takes effect at those points.
     */
    public void setSpeakerEnabled(boolean speakerEnabled) {
        this.speakerEnabled.set(speakerEnabled);
    }

    public String getClientSessionId() {
        return clientSessionId;
    }

    public String getServerSessionId() {
        return serverSessionId;
    }

    /** The server session id, as the page's events name it (sid). */
    public String getSid() {
        return serverSessionId;
    }

    /** The id of the message the client is on: the msg_id of the latest response event. */
    public String getClientMsgId() {
        return currentMessageId;
    }

    /**
     * The JS callback id the client's events answer. The tree opens no session from a JS call that
     * waits for one, so it is 0 and events go to the page as plain events.
     */
    public int getUiEngine() {
        return 0;
    }

    /** Busy while connected or chatting, i.e. not idle, disconnected or shut down. */
    public boolean isBusy() {
        LiveChatState current = getState();
        return current == LiveChatState.connected || current == LiveChatState.chatting;
    }

    /** Ready once the session is chatting. */
    public boolean isReady() {
        return getState() == LiveChatState.chatting;
    }

    /** When the client started joining the RTC channel (System.currentTimeMillis), 0 before. */
    static long getJoinStartTime(AiLiveChatClient client) {
        return client.joinStartTime;
    }

    /**
     * Holds the server's answer from the last onStarted or onReStarted, not the local
     * open_vad_interrupt switch.
     */
    public boolean isSupportVadInterrupt() {
        return supportVadInterrupt.get();
    }

    /**
     * Signs the URL from the "live_chat_request_url" setting, or from the default in the code. For
     * a logged-in user it adds the URL-encoded "ucid".
     */
    public String getRequestUrl() {
        String url = UrlSigner.sign(SettingFlags.getString("live_chat_request_url", "wss://live-chat.example"), false, false);
        if (AccountManager.getInstance().isLoggedIn()) {
            url = URLUtil.addParam(url, "ucid", UrlEncoder.encode(AccountManager.getInstance().getUid()), true);
        }
        ULog.i(TAG, "createSession request url=" + url);
        return url;
    }

    /**
     * Pauses and mutes recording only if it is running. The flag alone keeps later start and
     * resume calls from recording.
     */
    public void mute() {
        muted.set(true);
        if (LiveAudioRecorderManager.getInstance().isRecording(clientSessionId)) {
            requestMute("mute");
        }
    }

    /**
     * Clears the user mute. If recording is not allowed right now, it stops there, and a later
     * transition such as onResponse starts recording.
     */
    public void unmuteAndResume() {
        muted.set(false);
        if (!recordEnabled.get()) {
            return;
        }
        // During playback, recording resumes when playback completes. A paused task is resumed.
        // Otherwise, after focus is requested again if needed, a fresh record task starts.
        if (AudioPlayerManager.getInstance().isPlaying(clientSessionId)) {
            ttsEndPending.set(true);
        } else if (LiveAudioRecorderManager.getInstance().isRecordPaused(clientSessionId)) {
            resumeRecordTask("unmute");
        } else {
            if (null != liveChatSession) {
                String requestId = nextRequestId("unmute");
                ULog.i(TAG, "unmute reqId=" + requestId);
                liveChatSession.unmute(requestId);
            }
            if (lostAudioFocus.get()) {
                // As in resumeRecordTask, any result other than 1 is treated as failure, and
                // recorder state -1 is dispatched without starting a task.
                if (1 != audioEventCollector.requestAudioFocus()) {
                    ULog.i(TAG, "unmute startRecordTask skip, current is lost focus, request fail");
                    AiLiveChatDispatcher.getInstance().dispatchRecorderState(this, -1);
                    return;
                }
                lostAudioFocus.set(false);
            }
            if (!AiLiveChatManager.getInstance().isClientReady(clientSessionId)) {
                AudioPlayerManager.getInstance().stop(clientSessionId);
            }
            updateRecordingState(false);
            LiveAudioRecorderManager.getInstance().startRecordTask(context, clientSessionId, recorderCallback);
            if (AiLiveChatManager.getInstance().isClientReady(clientSessionId)) {
                AecMixerRegistry.getInstance().start(clientSessionId, mixedDataCallback);
            }
        }
    }

    public boolean isPlaying() {
        return AudioPlayerManager.getInstance().isPlaying(clientSessionId);
    }

    /**
     * Works only once, on a manual-begin session that is already chatting. It returns false in any
     * other state, and leaves the flag set for a later try.
     */
    public boolean tryManualBeginChat() {
        if (manualBeginChat.get() && (getState() == LiveChatState.chatting)) {
            manualBeginChat.set(false);
            audioEventCollector.activate();
            startRecordTask("manualBeginChat");
            return true;
        }
        return false;
    }

    /**
     * Plays the bundled welcome audio through the normal TTS callback, so its completion runs the
     * pending record transition. A shut-down client skips it.
     */
    public void sayWelcome() {
        if (!isActive()) {
            return;
        }
        ULog.i(TAG, "sayWelcome");
        InputStream inputStream = null;
        try {
            // The whole raw resource is read into memory before it is queued. Any error is logged
            // and no audio plays.
            inputStream = AppContextHolder.getApplication().getResources().openRawResource(R.raw.x5_lingxiaoyue_hello);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            IoUtils.readFully(inputStream, baos);
            byte[] data = baos.toByteArray();
            // Always uses PCM_16K, whatever ttsFormat the server picked.
            AudioPlayRequest request = AudioPlayRequest.builder()
                    .clientId(clientSessionId)
                    .data(data)
                    .callback(ttsPlayerCallback)
                    .format(AudioTrackConfig.Format.PCM_16K)
                    .handler(AudioPlayerManager.getCallbackHandler())
                    .build();
            AudioPlayerManager.getInstance().enqueue(context, request);
            // The player's playLast is called with a null payload right after the enqueue.
            AudioPlayerManager.getInstance().playLast(context, clientSessionId, null, true, ttsPlayerCallback);
        } catch (Throwable e) {
            ULog.e(TAG, "sayWelcome", e);
        } finally {
            // Runs on success and failure, so the resource stream is always closed.
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Moves idle to connected (onConnected), then to chatting (handleStarted and handleReStarted).
     * Disconnected comes from onDisconnected, and shutdown from release or end. Only shutdown
     * makes the client inactive.
     */
    public enum LiveChatState {
        idle,
        connected,
        chatting,
        disconnected,
        shutdown
    }
}
