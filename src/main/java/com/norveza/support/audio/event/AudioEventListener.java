package com.norveza.support.audio.event;

/**
 * Outside events that affect audio playback, as {@link AudioEventCollector} reports them.
 */
public interface AudioEventListener {

    /** Audio focus lost for good (another player took over). */
    void onAudioFocusLost();

    /** Audio focus lost for a while (a notification sound, a navigation prompt). */
    void onAudioFocusChange();

    /** Audio focus came back. */
    void onAudioFocusRestored();

    /** Output is about to fall back to the speaker (headset unplugged). */
    void onHeadphonePluck();

    void onPhoneCallStart();

    void onPhoneCallEnd();

    /** A media key: 1 play, 2 pause, 3 play/pause. */
    void onMediaButtonKey(int type);

    /** The headset hook button, which toggles playback. */
    void onMediaButtonEvent();
}
