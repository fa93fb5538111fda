/*
 * Records audio for a note while streaming it over a WebSocket for live speech recognition, and
 * forwards recognized text together with the audio offset it belongs to. A process-wide instance
 * owns one recorder and at most one socket at a time. Starting a record task creates the recorder,
 * opens the socket and subscribes to phone-call and network events; stopping it sends up_end,
 * unsubscribes and drops the recorder. Connect, disconnect and the deferred pendingAction are
 * coordinated under the instance monitor, while socket setup and sends are posted to one shared
 * worker thread. Server replies drive the states: down_start means connected, down_fail records an
 * error that onClose uses to decide whether to reconnect.
 */
package com.alrivik.feature.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import app.asr.AsrNotificationHelper;
import app.asr.AsrNoteStats;
import app.asr.AsrUtils;
import app.asr.FileCallback;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import appcontext.AppContextHolder;
import message.MessageCenter;
import netstate.NetworkStateMonitor;
import urlsign.UrlSigner;

public class ASRRecordClient {
    /**
     * Initialization-on-demand holder, so the singleton is built lazily and thread-safely by class
     * loading on the first getInstance call.
     */
    private static class ASRRecordClientHolder {
        static ASRRecordClient instance = new ASRRecordClient();
    }

    @Keep
    public enum RecordState {
        idle, recording, paused, stop
    }
    @Keep
    public enum WebSocketState {
        disconnected, connecting, connected, closing
    }
    private ASRWebSocketClient webSocketClient;
    private ASRAudioRecorder recorder;
    /**
     * State remembered across a phone call: the ringing handler stores whether recording was
     * active so the idle handler knows whether to resume. Non-phone pauses overwrite it with
     * paused, which keeps a user pause from being undone when a call ends.
     */
    private RecordState recordState;
    /**
     * Time of the last socket open, used in onClose to report how long the connection lasted.
     */
    private long connectTimeMs;
    /**
     * Recorded duration at the moment the server accepted the current connection; every result
     * from that connection is sent with it as bt_offset_ms.
     */
    private long audioOffsetMs;
    private String noteId;
    private String lang = "multilingual";
    /**
     * Written from the caller thread, the socket callback thread and the worker thread, hence
     * volatile; transitions happen inside synchronized blocks on this instance.
     */
    private volatile WebSocketState webSocketState = WebSocketState.disconnected;
    /**
     * Started lazily once and then shared by all later tasks, so posted connect and up_end work
     * runs in posting order on one thread.
     */
    private volatile HandlerThread workerThread;
    /**
     * Deferred action for when the socket leaves a transitional state: 0 none, 1 connect again, 2
     * disconnect. It is consumed by checkPendingAction.
     */
    private volatile int pendingAction = 0;
    /**
     * Used as a concurrent set: the Boolean value carries no meaning and a listener added twice is
     * kept once.
     */
    private final Map<FileCallback, Boolean> listeners = new ConcurrentHashMap<>();
    private long maxDurationMs;
    /**
     * Set from a down_fail reply; while false, startWSConnect refuses to connect until reset runs
     * at the next start.
     */
    private boolean canReconnect = true;
    /**
     * Non-zero only between a down_fail reply and the following onClose, which reads it to pick a
     * branch and then clears it.
     */
    private int errorCode;
    private String errorMessage;

    private String requestId;
    private int vendor;

    /**
     * Last call state seen, used to drop repeated callbacks. It starts at 0, which equals
     * TelephonyManager.CALL_STATE_IDLE, so an initial idle callback is ignored.
     */
    private int phoneCallState;


    public static ASRRecordClient getInstance() {
        return ASRRecordClientHolder.instance;
    }

    /** Accessors for the recorder callbacks (AsrAudioDataListener, AsrRecordStateListener). */
    static Map<FileCallback, Boolean> getListeners(ASRRecordClient client) {
        return client.listeners;
    }

    static long getMaxDurationMs(ASRRecordClient client) {
        return client.maxDurationMs;
    }

    static ASRAudioRecorder getRecorder(ASRRecordClient client) {
        return client.recorder;
    }

    static ASRWebSocketClient getWebSocketClient(ASRRecordClient client) {
        return client.webSocketClient;
    }

    public void addListener(FileCallback listener) {
        listeners.put(listener, true);
    }

    public String getNoteId() {
        return noteId;
    }
    /**
     * Derived from the recorder rather than stored: no recorder or a recorder not recording gives
     * idle, and a recorder that is recording but paused gives paused. Stop is never returned.
     */
    public RecordState getRecordState() {
        if (isRecording()) {
            boolean paused = recorder != null && recorder.isPaused();
            if (paused) {
                return RecordState.paused;
            } else {
                return RecordState.recording;
            }
        } else {
            return RecordState.idle;
        }
    }

    /**
     * Double-checked lazy start of the worker thread. A new Handler is returned on every call, but
     * all of them wrap the same looper.
     */
    public Handler getHandler() {
        if (workerThread == null) {
            synchronized (ASRRecordClient.class) {
                if (workerThread == null) {
                    workerThread = new HandlerThread("ARS-WS");
                    workerThread.start();
                }
            }
        }
        return new Handler(workerThread.getLooper());
    }

    public boolean isRecording() {
        return recorder != null && recorder.isRecording();
    }

    /**
     * Pausing also closes the socket so no audio is streamed. For reason "phone" the caller
     * manages recordState itself, so it is not overwritten with paused here.
     */
    public void pauseRecordTask(String reason) {
        ULog.i(LOG_TAG, "pauseRecordTask");
        if (recorder == null || !recorder.isRecording()) {
            return;
        }
        if (recorder != null) {
            recorder.pause(reason);
            if (!TextUtils.equals("phone", reason)) {
                recordState = getRecordState();
            }
        }
        // If the socket is mid-transition, the disconnect is deferred (pendingAction 2) until
        // down_start or a close runs checkPendingAction.
        synchronized (this) {
            if (webSocketState == WebSocketState.connected) {
                disconnect();
            } else if (webSocketState == WebSocketState.closing || webSocketState == WebSocketState.connecting) {
                pendingAction = 2;
            }
        }
    }

    public void removeListener(FileCallback listener) {
        listeners.remove(listener);
    }
    /**
     * Only acts while a recorder is recording (paused counts as recording). It reconnects
     * immediately if the socket is fully closed, otherwise defers a connect with pendingAction 1.
     */
    public void resumeRecordTask(String reason) {
        ULog.i(LOG_TAG, "resumeRecordTask");
        if (recorder == null || !recorder.isRecording()) {
            return;
        }
        if (recorder != null) {recorder.resume(reason);}
        synchronized (this) {
            if (webSocketState == WebSocketState.disconnected) {
                startWSConnect();
            } else if (webSocketState == WebSocketState.closing || webSocketState == WebSocketState.connecting) {
                pendingAction = 1;
            }
        }
    }
    /**
     * Closing is also allowed so that the up_end command posted by disconnect can still go out
     * after the state has moved to closing.
     */
    public void sendText(WebSocketClient client, String json) {
        if (webSocketState != WebSocketState.connected && webSocketState != WebSocketState.closing) {
            return;
        }
        if (client == null || !client.isOpen()) {
            return;
        }
        try {
            client.send(json);
        } catch (Exception e) {
            ULog.e(LOG_TAG, "send: ", e);
        }
    }

    /**
     * Binary audio is only sent while fully connected; once disconnect marks the socket closing,
     * frames are dropped.
     */
    public void sendBytes(WebSocketClient client, byte[] data) {
        if (webSocketState != WebSocketState.connected) {
            return;
        }
        if (client == null || !client.isOpen()) {
            return;
        }
        try {
            client.send(data);
        } catch (Exception e) {
            ULog.e(LOG_TAG, "send: ", e);
        }
    }
    /**
     * Only an active, unpaused recording triggers a reconnect; otherwise the new language is used
     * by the next startWSConnect.
     */
    public void setLang(String lang) {
        ULog.i(LOG_TAG, "setLang: " + lang);
        this.lang = lang;
        if (getRecordState() == RecordState.recording) {
            reconnect();
        }
    }

    /**
     * Example with a connected socket: pendingAction becomes 1 and up_end is sent. The resulting
     * onClose has errorCode 0 and pendingAction 1, so it shows no network error and
     * checkPendingAction opens a new connection with the new lang.
     */
    private synchronized void reconnect() {
        ULog.i(LOG_TAG, "reconnect: " + this.lang);
        if (webSocketState == WebSocketState.connected) {
            pendingAction = 1;
            disconnect();
        } else if (webSocketState == WebSocketState.closing || webSocketState == WebSocketState.connecting) {
            pendingAction = 1;
        } else {
            startWSConnect();
        }
    }

    /**
     * Runs with the state already updated by the caller. Each action is cleared before it runs,
     * and is skipped if the state no longer fits: a connect only from disconnected, a disconnect
     * only from connected.
     */
    private synchronized void checkPendingAction() {
        ULog.d(LOG_TAG, "checkPendingAction: pendingAction=" + pendingAction);
        if (pendingAction == 1) {
            pendingAction = 0;
            if (webSocketState == WebSocketState.disconnected) {
                startWSConnect();
            }
        } else if (pendingAction == 2) {
            pendingAction = 0;
            if (webSocketState == WebSocketState.connected) {
                disconnect();
            }
        }
    }

    private void log(String message) {
        ULog.i(LOG_TAG, message);
    }

    /**
     * Returns false if the recorder fails to start or a recording was already running. In the
     * second case the running recording is stopped and no new one starts.
     */
    public boolean startRecordTask(String noteId, String lang, String recordFilePath, long maxRecordDurationMS) {
        ULog.i(LOG_TAG, "startRecordTask noteId = [" + noteId + "], lang = [" + lang + "], recordFilePath = [" + recordFilePath + "], maxRecordDurationMS = [" + maxRecordDurationMS + "]");
        // Clears error and reconnect state left from an earlier task, including a canReconnect of
        // false, before the new noteId and lang are applied.
        reset();
        this.noteId = noteId;
        if (!TextUtils.isEmpty(lang)) {
            this.lang = lang;
        }
        this.maxDurationMs = maxRecordDurationMS;

        // 关闭当前正在播放的音频
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_AUDIO_CLOSE_FLOATPANEL);
        File recordFile = new File(recordFilePath);
        if (isRecording()) {
            // 已经在录音了
            stopRecordTask();
            return false;
        }
        boolean started = startRecord(recordFile);
        if (!started) {
            return false;
        }
        // 这里需要去建立socket 连接
        startWSConnect();
        // A failure to register for call or network events is only logged; the recording and the
        // connection stay running.
        try {
            listenPhoneCall();
            listenNetworkChange();
        } catch (Throwable throwable) {
            Log.e("ASR.Client", "startRecordTask: ", throwable);
        }
        return true;
    }

    private void listenPhoneCall() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void listenNetworkChange() {
        NetworkStateMonitor.getInstance().addListener(netStateListener, false);
    }

    /**
     * Lang goes back to its default here, so a start call with an empty lang does not inherit the
     * previous task's language.
     */
    private void reset() {
        pendingAction = 0;
        audioOffsetMs = 0;
        lang = "multilingual";
        canReconnect = true;
        errorCode = 0;
        errorMessage = "";
    }
    /**
     * Both recorder listeners are given this client, and reach the recorder, socket, listeners and
     * limit through the static accessors above.
     */
    private boolean startRecord(File recordFile) {
        ULog.i(LOG_TAG, "startRecord: real start recordFile=" + recordFile.getAbsolutePath());
        recorder = new ASRAudioRecorder(noteId);
        recorder.setAudioDataListener(new AsrAudioDataListener(ASRRecordClient.this));
        recorder.setRecordStateListener(new AsrRecordStateListener(ASRRecordClient.this));
        boolean started = recorder.start(recordFile.getAbsolutePath());
        // 同时通知主页面播放标识改动
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPlaying", true);
        AsrNotificationHelper.notifyPlayState(bundle);
        return started;
    }

    /**
     * Does nothing when no recorder exists, so calling it twice is harmless.
     */
    public void stopRecordTask() {
        ULog.i(LOG_TAG, "stopRecordTask");
        if (recorder != null) {
            recorder.stop();
            // Pending reconnects are cleared and the recorder is dropped below, so the close that
            // follows neither reconnects nor reports an error.
            pendingAction = 0;
            recordState = RecordState.idle;
        } else {
            return;
        }
        // A connect still in progress cannot take up_end yet, so it is given a deferred
        // disconnect, run once the server's start reply arrives.
        synchronized (this) {
            if (webSocketState == WebSocketState.connecting) {
                pendingAction = 2;
            } else {
                disconnect();
            }
        }
        AsrNotificationHelper.notifyRecordStop();
        unListenPhoneCall();
        unListenNetworkChange();
        // With the recorder gone, getRecordState reports idle, so the later onClose returns early.
        // With noteId null, any later startWSConnect exits at its first check.
        recorder = null;
        noteId = null;
    }

    private void unListenNetworkChange() {
        NetworkStateMonitor.getInstance().removeListener(netStateListener);
    }

    /**
     * Passing LISTEN_NONE unregisters the same listener instance that listenPhoneCall registered.
     */
    private void unListenPhoneCall() {
        try {
            TelephonyManager tm =  (TelephonyManager) AppContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception ignore) {}
    }

    /**
     * Synchronized so that setting connecting and choosing to connect cannot interleave with a
     * concurrent disconnect or state check.
     */
    private synchronized void startWSConnect() {
        ULog.i(LOG_TAG, "startWSConnect() nodeId =" + noteId + ", lang=" + lang);
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
        // After a down_fail with can_reconnect false, every reconnect path (resume, network
        // change, language change) stops here.
        if (!canReconnect) {
            ULog.i(LOG_TAG, "startWSConnect() can not Reconnect");
            return;
        }
        // The state is set before posting, so callers that check it right after this returns
        // already see connecting while the socket is still being built on the worker thread.
        webSocketState = WebSocketState.connecting;
        L_post:
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fresh request id per connection attempt ties the start, connect, error and
                    // disconnect stats of one connection together.
                    requestId = UUID.randomUUID().toString();
                    AsrNoteStats.reportWsStartConnect(noteId, lang, requestId);
                    Map<String, String> queryParams = new HashMap<>();
                    queryParams.put("note_id", noteId);
                    queryParams.put("language", TextUtils.isEmpty(lang) ? "multilingual" : lang);
                    queryParams.put("audio_encode", "pcm_s16le");
                    queryParams.put("audio_sample_rate", "16000");
                    queryParams.put("auto_select_vendor", "true");
                    queryParams.put("req_id", requestId);
                    String url = AsrUtils.getAsrWebSocketUrl();
                    for (Map.Entry<String, String> entry: queryParams.entrySet()) {
                        url = URLUtil.addParam(url, entry.getKey(), entry.getValue(), true);
                    }
                    // Signing runs after all query parameters are added, so the signature covers
                    // them, and the extra sign parameters are appended after that.
                    url = UrlSigner.sign(url, false, false);
                    url = AsrUtils.appendSignParams(url);
                    Map<String, String> headers = new HashMap<>();
                    URI wsUri = new URI(url);
                    // Each attempt replaces webSocketClient; the connect timeout is 10000 ms.
                    webSocketClient = new ASRWebSocketClient(wsUri, headers, 10000);
                    webSocketClient.connect();
                } catch (Exception e) {
                    ULog.e(LOG_TAG, "run: startWSConnect", e);
                    AsrNoteStats.reportWsError(noteId, lang, String.valueOf(-101), "connect error", requestId);
                }
            }
        });
    }

    /**
     * Closing is asked for by sending up_end instead of closing directly; the socket is closed
     * when the down_end reply arrives.
     */
    private synchronized void disconnect() {
        ULog.d(LOG_TAG, "disconnect");
        webSocketState = WebSocketState.closing;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                sendText(webSocketClient, "{\"cmd\":\"up_end\"}");
            }
        });
    }

    private static final String LOG_TAG = "ASR.Client";

    /**
     * Inner class, so its callbacks read and change the enclosing client's state and synchronize
     * on the enclosing instance.
     */
    public class ASRWebSocketClient extends WebSocketClient {
        public ASRWebSocketClient(URI uri, Map<String, String> headers, int connectTimeout) {
            super(uri, new Draft_6455(), headers, connectTimeout);
            // For wss URIs, an SSLContext initialized with null key and trust managers uses the
            // platform defaults; if setup throws, the library's default socket factory stays in
            // place.
            if (uri.toString().contains("wss")) {
                SSLContext sslContext = null;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                    SSLSocketFactory ssf = sslContext.getSocketFactory();
                    this.setSocketFactory(ssf);
                } catch (Exception ignore) {}
            }
        }

        /**
         * Wraps each result with the offset of the connection it came from, so a listener can
         * place text from a reconnected stream after earlier audio.
         */
        private void dispatchResult(JSONObject result) {
            if (result == null) {
                return;
            }
            JSONObject message = new JSONObject();
            message.put("rt_asr_result", result);
            message.put("bt_offset_ms", Long.valueOf(audioOffsetMs));
            AsrEventStreamHandler.getInstance().notifyNoteText(message);
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            log("连接建立成功！");
            // Opening the socket alone does not mark it connected; that only happens when
            // down_start arrives.
            connectTimeMs = System.currentTimeMillis();
        }

        /**
         * Every server text frame is JSON whose cmd selects the handler; unknown commands are
         * ignored.
         */
        @Override
        public void onMessage(String message) {
            JSONObject jsonObject = JSON.parseObject(message);
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "down_start":
                    log("down_start");
                    try {
                        if (recorder != null) {
                            // Example: after a reconnect with 30000 already recorded, results from
                            // this connection carry bt_offset_ms 30000 while earlier ones carried
                            // 0.
                            audioOffsetMs = recorder.getRecordedDuration();
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            vendor = data.getIntValue("vendor");
                        }
                        // Marking connected and running the deferred action in one block means a
                        // stop or pause that arrived during connecting sends up_end right away.
                        synchronized (ASRRecordClient.this) {
                            webSocketState = WebSocketState.connected;
                            checkPendingAction();
                        }
                        AsrEventStreamHandler.getInstance().notifyAsrState(WebSocketState.connected, vendor);
                        AsrNoteStats.reportWsConnect(noteId, lang, requestId);
                    } catch (Exception ignore) {
                        ULog.e(LOG_TAG, "down_start: ", ignore);
                    }
                    return;

                case "down_transfer":
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            String content = JSON.toJSONString(data);
                        }
                        dispatchResult(data);
                    } catch (Exception ignore) {
                        ULog.e(LOG_TAG, "down_transfer: ", ignore);
                    }
                    return;

                // down_end answers up_end; closing here leads to onClose, which decides whether to
                // reconnect.
                case "down_end":
                    try {
                        log("down_end: " + message);
                        webSocketClient.close();
                    } catch (Exception ignore) {
                        ULog.e(LOG_TAG, "down_fail: ", ignore);
                    }
                    return;
                // Only stores the failure; no reconnect or notification happens until the server
                // closes and onClose reads these fields.
                case "down_fail":
                    log("down_fail: " + message);
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            errorMessage = data.getString("toast");
                            errorCode = data.getIntValue("code");
                            canReconnect = data.getBooleanValue("can_reconnect");
                        }
                    } catch (Exception e) {
                        ULog.e(LOG_TAG, "down_fail: ", e);
                    }
                    return;
            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            try {
                String recv = new String(bytes.array(), "UTF-8");
            } catch (Exception ignore) {
            }
        }

        /**
         * Always marks the socket disconnected, but only an active, unpaused recording goes on to
         * reconnect or report. A paused or stopped task returns here.
         */
        @Override
        public void onClose(int code, String reason, boolean remote) {
            log("链接关闭");
            long duration = System.currentTimeMillis() - connectTimeMs;
            synchronized (ASRRecordClient.this) {
                webSocketState = WebSocketState.disconnected;
                if (getRecordState() != RecordState.recording) {
                    return;
                }
                // GOING_AWAY (close code 1001) always reconnects. Otherwise a down_fail error
                // either ends streaming or reconnects depending on can_reconnect, and a close with
                // no error is reported as a network error unless a reconnect was requested.
                if (code == CloseFrame.GOING_AWAY) {
                    pendingAction = 1;
                    checkPendingAction();
                    log("onClose: CloseFrame.GOING_AWAY, will reconnect");
                    AsrNoteStats.reportWsDisconnect(noteId, lang, duration, String.valueOf(code), "server restart", requestId);
                } else if (errorCode != 0 && !canReconnect) {
                    AsrEventStreamHandler.getInstance().notifyAsrStateDetail(WebSocketState.disconnected, errorCode, errorMessage, vendor);
                    log("onClose: errorCode=" + errorCode + ", canReconnect=" + canReconnect);
                    AsrNoteStats.reportWsDisconnect(noteId, lang, duration, String.valueOf(errorCode), errorMessage, requestId);
                } else if (errorCode != 0) {
                    // 可以立即重连
                    pendingAction = 1;
                    // The reconnect is started before listeners are told about the error, so the
                    // state they see may already be connecting.
                    checkPendingAction();
                    AsrEventStreamHandler.getInstance().notifyAsrStateDetail(WebSocketState.disconnected, errorCode, errorMessage, vendor);
                    log("onClose: errorCode=" + errorCode + ", canReconnect=" + canReconnect);
                    AsrNoteStats.reportWsDisconnect(noteId, lang, duration, String.valueOf(errorCode), errorMessage, requestId);
                } else {
                    // With pendingAction 1, the close came from reconnect or resume, so the user
                    // gets no network error and checkPendingAction below reconnects.
                    int expectErrorCode = -102;
                    if (pendingAction != 1) {
                        String expectErrorMsg = ResourceUtil.getString(R.string.asr_note_ws_network_error);
                        AsrEventStreamHandler.getInstance().notifyAsrStateDetail(WebSocketState.disconnected, expectErrorCode, expectErrorMsg, vendor);
                        AsrNoteStats.reportWsDisconnect(noteId, lang, duration, String.valueOf(expectErrorCode), "network error", requestId);
                    } else {
                        AsrNoteStats.reportWsDisconnect(noteId, lang, duration, String.valueOf(errorCode), errorMessage, requestId);
                    }
                    checkPendingAction();
                }
                // Cleared so a later ordinary close is not treated as a repeat of this server
                // failure.
                errorCode = 0;
                errorMessage = null;
            }
        }

        @Override
        public void onError(Exception ex) {
            String errorMsg = "连接发生错误：" + ex.getMessage();
            log(errorMsg);
            int expectCode = -102;
            synchronized (ASRRecordClient.this) {
                webSocketState = WebSocketState.disconnected;
                if (pendingAction != 1) {
                    String expectMsg = ResourceUtil.getString(R.string.asr_note_ws_network_error);
                    AsrEventStreamHandler.getInstance().notifyAsrStateDetail(WebSocketState.disconnected, expectCode, expectMsg, vendor);
                }
                checkPendingAction();
            }
            AsrNoteStats.reportWsError(noteId, lang, String.valueOf(expectCode), ex.getMessage(), requestId);
        }
    }

    /**
     * Only a regained connection matters: it reconnects a recording whose socket is fully closed,
     * for example after an error left it disconnected.
     */
    private final NetworkStateMonitor.NetStateListener netStateListener = new NetworkStateMonitor.NetStateListener() {
        @Override
        public void onNetStateChanged(final boolean isConnected, final boolean isConnected2m) {
            ULog.d(LOG_TAG, "onNetStateChanged: isConnected=" + isConnected);
            if (!isConnected) {
                return;
            }
            // Locking keeps this from racing with a connect started by another path between the
            // state check and startWSConnect.
            synchronized (ASRRecordClient.this) {
                if (webSocketState != WebSocketState.disconnected) {
                    return;
                }
                if (getRecordState() != RecordState.recording) {
                    return;
                }
                startWSConnect();
            }
        }
    };

    /**
     * Pauses streaming and recording when a call rings and resumes after it ends, but only if
     * recording was active and unpaused before the call.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (phoneCallState == state) {
                return;
            }
            phoneCallState = state;
            switch (state) {
                // Example: recording, ringing, then idle. Ringing stored recording and paused with
                // reason "phone", so idle resumes. A user pause before the call stores paused, so
                // idle returns without resuming.
                case TelephonyManager.CALL_STATE_IDLE:
                    // 通话结束后恢复此前被暂停的录音
                    if (recordState != RecordState.recording) {
                        return;
                    }
                    resumeRecordTask("phone");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    RecordState currentState = getRecordState();
                    if (currentState == RecordState.recording) {
                        pauseRecordTask("phone");
                    }
                    // Stored after the pause, overriding anything pauseRecordTask would set, so a
                    // call during an active recording leaves recording here.
                    recordState = currentState;
                    break;
            }
        }
    };
}
