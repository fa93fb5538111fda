package audit;

/** Told the outcome of the content check run before an image is saved: passed or not, and how many images were checked. */
public interface SaveFormatListener {

    void onResult(boolean state, int imageCount);
}
