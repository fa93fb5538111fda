package app.bundle2;

/**
 * BundleInterceptor.release matches held items against getBizType(); getBizTypeKey() (the
 * lower-cased business type) names the handler in its intercept stats.
 */
public interface BundleInfo {

    String getBizTypeKey();

    String getBizType();
}
