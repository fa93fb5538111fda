/*
 * Keeps the registry of live chat clients and the lifecycle of the shared AEC engine. createClient
 * names each client "client-" plus a random UUID and stores it under that id. It wires the client
 * to an internal listener and asks the AEC engine to initialize, and the engine's callback sets
 * aecInitialized. Listeners registered with addListener are notified at most once, because the
 * internal listener removes them before forwarding. releaseClient drops a client and its listener,
 * and when the registry becomes empty it clears the flag and releases the engine.
 */
package com.alrivik.feature.livechat;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.aec.AecAlgorithmManager;

import com.uc.base.live.chat.LiveChatJni;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.livechat.audioplayer.AudioTrackConfig;
import com.alrivik.model.SettingFlags;

import appcontext.AppContextHolder;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class AiLiveChatManager {

    public interface ClientStateListener {

        void onClientClosed(String sessionId);

        void onClientReleased(String sessionId);
    }

    /**
     * Keyed by the generated client id; ConcurrentHashMap allows concurrent access without
     * external locks.
     */
    private final ConcurrentHashMap<String, AiLiveChatClient> clients;
    private final ConcurrentHashMap<String, ClientStateListener> listeners;
    private boolean aecEnabled;
    /**
     * Atomic so a write from the init callback is visible to readers on other threads.
     */
    private final AtomicBoolean aecInitialized = new AtomicBoolean(false);

    private final ClientStateListener stateListener = new ClientStateListener() {

        @Override
        public void onClientClosed(String sessionId) {
            // Removing before forwarding makes delivery one-shot: after onClientClosed, a later
            // onClientReleased for the same session finds nothing to notify.
            ClientStateListener clientStateListener = listeners.remove(sessionId);
            if (clientStateListener != null) {
                clientStateListener.onClientClosed(sessionId);
            }
        }

        @Override
        public void onClientReleased(String sessionId) {
            ClientStateListener clientStateListener = listeners.remove(sessionId);
            if (clientStateListener != null) {
                clientStateListener.onClientReleased(sessionId);
            }
        }
    };

    /**
     * Static and taking the manager explicitly so AecInitCallback can set the private flag.
     */
    public static Unit setAecInitialized(AiLiveChatManager manager, Boolean initialized) {
        manager.aecInitialized.set(initialized);
        return null;
    }

    /**
     * 返回所有client 是否有不空闲的
     */
    public boolean hasBusyClient() {
        boolean busy = false;
        // Stops at the first busy client; an empty registry reports false.
        for (Map.Entry<String, AiLiveChatClient> entry : clients.entrySet()) {
            AiLiveChatClient client = entry.getValue();
            if (client != null && client.isBusy()) {
                busy = true;
                break;
            }
        }
        return busy;
    }

    public boolean isClientBusy(String sessionId) {
        boolean busy = false;
        AiLiveChatClient client = clients.get(sessionId);
        if (client != null) {
            busy = client.isBusy();
        }
        return busy;
    }

    public static AiLiveChatManager getInstance() {
        return ManagerHolder.getInstance();
    }

    private AiLiveChatManager() {
        clients = new ConcurrentHashMap<>();
        listeners = new ConcurrentHashMap<>();

        LiveChatJni.getInstance().init();
        // Read once here, so isAecEnabled does not see later changes to the setting.
        aecEnabled = SettingFlags.getBoolean("live_chat_aec_enable", false);
    }


    public void addListener(String sessionId, ClientStateListener clientStateListener) {
        listeners.put(sessionId, clientStateListener);
    }


    public AiLiveChatClient createClient(Context context) {

        String clientId = "client-" + UUID.randomUUID().toString();
        AiLiveChatClient client = new AiLiveChatClient(context, clientId);

        // Runs on every createClient, not only the first, so the engine is asked to initialize
        // again for each new client.
        AecAlgorithmManager.INSTANCE.initEngine(AppContextHolder.getContext(),
                new AecInitCallback(this));

        client.setSessionRegistry(stateListener);
        clients.put(clientId, client);
        return client;
    }

    public void destroyAllClients() {
        ULog.i("AiLiveChatManager", "destroyAllClient");
        // Unlike releaseClient, this calls shutdown rather than shutdownSession and leaves the AEC
        // engine and aecInitialized as they are.
        for (Map.Entry<String, AiLiveChatClient> stringAiLiveChatClientEntry : clients.entrySet()) {
            AiLiveChatClient client = stringAiLiveChatClientEntry.getValue();
            if (client != null) {
                client.shutdown();
            }
        }
        clients.clear();
        listeners.clear();
    }

    public void destroyClient(@NonNull String sessionId) {
        releaseClient(sessionId, false);
    }

    public void releaseClient(@NonNull String sessionId, boolean fullDetach) {
        ULog.i("AiLiveChatManager", "destroyClient " + sessionId);
        AiLiveChatClient client = clients.remove(sessionId);
        if (client != null) {
            client.shutdownSession(fullDetach);
        }
        listeners.remove(sessionId);
        // The engine is released once the last registered client is gone.
        if (client != null && clients.isEmpty()) {
            aecInitialized.set(false);
            AecAlgorithmManager.INSTANCE.release();
        }
    }

    public AiLiveChatClient getClient(@NonNull String sessionId) {
        // Returns early because ConcurrentHashMap.get throws NullPointerException on a null key.
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        return clients.get(sessionId);
    }

    public AiLiveChatClient.LiveChatState getClientState(String sessionId) {
        AiLiveChatClient client = clients.get(sessionId);
        if (client != null) {
            return client.getState();
        }
        // An unknown id reports shutdown rather than null.
        return AiLiveChatClient.LiveChatState.shutdown;
    }

    public boolean isAudioAecReady() {
        boolean ready = false;
        //多低打断算法是否开启 并且 AEC算法模块是否准备好
        boolean apollo = AudioTrackConfig.isVadInterruptEnabled();
        boolean aec = aecInitialized.get();

        ULog.i("AiLiveChatManager", "端上vad打断相关信息  apollo: " + apollo + " " +
                "aec初始化: " + aec);
        // Needs both the VAD interrupt switch and a successful engine init; either one alone gives
        // false.
        if (apollo && aec) {
            ready = true;
        }
        return ready;
    }


    public boolean isClientReady(String sessionId) {
        boolean ready = false;
        AiLiveChatClient client = getClient(sessionId);
        if (client != null) {
            ready = client.isReady();
        }
        return ready;
    }

    public boolean isAecEnabled() {
        return aecEnabled;
    }
    public boolean isAecReady() {
        return false;
    }





    private static class ManagerHolder {

        private static final AiLiveChatManager INSTANCE = new AiLiveChatManager();

        static AiLiveChatManager getInstance() {
            return INSTANCE;
        }
    }
}
