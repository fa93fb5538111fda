package extension;

import android.content.Context;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.ReaderPresenter;

/**
 * Text style of the pages the app draws itself inside the reader (error, loading, off-shelf and
 * last pages): their titles follow the reader's font size and are re-read when the reader
 * parameters change.
 */
public class ExtensionStyle {

    /** Title size relative to the body font size. */
    private static final float TITLE_SCALE = 1.2f;
    /** Title size in sp while the reader has no parameters yet. */
    private static final float DEFAULT_TITLE_TEXT_SIZE = 20f;
    private static final int TITLE_MAX_LINES = 2;

    private final Context context;
    private final ReaderPresenter presenter;
    private float titleTextSize = DEFAULT_TITLE_TEXT_SIZE;

    public ExtensionStyle(Context context, ReaderPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        onParamsChanged();
    }

    /** Re-reads the font size from the reader's current parameters. */
    public void onParamsChanged() {
        Reader reader = presenter != null ? presenter.getReader() : null;
        ReaderParams params = reader != null ? reader.getRenderParams() : null;
        if (params == null) {
            return;
        }
        float fontSize = params.getFontSize();
        if (fontSize <= 0 && params.getTextSize() > 0) {
            fontSize = params.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
        }
        if (fontSize > 0) {
            titleTextSize = fontSize * TITLE_SCALE;
        }
    }

    /** Title text size in sp. */
    public float getTitleTextSize() {
        return titleTextSize;
    }

    public int getTitleMaxLines() {
        return TITLE_MAX_LINES;
    }
}
