package com.alrivik.feature.video;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

import message.MessageBundle;
import playsource.PlaySource;

/**
 * Hands out the ids of the players that are made, keeps the source config each player was set up
 * with (the bundle with its cache status 97, cache status extra 98 and id 23), and names play
 * sources for stats.
 */
public final class PlaySourceHelper {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final SparseArray<MessageBundle> SOURCES = new SparseArray<>();
    private static volatile int currentPlayerId = -1;

    private PlaySourceHelper() {
    }

    /** A new player id under the default config; ids start at 1 and are never handed out twice. */
    public static int getDefaultConfig() {
        return NEXT_ID.getAndIncrement();
    }

    /** Keeps the source config of the player (replacing an earlier one). */
    public static void applyConfig(int playerId, MessageBundle config) {
        synchronized (SOURCES) {
            if (config == null) {
                SOURCES.remove(playerId);
            } else {
                SOURCES.put(playerId, config);
            }
        }
    }

    /** The source config the player was set up with, or null. */
    public static MessageBundle getPlayerSource(int playerId) {
        synchronized (SOURCES) {
            return SOURCES.get(playerId);
        }
    }

    public static void setCurrentPlayerId(int playerId) {
        currentPlayerId = playerId;
    }

    /** The id of the player last opened in the shell video layer, -1 before any. */
    public static int getCurrentPlayerId() {
        return currentPlayerId;
    }

    /** The key the player's stats are kept under. */
    public static String getPlaySource(int playerId) {
        return String.valueOf(playerId);
    }

    /** The name stats report for a play source; "" for none. */
    public static String getSourceName(PlaySource playSource) {
        return playSource == null ? "" : playSource.getName();
    }
}
