package textpage;

import com.bravadex.android.readsdk.controller.ReadPosition;

import app.reader.core.MarkInfoProvider;

/**
 * A text page of the page-turning reader: a page view and the position it shows.
 */
public interface TextPage extends MarkInfoProvider {

    /** Whether the page already shows the position. */
    default boolean matches(ReadPosition position) {
        return position != null && position.equals(getMarkInfo());
    }

    /** Whether the page view has not yet drawn the position it is bound to. */
    default boolean isDirty() {
        return getReadPageView() != null && !getReadPageView().hasDrawnMarkInfo(getMarkInfo());
    }
}
