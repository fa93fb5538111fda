package hr2;

/**
 * Marks a developer page (debug info, module versions) among the app's windows; it asks nothing
 * of them.
 */
public interface BannerChangeListener {
}
