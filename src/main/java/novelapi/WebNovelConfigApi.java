package novelapi;

/**
 * The host's switches and values for the web novel reader.
 */
public interface WebNovelConfigApi {

    boolean isPaginateDebug();

    long getCacheDuration();

    boolean isImagePageBreakSupported();

    boolean isImageInlineSupported();

    boolean isJsInjectEnabled();

    void setEnableJsInjectInAsyncApi(boolean value);

    boolean isReaderFeatureOn();

    boolean isPreloadEnabled();

    int getPreloadCount();

    boolean isAsyncApiEnabled();
}
