package m8;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * The reader view as the page loaders and the reader page controller see it: the view group the
 * pages and their header and footer go into, a queue for work on its thread, and the taps that
 * turn to the next or previous page.
 */
public interface IReaderView {

    /** The context the view runs in (its activity). */
    Context getContext();

    /** The view group the pages, header and footer are added to. */
    ViewGroup getRootView();

    /** Runs {@code task} on the view's thread; false when it could not be queued. */
    boolean post(Runnable task);

    /** A tap that turns to the next page. */
    void onNextTap(MotionEvent event);

    /** A tap that turns to the previous page. */
    void onPrevTap(MotionEvent event);
}
