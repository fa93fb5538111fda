package exposure;

/** A page view that tells whether it is really on screen and hears when it is hidden. */
public interface PageStateCallback {

    void onHidden();

    boolean isViewActuallyVisible();
}
