package topbanner;

/**
 * The top banner of the scan home's main page as its presenter drives it: it advances by itself
 * only while it is exposed, auto-play is on and the app is in the foreground.
 */
public interface TopBanner {

    void onForegroundChanged(boolean foreground);

    /** Whether the banner is on screen (the page shown and the banner not scrolled away). */
    void setExposed(boolean exposed);

    void setAutoPlay(boolean autoPlay);
}
