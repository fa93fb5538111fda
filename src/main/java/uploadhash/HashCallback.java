package uploadhash;

/** Hears that the hashing of a file to upload went one step further. */
public interface HashCallback {
    void onProgress();
}
