package readerhost;

import android.app.Activity;

import readview.IReaderView;

/**
 * What the reader needs from the view that hosts it: the activity it lives in and its page view.
 */
public interface ReaderHost {

    Activity getActivity();

    IReaderView getReadView();
}
