package adcallback;

/**
 * Receives a loaded ad; {@code null} when none could be had.
 */
public interface AdLoadCallback<T> {

    void onAdLoaded(T ad);
}
