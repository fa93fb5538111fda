/*
 * Runnable that, when run, delivers a BookInfo to an AutoBuySwitchCallback through
 * onAutoBuyChanged and does nothing if the callback is null. This lets the delivery be handed to
 * any executor or queue that takes a Runnable.
 */
package reader.bookinfo;

import com.norveza.novel.platform.reader.presenter.AutoBuySwitchCallback;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;

public final class BookInfoDelivery implements Runnable {
    public final AutoBuySwitchCallback presenter;
    public final BookInfo info;

    public BookInfoDelivery(AutoBuySwitchCallback autoBuySwitchCallback, BookInfo bookInfo) {
        this.presenter = autoBuySwitchCallback;
        this.info = bookInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AutoBuySwitchCallback autoBuySwitchCallback = this.presenter;
        if (autoBuySwitchCallback != null) {
            autoBuySwitchCallback.onAutoBuyChanged(this.info);
        }
    }
}
