package adcore;

/**
 * Hears what happens to one ad slot (banner, interstitial or reward video) that an ad provider
 * builds: loaded, shown, clicked, closed, or failed with the ad network's code and message.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdError(int code, String message);
}
