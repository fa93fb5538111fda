package com.alrivik.feature.audio.stat;

import android.util.Log;

import java.util.Map;

/**
 * Statistics of the audio player's mini player, notification bar and TTS notification bar: each
 * event comes with its action and event name. Analytics reporting is not part of this build (as
 * with audiostat.AudioStatHelper), so the events are written to the log.
 */
public final class AudioStatHelper {
    private static final String TAG = "AudioStatHelper";

    private AudioStatHelper() {
    }

    /** The mini player has been shown. */
    public static void statMediaPlayerShow(String action, String eventName) {
        log("media_player_show", action, eventName, null);
    }

    /** A control of the mini player (play, pause, change, close) has been clicked. */
    public static void statFloatPageCtrlEvent(String action, String eventName) {
        log("float_page_ctrl", action, eventName, null);
    }

    /** A control of the player's notification bar has been clicked. */
    public static void statNotifyBarCtrlEvent(String action, String eventName) {
        log("notify_bar_ctrl", action, eventName, null);
    }

    /** A control of the TTS notification bar has been clicked. */
    public static void statTTSNotifyBarCtrlEvent(String action, String eventName) {
        log("tts_notify_bar_ctrl", action, eventName, null);
    }

    /** The cloud drive mini player has been acted on, for a file of this type. */
    public static void statCloudDriveMiniPlayerAction(String fileType, Map<String, String> statData) {
        log("cloud_drive_mini_player_action", fileType, null, statData);
    }

    /** The cloud drive mini player has been collapsed, for a file of this type. */
    public static void statCloudDriveMiniPlayerCollapse(String fileType, Map<String, String> statData) {
        log("cloud_drive_mini_player_collapse", fileType, null, statData);
    }

    private static void log(String kind, String action, String eventName, Map<String, String> data) {
        Log.i(TAG, kind + " action=" + action + (eventName != null ? " event=" + eventName : "")
                + (data != null ? " data=" + data : ""));
    }
}
