package readerhost;

import android.app.Activity;

import com.norveza.novel.platform.reader.DalmeRia;

import readview.IReaderView;

/**
 * What the reader needs from the view that hosts it: the activity it lives in and its page view.
 */
public interface ReaderHost {

    Activity getActivity();

    IReaderView getReadView();

    /** The reader shown in this view, or null before one is bound. */
    DalmeRia getDalmeRia();
}
