/*
 * Exposes novel data to callers outside the novel module. Account data is read straight from
 * NovelAccountBussiness. fetchBookId resolves a book id from an sbid: it runs the detail request
 * on the Threads single thread, turns the response's detail data into JSON, parses that into a
 * QuavaNex, saves the book through QuavaNexManager, and only then hands the book's id to the
 * callback. The singleton is held in a lazy holder class.
 */
package com.uc.application.novel.base;

import app.netcore.proxy.ServiceProxyFactory;

import app.json.JsonUtils;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.netservice.model.QuavaNexDetailResponse;
import com.uc.application.novel.netservice.model.NovelUserAccountResponse;
import com.uc.application.novel.netservice.services.QuavaNexService;
import com.uc.application.novel.service.NovelAccountBussiness;
import com.uc.application.novel.util.NovelUtils;

/**
 * 提供小说相关信息给外部
 */
public class NovelProvider {

    public interface BookIdCallback {
        void onBookId(String bookId);
    }

    private static class InstanceHolder {
        public static final NovelProvider INSTANCE = new NovelProvider();
    }

    private static NovelProvider instance;

    /**
     * Returns the holder's instance in every case; the holder class is loaded on the first call,
     * so the instance is created once and lazily.
     */
    public static NovelProvider getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return InstanceHolder.INSTANCE;
    }

    public NovelUserAccountResponse.AccountData getAccountData() {
        return NovelAccountBussiness.getInstance().getAccountData();
    }

    /**
     * A null callback returns before any request is made. The callback runs on the background
     * thread, not the caller's thread. It is not called at all when the response is null,
     * unsuccessful or has no detail data.
     */
    public void fetchBookId(String sbid, BookIdCallback callback) {
        if (callback == null) {
            return;
        }
        Threads.runInSingleThread(new Runnable() {
            @Override
            public void run() {
                QuavaNexService service = ServiceProxyFactory.createService(QuavaNexService.class);
                QuavaNexDetailResponse response = service.requestBookDetailInfoFromSBID(sbid);
                if (response != null && response.isSuccess() && response.novelDetailData != null) {
                    // The detail data goes through JSON so the shared book parser can build the
                    // QuavaNex, and that book is saved before its id is delivered.
                    String bookInfo = JsonUtils.stringify(response.novelDetailData);
                    QuavaNex book = NovelUtils.parseBookFromJson(bookInfo);
                    QuavaNexManager.getInstance().saveBook(book);
                    callback.onBookId(book.getBookId());
                }
            }
        });
    }
}
