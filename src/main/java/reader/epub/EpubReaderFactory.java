/*
 * Wires the EPUB reader together. Settings come from EpubFontProvider, the controller is a
 * WxAppendElementReadController fed by a LeadingPageReader over a new ContentManager, and the data
 * model is an EpubPublishController. createSettings must run before createDataModel, which uses
 * the content manager, listener and controller that createSettings creates.
 */
package reader.epub;

import android.content.Context;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.controller.WxAppendElementReadController;
import reader.config.ReaderSettings;
import content.ContentManager;
import app.reader.core.ReaderController;
import app.reader.ReaderBookFactory;
import app.reader.ReaderDataModel;
import app.reader4.LeadingPageReader;

public class EpubReaderFactory extends ReaderBookFactory {

    private ContentManager contentManager;
    private LeadingPageReader listener;

    public EpubReaderFactory(final Context context, final ReadBookInfo bookInfo) {
        super(context, bookInfo);
    }

    @Override
    public ReaderSettings createView(final Reader reader) {
        return new EpubFontProvider(context, reader);
    }

    @Override
    public ReaderController createSettings() {
        // Each call builds a new content manager and leading page reader, replacing those from any
        // earlier call.
        contentManager = new ContentManager();
        listener = new LeadingPageReader(contentManager);
        controller = new WxAppendElementReadController(listener);
        return controller;
    }

    @Override
    public ReaderDataModel createDataModel(final Reader reader, final WxReaderPresenter presenter) {
        final var model = new EpubPublishController(reader);
        // The chapter provider, controller and content manager all receive the same presenter. The
        // model gets the leading page reader the controller was built with, so both hold one
        // instance.
        contentManager.setChapterProvider(new EpubChapterProvider(presenter));
        controller.setPresenter(presenter);
        contentManager.attachPresenter(presenter);
        model.setLeadingPageReader(listener);
        model.setListener(presenter.getReadDataListener());
        return model;
    }

}
