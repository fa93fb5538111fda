/*
 * Listens for catalog updates and forwards a new chapter list to the reader window. It forwards
 * only when the update belongs to the book open in the ReaderBusinessController. Other data
 * callbacks keep the behaviour inherited from EmptyReaderDataListener.
 */
package app.reader.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.reader.callback.EmptyReaderDataListener;

import com.norveza.android.reader.bean.CatalogInfo;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import java.util.List;

import reader.business.ReaderBusinessController;

/**
 * 章节数据加载回调
 */
public class CatalogUpdateListener extends EmptyReaderDataListener {

    /**
     * 宿主
     */
    private ReaderBusinessController readerHost;

    /**
     * 构造方法
     *
     * @param readerHost 宿主
     */
    public CatalogUpdateListener(ReaderBusinessController readerHost) {
        this.readerHost = readerHost;
    }

    @Override
    public void onCatalogUpdated(String userId, String bookId, String bookSource, @NonNull List<CatalogInfo> catalogList) {
        // TextUtils.equals also treats two null ids as equal, so a null bookId matches a reader
        // with no book id. userId and bookSource play no part in the check.
        boolean isMatch = TextUtils.equals(bookId, readerHost.getReader().getBookId());
        if (!isMatch) {
            return;
        }

        // The host must be a DalmeRiaBusinessWindow, or this cast throws ClassCastException.
        DalmeRiaBusinessWindow windowHost = (DalmeRiaBusinessWindow) readerHost.getHost();

        // The list is passed on as received, with no copy or filtering.
        windowHost.updateCatalogList(catalogList);
    }
}
