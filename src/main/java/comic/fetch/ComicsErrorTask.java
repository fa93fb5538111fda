/*
 * Runnable that passes an HttpException's message to the listener's onComicsFailed.
 */
package comic.fetch;

import com.uc.base.net.unet.HttpException;
import com.alrivik.feature.readingcenter.choice.comic.window.ComicsPresenter;

public final class ComicsErrorTask implements Runnable {
    public final HttpException exception;
    public final ComicsListener listener;

    public ComicsErrorTask(ComicsListener l, HttpException e) {
        this.listener = l;
        this.exception = e;
    }

    @Override
    public final void run() {
        // The listener is cast to ComicsPresenter, so any other ComicsListener type makes run
        // throw ClassCastException.
        ComicsListener l = this.listener;
        String msg = this.exception.getMessage();
        ((ComicsPresenter) l).onComicsFailed(msg);
    }
}
