/*
 * Runnable, posted to the main thread, that hands a video card result, possibly null, to the
 * reader window. run() casts the callback to ReaderWindowCallback to reach its window, so any
 * other ResultCallback type throws ClassCastException. A null callback does nothing.
 */
package novel.bookinfo;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import novel.bookinfo.BookSourceResolver.ResultCallback;

import reader.business.ReaderWindowCallback;

import videolist.VideoCardContainer;

public final class ReaderOpenTask implements Runnable
{
    public final ResultCallback callback;
    public final VideoCardContainer result;
    
    public ReaderOpenTask(final ResultCallback callback, final VideoCardContainer result) {
        this.callback = callback;
        this.result = result;
    }
    
    @Override
    public final void run() {
        final ResultCallback callback = this.callback;
        if (callback != null) {
            final DalmeRiaBusinessWindow window = ((ReaderWindowCallback)callback).window;
            final VideoCardContainer result = this.result;
            DalmeRiaBusinessWindow.onVideoCardsLoaded(window, result);
        }
    }
}
