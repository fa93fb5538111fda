package memberbus;

/**
 * The views of the membership page that the page's presenter hands its data to; each view
 * interface extends it and is found through the service locator.
 */
public interface BaseCallback {
}
