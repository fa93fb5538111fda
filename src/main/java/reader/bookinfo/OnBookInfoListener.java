/*
 * Receives a loaded book together with its BookInfo; implementations are called on the main
 * thread.
 */
package reader.bookinfo;

import androidx.annotation.UiThread;

import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;

public interface OnBookInfoListener<BOOK> {

    /**
     * 是主线程回调
     */
    @UiThread
    void onBookLoaded(BOOK book, BookInfo bookInfo);
}
