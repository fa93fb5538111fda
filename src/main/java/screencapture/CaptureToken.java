/*
 * Empty final marker type accepted by the ScreenCaptureManager constructor.
 */
package screencapture;

public final class CaptureToken {
}
