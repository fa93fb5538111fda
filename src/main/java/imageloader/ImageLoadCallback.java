package imageloader;

/** Receives the outcome of an {@link ImageLoader} load: the image, or that it could not be had. */
public interface ImageLoadCallback {

    void onLoaded(ImageResult result);

    void onFailed();
}
