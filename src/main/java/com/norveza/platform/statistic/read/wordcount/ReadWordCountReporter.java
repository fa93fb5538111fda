/*
 * Front end for word-count reporting: init hands the book and user info to its own
 * ReadWordCountUploader, record passes page readings to it, and flush posts an upload of whatever
 * is queued onto the TrackerService. Calls to record are dropped until init has supplied a book,
 * and also when that book has reporting disabled.
 */
package com.norveza.platform.statistic.read.wordcount;

import androidx.annotation.NonNull;

import readreport.BookStatInfo;
import readreport.UserStatInfo;

import app.service.api.TrackerService;

import locator.ServiceLocator;

public class ReadWordCountReporter {
    private BookStatInfo bookInfo2;
    private ReadWordCountUploader uploader;

    public ReadWordCountReporter() {
        this.uploader = new ReadWordCountUploader();
    }
    
    public void init(BookStatInfo bookInfo2, UserStatInfo userInfo2) {
        this.bookInfo2 = bookInfo2;
        ReadWordCountUploader sc = this.uploader;
        sc.setBookInfo(bookInfo2);
        sc.setUserInfo(userInfo2);
    }

    public void flush(@NonNull final UserStatInfo userInfo, @NonNull final UserStatInfo bookInfo) {
        final ReadWordCountUploader final1 = this.uploader;
        ServiceLocator.get(TrackerService.class).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the TrackerService's posted runnable with the user info passed to flush,
                // not the one given to init.
                ReadWordCountUploader.uploadEntries(final1, userInfo);
            }
        });
    }

    public void record(String chapterId, int pageIndex, int pageSize, int fileSize, boolean forceUpload) {
        BookStatInfo book = this.bookInfo2;
        if (book != null && !book.isReportDisabled()) {
            this.uploader.recordWordCount(chapterId, pageIndex, pageSize, fileSize, forceUpload);
        }
    }

}
