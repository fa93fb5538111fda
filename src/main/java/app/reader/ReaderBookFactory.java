/*
 * Base for per-book factories that hold a Context and a ReadBookInfo and build a reader's parts.
 * Subclasses supply the settings controller and the data model, while this class provides defaults
 * for the view and the page insert config.
 */
package app.reader;

import android.content.Context;

import com.bravadex.android.readsdk.api.PageInsertConfig;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.SdkConfig;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.controller.WxAppendElementReadController;

import app.reader.core.ReaderController;
import app.reader4.ReaderPageController;
import reader.config.ReaderSettings;

public abstract class ReaderBookFactory {
    protected Context context;
    protected ReadBookInfo bookInfo;
    /**
     * Returned by getController; this class never assigns it, so it stays null unless a subclass
     * does.
     */
    protected WxAppendElementReadController controller;

    public ReaderBookFactory(Context context, ReadBookInfo bookInfo) {
        this.context = context;
        this.bookInfo = bookInfo;
    }

    public abstract ReaderController createSettings();

    public abstract ReaderDataModel createDataModel(Reader reader, WxReaderPresenter presenter);

    public ReaderSettings createView(Reader reader) {
        // Builds a new ReaderSettings on each call, bound to the given reader and the stored
        // context.
        return new ReaderSettings(this.context, reader);
    }

    public ReaderPageController getController() {
        return this.controller;
    }

    public ReadBookInfo getBookInfo() {
        return this.bookInfo;
    }

    /**
     * The page insert rules; every reader shares the one held by SdkConfig.
     */
    public PageInsertConfig getInsertConfig() {
        return SdkConfig.getPageInsertConfig();
    }
}
