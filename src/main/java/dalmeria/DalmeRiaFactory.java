package dalmeria;

import android.content.Context;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.controller.WxAppendElementReadController;

import app.reader.ReaderBookFactory;
import app.reader.ReaderDataModel;
import app.reader.core.ReaderController;
import app.webreader.ReaderDataProvider;
import app.reader4.LeadingPageReader;
import app.reader5.ChapterLayoutController;

/**
 * Reader factory for the novel store's books: the chapter layout controller wrapped by a leading
 * page reader and the append-element controller, driven by the novel data model.
 */
public class DalmeRiaFactory extends ReaderBookFactory {

    private ChapterLayoutController layoutController;
    private LeadingPageReader leadingPageReader;

    public DalmeRiaFactory(Context context, ReadBookInfo bookInfo) {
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
        NovelDataModel model = new NovelDataModel(reader);
        layoutController.setPresenter(presenter);
        controller.setPresenter(presenter);
        model.setReaderCallback(layoutController);
        layoutController.setDataSource(new ReaderDataProvider(presenter));
        model.setListener(leadingPageReader);
        model.setListener(presenter.getReadDataListener());
        return model;
    }
}
