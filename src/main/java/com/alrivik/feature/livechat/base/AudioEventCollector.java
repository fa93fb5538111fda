/*
 * Turns system audio-focus changes and the audio-becoming-noisy broadcast into calls on one
 * AudioFocusListener. The constructor gets the AudioManager from the given context. start()
 * registers the headphone receiver, and requestAudioFocus() or activate() asks for lasting
 * music-stream focus through the shared focusListener. stop() gives up that focus and unregisters
 * the receiver. receiverRegistered is the flag that start() and stop() share, so repeated calls do
 * not register or unregister twice.
 */
package com.alrivik.feature.livechat.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.concurrent.atomic.AtomicBoolean;

import livechat.util.AudioFocusListener;

public class AudioEventCollector {
    private final AudioFocusListener callback;
    private final AudioManager audioManager;
    private final Context context;
    /**
     * The same instance is used to request and to abandon focus, because AudioManager matches the
     * abandon call to the listener given when focus was requested.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new FocusChangeListener();
    private final BroadcastReceiver headphoneReceiver = new HeadphonePluckReceiver();
    /**
     * Set by start() and cleared by stop(), so the receiver is unregistered only after a matching
     * start().
     */
    private final AtomicBoolean receiverRegistered = new AtomicBoolean();

    /**
     * 只负责把音频焦点变化回调给AudioFocusListener。
     */
    public class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int i) {
            // Focus codes other than these four, such as AUDIOFOCUS_GAIN_TRANSIENT, fall through
            // without any callback.
            switch (i){
                case AudioManager.AUDIOFOCUS_LOSS:
                    callback.onLossFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    callback.onTransientLossFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    callback.onDuckLossFocus();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    callback.onGainFocus();
                    break;
            }
        }
    }

    /**
     * 只负责把耳机拔出事件回调给AudioFocusListener。
     */
    public class HeadphonePluckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the becoming-noisy action reaches the callback; any other intent delivered here
            // is ignored.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                callback.onHeadphonePluck();
            }
        }
    }

    public AudioEventCollector(Context context, AudioFocusListener callback) {
        this.context = context;
        this.callback = callback;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void stop() {
        try {
            audioManager.abandonAudioFocus(focusListener);
        } catch (Exception ignored) {

        }
        if (receiverRegistered.get()) {
            // The flag is cleared before unregistering, so an exception from unregisterReceiver
            // still leaves the collector stopped, and a later start() registers again.
            receiverRegistered.set(false);

            try {
                context.unregisterReceiver(headphoneReceiver);
            } catch (Exception ignored) {

            }
        }
    }

    public void start() {
        if (!receiverRegistered.get()) {
            try {
                IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                context.registerReceiver(headphoneReceiver, filter);
            } catch (Exception ignored) {

            }
            receiverRegistered.set(true);
        }
    }

    public int requestAudioFocus() {
        // Starts as REQUEST_FAILED, so an exception from AudioManager makes the method return
        // failed instead of throwing.
        int focusRequestState = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        try {
            focusRequestState = audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception ignored) {

        }
        return focusRequestState;
    }

    /**
     * Discards the request result; callers that need GRANTED or FAILED call requestAudioFocus()
     * directly.
     */
    public void activate() {
        requestAudioFocus();
    }
}
