package playerutil;

/**
 * Source-type checks of the shell video player's call-back data (PlayerCallBackData.getSourceType).
 */
public final class ColorResources {

    /**
     * The source type of an animated image (gif) played in the video player. The tree sets no
     * source type on the player data and names no value for gifs; this one is unused by the other
     * known types (100001, 100012, 100013, 100014, 100017).
     */
    public static final int SOURCE_TYPE_GIF = 100015;

    private ColorResources() {
    }

    /** Whether the player shows a gif rather than a video: no download, little window or full screen for it. */
    public static boolean isGifType(int sourceType) {
        return sourceType == SOURCE_TYPE_GIF;
    }
}
