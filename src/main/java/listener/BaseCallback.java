package listener;

/** The common type of the app's view callbacks. */
public interface BaseCallback {
}
