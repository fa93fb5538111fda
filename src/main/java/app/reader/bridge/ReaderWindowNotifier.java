/*
 * Forwards book events from the controller to its host window, skipping each one when there is no
 * window. A loaded book is handed to setBookInfo. A book change goes to onBookChanged, which
 * requires the window to be a DalmeRiaBusinessWindow.
 */
package app.reader.bridge;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRiaView;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import reader.business.ReaderBusinessController;

public class ReaderWindowNotifier {
    private ReaderBusinessController host;

    public ReaderWindowNotifier(ReaderBusinessController host) {
        this.host = host;
    }

    //  书籍加载完成
    public void notifyBookLoaded(ReadBookInfo readBookInfo) {
        if (host.getHost() != null) {
            host.getHost().setBookInfo(readBookInfo);
        }
    }

    //  阅读器视图就绪
    public void onReaderViewReady(@NonNull ReadBookInfo bookInfo, @NonNull DalmeRiaView readerView) {
        if (host.getHost() != null) {
            host.getHost().getClass();
        }
    }

    //  通知书籍切换
    public void notifyBookChanged(ReadBookInfo readBookInfo) {
        // The cast requires a DalmeRiaBusinessWindow host. Any other window type throws
        // ClassCastException.
        if (host.getHost() != null) {
            ((DalmeRiaBusinessWindow) host.getHost()).onBookChanged(readBookInfo);
        }
    }

}
