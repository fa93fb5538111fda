package cropcallback;

/** Hears the load of the image a crop view shows: it loaded, or it failed with the cause. */
public interface ImageLoadCallback {

    void onSuccess();

    void onError(Throwable throwable);
}
