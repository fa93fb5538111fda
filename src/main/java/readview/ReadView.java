package readview;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

/**
 * The page view as a read controller drives it: redraw, whether a turn to the previous page is
 * under way, a chapter that finished loading, and the page it should show once it can.
 */
public interface ReadView {

    void invalidateView();

    boolean isTurningPrev();

    /** The chapter at chapterIndex finished loading; the view redraws what it shows. */
    default void onChapterLoaded(int chapterIndex) {
        invalidateView();
    }

    /** The page to show at the next draw; null drops a page set before. */
    default void setPendingPage(@Nullable AbstractPageView page) {
    }
}
