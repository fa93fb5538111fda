package catalogreader;

import android.content.Context;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.controller.WxAppendElementReadController;

import app.reader.ReaderBookFactory;
import app.reader.ReaderDataModel;
import app.reader.catalog.ChapterCatalogManager;
import app.reader.core.ReaderController;
import app.webreader.ReaderDataProvider;
import app.reader4.LeadingPageReader;
import app.reader5.ChapterLayoutController;

/**
 * Reader factory for books read chapter by chapter from an online catalog. The layout controller
 * is wrapped by a leading page reader (the title head placeholder before chapter 0) and by the
 * append-element controller; the catalog manager drives both.
 */
public class CatalogReaderFactory extends ReaderBookFactory {

    private ChapterLayoutController layoutController;
    private LeadingPageReader leadingPageReader;

    public CatalogReaderFactory(Context context, ReadBookInfo bookInfo) {
        super(context, bookInfo);
    }

    /**
     * Must run before createDataModel, which uses the controllers created here.
     */
    @Override
    public ReaderController createSettings() {
        layoutController = new ChapterLayoutController();
        leadingPageReader = new LeadingPageReader(layoutController);
        controller = new WxAppendElementReadController(leadingPageReader);
        return controller;
    }

    @Override
    public ReaderDataModel createDataModel(Reader reader, WxReaderPresenter presenter) {
        ChapterCatalogManager model = new ChapterCatalogManager(reader);
        layoutController.setPresenter(presenter);
        controller.setPresenter(presenter);
        model.setReaderCallback(layoutController);
        layoutController.setDataSource(new ReaderDataProvider(presenter));
        model.setListener(leadingPageReader);
        model.setListener(presenter.getReadDataListener());
        return model;
    }
}
