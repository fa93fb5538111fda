/*
 * Builds a web-novel reader on top of ReaderBookFactory. createSettings creates the WebDataHelper,
 * a LeadingPageReader over it, and a WxAppendElementReadController wrapping that reader.
 * createDataModel then wires a WebBookDataModel, a ReaderDataProvider and the presenter to that
 * helper and controller, so createSettings must run first.
 */
package app.webreader;

import android.content.Context;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.controller.WxAppendElementReadController;
import com.norveza.android.reader.model.webnovel.WebBookDataModel;

import app.reader.ReaderBookFactory;
import app.reader.ReaderDataModel;
import app.reader.core.ReaderController;
import app.reader4.LeadingPageReader;
import app.reader5.WebDataHelper;
import reader.config.ReaderSettings;

/**
 * 网页阅读器工厂，继承本地书籍工厂并替换数据源为 WebDataHelper。
 */
public class WebReaderFactory extends ReaderBookFactory {

    private WebDataHelper webDataHelper;

    public WebReaderFactory(Context context, ReadBookInfo readBookInfo) {
        super(context, readBookInfo);
    }

    /**
     * If createSettings has not run, webDataHelper is null here and attachPresenter throws
     * NullPointerException.
     */
    @Override
    public ReaderDataModel createDataModel(Reader reader, WxReaderPresenter presenter) {
        WebBookDataModel webBookDataModel = new WebBookDataModel(reader, presenter);
        webBookDataModel.setListener(presenter.getReadDataListener());
        webBookDataModel.setChapterProvider(webDataHelper);
        ReaderDataProvider readerDataProvider = new ReaderDataProvider(presenter);
        webDataHelper.attachPresenter(presenter);
        controller.setPresenter(presenter);
        webDataHelper.setDataSource(readerDataProvider);
        return webBookDataModel;
    }

    @Override
    public ReaderController createSettings() {
        webDataHelper = new WebDataHelper();
        LeadingPageReader leadingPageReader = new LeadingPageReader(webDataHelper);
        controller = new WxAppendElementReadController(leadingPageReader);
        return controller;
    }

    @Override
    public ReaderSettings createView(Reader reader) {
        return new ReaderSettings(context, reader);
    }
}
