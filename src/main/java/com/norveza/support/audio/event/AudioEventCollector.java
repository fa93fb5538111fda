/*
 * Turns platform audio events into calls on one AudioEventListener and keeps a MediaSession's
 * playback state in step with playback. resume requests audio focus and, once per pairing with
 * stop, registers the unplug receiver and the call-state listener, then marks the session playing;
 * stop reverses each step and marks it paused. The session's media-button callback hears buttons
 * only while startCollecting has made it active. Every registration call swallows its exceptions,
 * so a missing permission or service leaves that event source silent instead of failing. release
 * must come last, as it frees the session.
 */
package com.norveza.support.audio.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

/**
 * Collects the outside events that affect audio playback (audio focus, headset unplug, phone
 * calls, media buttons) and hands them to an {@link AudioEventListener}. {@link #resume()} and
 * {@link #stop()} take and give back audio focus and the system listeners;
 * {@link #startCollecting()} and {@link #stopCollecting()} switch the media-button session.
 */
public class AudioEventCollector {

    private static final String SESSION_TAG = "AudioEventCollector";

    private final Context context;
    private final AudioEventListener listener;
    private final AudioManager audioManager;
    private final TelephonyManager telephonyManager;
    private final MediaSession mediaSession;
    private boolean listening;
    /**
     * Set on the first non-idle call state and cleared on idle, so ringing followed by off-hook
     * yields one call start and one call end.
     */
    private boolean inCall;
    /**
     * Playback position in milliseconds reported with every state update; only seek changes it.
     */
    private long position;

    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        switch (focusChange) {
            // Permanent loss maps to onAudioFocusLost, both transient losses including ducking to
            // onAudioFocusChange, and regaining to onAudioFocusRestored; other focus codes are
            // ignored.
            case AudioManager.AUDIOFOCUS_LOSS:
                getListener().onAudioFocusLost();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                getListener().onAudioFocusChange();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                getListener().onAudioFocusRestored();
                break;
            default:
                break;
        }
    };

    private final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system sends this when audio output is about to move to the speaker, for example
            // when headphones are unplugged.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                getListener().onHeadphonePluck();
            }
        }
    };

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (inCall) {
                    inCall = false;
                    getListener().onPhoneCallEnd();
                }
            } else if (!inCall) {
                inCall = true;
                getListener().onPhoneCallStart();
            }
        }
    };

    public AudioEventCollector(Context context, AudioEventListener listener) {
        // Keeps the application context when there is one, so the receiver is registered on, and
        // the services come from, a context that outlives the caller's.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        this.mediaSession = new MediaSession(this.context, SESSION_TAG);
        this.mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                getListener().onMediaButtonKey(1);
            }

            @Override
            public void onPause() {
                getListener().onMediaButtonKey(2);
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only key-down events are handled here, so one press gives one callback;
                // returning true keeps the session's default handling from also acting on the key,
                // while key-up events and other keys go on to that default handling.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            getListener().onMediaButtonEvent();
                            return true;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            getListener().onMediaButtonKey(3);
                            return true;
                        default:
                            break;
                    }
                }
                return super.onMediaButtonEvent(mediaButtonIntent);
            }
        });
    }

    private AudioEventListener getListener() {
        return listener;
    }

    /** Takes audio focus and starts listening for unplug and call events. */
    public void resume() {
        try {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception ignored) {
        }
        // The flag pairs each receiver registration and call-state listen with one undo in stop,
        // so a second resume skips them; audio focus, by contrast, is requested again on every
        // call.
        if (!listening) {
            listening = true;
            try {
                context.registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            } catch (Exception ignored) {
            }
            try {
                if (telephonyManager != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (Exception ignored) {
                // No phone-state permission: calls are then left to audio focus.
            }
        }
        updatePlaybackState(PlaybackState.STATE_PLAYING);
    }

    /** Gives back audio focus and stops listening for unplug and call events. */
    public void stop() {
        try {
            audioManager.abandonAudioFocus(focusListener);
        } catch (Exception ignored) {
        }
        // Unregistering runs only after a matching resume, since otherwise the receiver was never
        // registered.
        if (listening) {
            listening = false;
            try {
                context.unregisterReceiver(noisyReceiver);
            } catch (Exception ignored) {
            }
            try {
                if (telephonyManager != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            } catch (Exception ignored) {
            }
        }
        updatePlaybackState(PlaybackState.STATE_PAUSED);
    }

    /** Moves the media session's position to {@code progress} (ms). */
    public void seek(int progress) {
        position = progress;
        // Reissues the current state with the new position, so seeking leaves playing or paused
        // unchanged; with no state set yet it reports paused.
        PlaybackState state = mediaSession.getController().getPlaybackState();
        updatePlaybackState(state != null ? state.getState() : PlaybackState.STATE_PAUSED);
    }

    public void startCollecting() {
        // Only an active session receives media-button events.
        mediaSession.setActive(true);
    }

    public void stopCollecting() {
        mediaSession.setActive(false);
    }

    public boolean isCollecting() {
        return mediaSession.isActive();
    }

    /** Stops everything and frees the media session; the collector is not used afterwards. */
    public void release() {
        // stop runs first so focus and the listeners are given back before the session is freed.
        stop();
        mediaSession.setActive(false);
        mediaSession.release();
    }

    private void updatePlaybackState(int state) {
        // Advertising play, pause and play-pause lets the system route those buttons to the
        // session; speed 1.0 lets the reported position advance with time while playing.
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE)
                .setState(state, position, 1.0f)
                .build());
    }
}
