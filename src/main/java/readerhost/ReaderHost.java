package readerhost;

import android.app.Activity;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.uc.application.novel.model.domain.QuavaNex;

import java.util.Map;

import readview.IReaderView;

/**
 * What the reader needs from the view that hosts it: the activity it lives in and its page view.
 */
public interface ReaderHost {

    Activity getActivity();

    IReaderView getReadView();

    /** The reader shown in this view, or null before one is bound. */
    DalmeRia getDalmeRia();

    /** The open book as the reader shows it. */
    ReadBookInfo getReadBookInfo();

    /** The open book as the shelf stores it. */
    QuavaNex getBookEntity();

    /** Asks the host to run a named reader action (open_vip, report_book, ...); params may be null. */
    void dispatchAction(String action, Map<String, Object> params);

    /** True when the open book is a cloud drive file (book type 4). */
    default boolean isCloudDriveBook() {
        return ReaderStatUtils.isClouddrive(getReadBookInfo());
    }

    /** True when the open book is a store book, the kind the reports name "online". */
    default boolean isStoreBook() {
        return getReadBookInfo() != null && "online".equals(ReaderStatUtils.getBookTypeName(getReadBookInfo()));
    }

    /** How the reader was opened, or null when the host keeps no such record (the reports then leave it out). */
    default Config getConfig() {
        return null;
    }

    /** The reader's open configuration. */
    interface Config {
        /** True when another app opened the book in the reader. */
        boolean isThirdPartyOpen();
    }
}
