package me1;

/**
 * Base of the third-party ad monitors: each one hears the clicks and exposures of the ads it
 * watches, either by ad id (toolbar, navigation, doodle slots) or by the monitor URL itself. A
 * monitor overrides the pair it handles; the other pair is ignored.
 */
public abstract class AdMonitorBase {

    /** An ad with this id was clicked; {@code isFromCard} when the click came from its card. */
    public void onClick(String adId, boolean isFromCard) {
    }

    /** An ad with this id was shown. */
    public void onExposure(String adId) {
    }

    /** Reports a click to the monitor URL; {@code openH5} when the landing page opens too. */
    public void click(String url, boolean openH5) {
    }

    /** Reports an exposure to the monitor URL. */
    public void expose(String url) {
    }
}
