package dalmeria;

import android.content.Context;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.controller.WxAppendElementReadController;

import app.reader.ReaderBookFactory;
import app.reader.ReaderDataModel;
import app.reader.core.ReaderController;
import app.reader4.ChapterLoadController;
import app.reader4.LeadingPageReader;

/**
 * Reader factory for the books stored on the device (book type 3): the file chapter controller,
 * which reads the book's file through its engine, wrapped by a leading page reader and the
 * append-element controller, driven by the novel data model.
 */
public class DalmeRiaFactory extends ReaderBookFactory {

    private ChapterLoadController layoutController;
    private LeadingPageReader leadingPageReader;

    public DalmeRiaFactory(Context context, ReadBookInfo bookInfo) {
        super(context, bookInfo);
    }

    /**
     * Must run before createDataModel, which uses the controllers created here.
     */
    @Override
    public ReaderController createSettings() {
        layoutController = new ChapterLoadController();
        leadingPageReader = new LeadingPageReader(layoutController);
        controller = new WxAppendElementReadController(leadingPageReader);
        return controller;
    }

    @Override
    public ReaderDataModel createDataModel(Reader reader, WxReaderPresenter presenter) {
        NovelDataModel model = new NovelDataModel(reader);
        controller.setPresenter(presenter);
        model.setListener(leadingPageReader);
        model.setListener(presenter.getReadDataListener());
        return model;
    }
}
