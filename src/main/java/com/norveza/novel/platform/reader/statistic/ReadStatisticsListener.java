package com.norveza.novel.platform.reader.statistic;

import android.app.Activity;

import com.norveza.android.reader.settings.ReadSettingsBean;
import app.reader.BookInfo2;

import java.io.Serializable;

/**
 * 阅读页统计监听
 */
public interface ReadStatisticsListener extends Serializable {

    /**
     * 进入书籍
     */
    void onEnterBook(Activity activity, BookInfo2 bookInfo,

                     String bookInfoJson, String chapterId, String bookDbInfo, ReadSessionInfo sessionInfo);

    /**
     * 更新统计起始时间
     */
    void updateStartTime();

    /**
     * 页面暂停
     */
    void onPause(Activity activity, BookInfo2 bookInfoJson, String bookInfo,
                 String chapterId, ReadSettingsBean settingsBean, ReadSessionInfo sessionInfo);
}
