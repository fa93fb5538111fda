/*
 * Opens the novel database for reading, and calls NovelWaBussiness.getInstance only when that open
 * took more than 500 ms. It then registers the database helper with DomainCache, starts the
 * bookshelf ORM and registers the shelf cache builder, in that order.
 */
package com.uc.application.novel.model.manager;

import appcontext.AppContextHolder;

import com.uc.application.novel.wa.NovelWaBussiness;

import app.domaincache.DomainCache;

class ModuleManager$1 implements Runnable {
    @Override
    public void run() {
        long currentTimeMillis = System.currentTimeMillis();
        NovelDbManager.getDbHelper().getReadableDatabase();
        // opening the database took noticeably long
        if (System.currentTimeMillis() - currentTimeMillis > 500L) {
            NovelWaBussiness.getInstance();
        }
        DomainCache.register(AppContextHolder.getContext(), NovelDbManager.getDbHelper());
        BookShelfManager.getInstance().initOrm();
        QuavaNexManager.getInstance().initShelfCache();
    }

    public ModuleManager$1() {}
}
