package textformat;

import java.text.DecimalFormat;

/**
 * Number formats shared by the reader views.
 */
public final class FormatUtils {

    /**
     * Percent figure of the reading progress (the value is already scaled by 100), one decimal at
     * most, as the reader's other percent figures (ReaderStatUtils) show it. DecimalFormat is not
     * synchronized: use it on the UI thread only.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#0.#");

    private FormatUtils() {
    }
}
