package braroza;

/**
 * The reader's ad service as the host finds it through ServiceLocator: it follows skin changes
 * and closes the reader's feed and banner ads on request.
 */
public interface ThemeAwareService {

    /** The skin changed; the reader's ad views redraw with the new skin. */
    void onSkinChanged();

    /** Closes the feed ad shown between reader pages. */
    void closeReaderFeedAd();

    /** Closes the banner ad shown at the bottom of the reader. */
    void closeReaderBannerAd();
}
