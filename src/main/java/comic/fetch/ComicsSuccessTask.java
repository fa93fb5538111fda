/*
 * Runnable that delivers the resp part of parsed ComicsData to the listener's onComicsLoaded.
 */
package comic.fetch;

import com.alrivik.feature.readingcenter.choice.comic.net.ComicsData;
import com.alrivik.feature.readingcenter.choice.comic.net.ComicsResp;
import com.alrivik.feature.readingcenter.choice.comic.window.ComicsPresenter;

public final class ComicsSuccessTask implements Runnable {
    public final ComicsData data;
    public final ComicsListener listener;

    public ComicsSuccessTask(ComicsListener l, ComicsData d) {
        this.listener = l;
        this.data = d;
    }

    @Override
    public final void run() {
        ComicsListener l = this.listener;
        // ComicsCallback posts this task only when resp is non-null. The listener must be a
        // ComicsPresenter, or the cast throws ClassCastException.
        ComicsResp r = this.data.resp;
        ((ComicsPresenter) l).onComicsLoaded(r);
    }
}
