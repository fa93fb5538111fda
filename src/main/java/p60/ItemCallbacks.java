package p60;

/**
 * A view whose exposure ExposeHelper reports: checkExposure for the module as a whole,
 * exposeVisibleItems for its visible children. postDelayed and removeCallbacks (the view's own)
 * schedule and cancel the delayed reports.
 */
public interface ItemCallbacks {

    boolean postDelayed(Runnable action, long delayMillis);

    boolean removeCallbacks(Runnable action);

    void checkExposure();

    void exposeVisibleItems();
}
