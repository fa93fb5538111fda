package app.reader5;

import com.norveza.android.reader.WxReaderPresenter;

import preload.ChapterProvider;

/**
 * The layout controller of the web novel reader: the catalog reader's layout controller whose
 * chapters come from the data source WebReaderFactory sets (a ReaderDataProvider). The web data
 * model asks it which chapter is being read, to preload the chapters after it.
 */
public class WebDataHelper extends ChapterLayoutController implements ChapterProvider {

    /** The presenter whose book info and page types the layout follows. */
    public void attachPresenter(WxReaderPresenter presenter) {
        setPresenter(presenter);
    }

    @Override
    public int getCurrentIndex() {
        return getReaderConfig().getCurrentChapterIndex();
    }
}
