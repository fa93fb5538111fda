/*
 * Creates reader page views for the host. Page types 0, 5, 7 and 8 each produce a
 * WebNovelReadPageView built with the host and reader, and getPageClassMap reports the same four
 * types. getFallbackValue returns fallbackPages unchanged, and no extra info is provided.
 */
package novel.readerbridge;

import android.util.Pair;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.novel.platform.reader.DalmeRia;
import com.uc.application.novel.readerbusiness.ui.web.WebNovelReadPageView;

import java.util.HashMap;
import java.util.Map;

import readerhost.ReaderHost;

import readerapi.ReaderPageFactory;

public class ReaderPageFactoryImpl implements ReaderPageFactory {

    private ReaderHost host;

    public ReaderPageFactoryImpl(ReaderHost host) {
        this.host = host;
    }

    @Override
    public int getFallbackValue(int pageIndex, int fallbackPages) {
        return fallbackPages;
    }

    @Override
    public Pair getExtraInfo() {
        return null;
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public AbstractPageView createPageView(int pageType, DalmeRia reader) {
        AbstractPageView view;
        switch(pageType) {
            case 7:
            case 5:
            case 0:
            case 8:
                view = new WebNovelReadPageView(this.host, reader);
                break;
            default:
                // Any other type, for example 1, yields null.
                view =  null;
        }

        return view;
    }

    @Override
    public Map<Integer, Class<? extends AbstractPageView>> getPageClassMap() {
        // A new map is built on each call, so a caller may modify it. Its keys must match the
        // cases in createPageView.
        Map<Integer, Class<? extends AbstractPageView>> map = new HashMap<>();

        map.put(7, WebNovelReadPageView.class);
        map.put(5, WebNovelReadPageView.class);
        map.put(0, WebNovelReadPageView.class);
        map.put(8, WebNovelReadPageView.class);

        return map;
    }
}
