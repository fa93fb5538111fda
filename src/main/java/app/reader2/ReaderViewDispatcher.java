/*
 * Sends reader view events to the ReaderViewListener list returned by the ExtensionRegistry's
 * getListeners. Listeners are called in list order on whatever thread invoked the dispatch. Each
 * method reads the list again, and a null registry, null list or empty list makes it a no-op. Most
 * dispatches pass their arguments to the matching callback, for example dispatchSettingChanged to
 * onState and dispatchLoadingChanged to onLoadingStateChanged. View created, book loaded, book
 * ready, font changed, settings applied, minor flag and flag changed walk the list without calling
 * any callback.
 */
package app.reader2;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.novel.platform.reader.setting.FontInfoBean;

import java.util.List;

import jx.ReadListener;

public class ReaderViewDispatcher {

    private final ExtensionRegistry host;

    public ReaderViewDispatcher(ExtensionRegistry host) {
        this.host = host;
    }

    /**
     * A null registry yields null, which each dispatch treats the same as an empty list.
     */
    private List<ReaderViewListener> getList() {
        return host != null ? host.getListeners() : null;
    }

    public void dispatchViewCreated() {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.getClass();
        }
    }

    public void dispatchBookLoaded(ReadBookInfo readBookInfo, ReadController readController, String bookId) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            // None of readBookInfo, readController or bookId reaches a listener. Each element is
            // only touched by getClass, so a null element throws NullPointerException and nothing
            // else happens.
            l.getClass();
        }
    }

    /**
     * Only the bookId string is forwarded, unchanged, to onChapterChanged.
     */
    public void dispatchChapterChanged(String bookId) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.onChapterChanged(bookId);
        }
    }

    public void dispatchContentRefreshed() {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.onContentRefreshed();
        }
    }

    public void dispatchBookReady(ReadBookInfo readBookInfo) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.getClass();
        }
    }

    public void dispatchBookUpdated(ReadBookInfo readBookInfo) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.onBookInfoUpdated(readBookInfo);
        }
    }

    public void dispatchFontChanged(FontInfoBean fontInfoBean) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.getClass();
        }
    }

    public void dispatchSettingChanged(ReadListener readListener) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            // The ReadListener is handed unchanged to onState on every listener in the list.
            l.onState(readListener);
        }
    }

    public void dispatchPageLoaded(ReadPageInfo readPageInfo) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            // onPageLoaded is marked @WorkerThread and no thread switch happens here, so it runs
            // on the thread that called this dispatch.
            l.onPageLoaded(readPageInfo);
        }
    }

    public void dispatchPageDrawn(ReadPageInfo readPageInfo) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            // Runs on the calling thread, like dispatchPageLoaded, so onPageDrawn sees whatever
            // thread drew the page.
            l.onPageDrawn(readPageInfo);
        }
    }

    public void dispatchProgressChanged(ChapterInfo chapterInfo) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.onProgressChanged(chapterInfo);
        }
    }

    public void dispatchReaderReady() {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.onReaderReady();
        }
    }

    public void dispatchNightMode(boolean night) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.onNightModeChanged(night);
        }
    }

    public boolean dispatchMinorFlag(boolean flag) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (ReaderViewListener l : list) {
            l.getClass();
        }
        // Returns false whether or not listeners exist, and the flag argument is never read, so
        // callers learn nothing from listeners here.
        return false;
    }

    public void dispatchBookChanged(ReadBookInfo readBookInfo) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.onBookChanged(readBookInfo);
        }
    }

    public void dispatchSettingsApplied(ReadSettingsBean settings) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.getClass();
        }
    }

    public void dispatchVisibilityChanged(boolean visible) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.onVisibilityChanged(visible);
        }
    }

    public void dispatchLoadingChanged(boolean loading) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.onLoadingStateChanged(loading);
        }
    }

    public void dispatchFlagChanged(boolean flag) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            l.getClass();
        }
    }

    public void dispatchChapterLoaded(ReadBookInfo readBookInfo, String bookId) {
        List<ReaderViewListener> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ReaderViewListener l : list) {
            // The String is passed unchanged as onChapterLoaded's second argument.
            l.onChapterLoaded(readBookInfo, bookId);
        }
    }
}
