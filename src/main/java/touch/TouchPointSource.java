package touch;

/**
 * A view that knows where the finger is on it, so a magnifier can show the content around that
 * point.
 */
public interface TouchPointSource {

    float getTouchX();

    float getTouchY();
}
