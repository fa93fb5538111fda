package com.alrivik.feature.readingcenter.operate.parser;

import com.uc.application.novel.bookshelf.home.BookShelfMonitor;

public class ChangeSourceConfigParser$1 implements Runnable {

    @Override
    public void run() {
        // The switch flip has just asked the shelf to refresh; that refresh is reported as not
        // manual.
        BookShelfMonitor.reportManualRefresh(false);
    }
}
