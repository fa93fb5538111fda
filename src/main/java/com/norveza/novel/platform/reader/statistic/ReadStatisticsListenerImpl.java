/*
 * Maps the ReadStatisticsListener callbacks onto a single PageReadReporter built from the
 * presenter. Entering a book passes event code 1 and pausing passes 2; the Activity arguments are
 * not forwarded. updateStartTime only asks the reporter to record a new page start.
 */
package com.norveza.novel.platform.reader.statistic;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.norveza.android.reader.settings.ReadSettingsBean;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import app.reader.BookInfo2;

public class ReadStatisticsListenerImpl implements ReadStatisticsListener {

    private final NovelReadPresenter readPresenter;

    private final PageReadReporter statisticsWrapper;

    public ReadStatisticsListenerImpl(@NonNull NovelReadPresenter presenter) {
        readPresenter = presenter;
        // One reporter is created per listener and kept for all later callbacks.
        statisticsWrapper = new PageReadReporter(readPresenter);
    }

    @Override
    public void onEnterBook(Activity activity, BookInfo2 bookInfo,  String bookInfoJson, String chapterId,  String bookDbInfo, ReadSessionInfo sessionInfo) {
        statisticsWrapper.reportPageEvent(1, bookInfo, bookInfoJson, bookDbInfo, chapterId,
                null, sessionInfo);
    }


    @Override
    public void onPause(Activity activity, BookInfo2 bookInfo,String bookInfoJson, String chapterId,
                        ReadSettingsBean settingsBean, ReadSessionInfo sessionInfo) {
        // The pause report carries the reading settings, which the enter report passes as null.
        statisticsWrapper.reportPageEvent(2, bookInfo, bookInfoJson, chapterId, "",
                settingsBean, sessionInfo);
    }

    @Override
    public void updateStartTime() {
        statisticsWrapper.recordPageStart();
    }
}
