package app.bundle2;

/**
 * BundleInterceptor.release matches held items against getBizType().
 */
public interface BundleInfo {

    String getPackageName2();

    String getBizType();
}
