package pdfnocompress;

/**
 * Shared by the "PDF cannot be compressed" window and its presenter: the window closes itself
 * through the navigator the presenter puts here (the back image and the action button both close
 * it).
 */
public class PdfFileNoCompressViewModel {

    /** Closes the window; the result is what the closing hands back (null for none). */
    public interface Navigator {
        void close(Object result);
    }

    private Navigator navigator;

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    /** The same navigator as {@link #getNavigator()}. */
    public Navigator getHandler() {
        return navigator;
    }
}
