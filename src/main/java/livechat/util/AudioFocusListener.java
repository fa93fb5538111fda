/*
 * Callbacks for gaining, ducking and losing audio focus, plus onHeadphonePluck.
 */
package livechat.util;

public interface AudioFocusListener {
    void onGainFocus();
    void onDuckLossFocus();

    void onHeadphonePluck();

    void onLossFocus();

    void onTransientLossFocus();
}
