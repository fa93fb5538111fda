/*
 * Static helpers that add book fields to reader analytics maps and pass them to the EventService
 * under the page_read page. The book-aware methods start from a new map holding the book id, the
 * book type and BookStatParams.buildStatParams. They then merge the caller's map over it, so
 * caller keys win on any clash and the caller's map itself is not changed. The three methods
 * differ only in the final call they make: trackClick, trackExposure or trackEvent.
 */
package com.norveza.novel.platform.reader.statistic;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.BookStatParams;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import app.service.api.EventService;

import locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读页埋点上报
 */
public class ReadReportHelper {

    /**
     * 向埋点Map中添加spm参数
     */
    public static Map<String, String> addSpmParams(Map<String, String> arg,
                                                   String spmc,
                                                   String spmd) {
        // The map is filled in place and the same instance is returned, so calls can be chained; a
        // null map comes back as null with nothing added.
        if (arg != null) {
            arg.put("spmB", "page_read");
            arg.put("spmC", spmc);
            arg.put("spmD", spmd);
        }
        return arg;
    }

    public static void reportEventWithBook(String page, ReadBookInfo readBookInfo, HashMap<String, String> hashMap) {
        HashMap<String, String> hashMap2 = new HashMap<>();
        // With null book info, the event is still sent with only the caller's fields.
        if (readBookInfo != null) {
            hashMap2.put("book_id", readBookInfo.getBookId());
            hashMap2.put("book_type", BookStatParams.getBookTypeName(readBookInfo));
            hashMap2.putAll(BookStatParams.buildStatParams(readBookInfo));
        }
        if (hashMap != null) {
            hashMap2.putAll(hashMap);
        }
        sendEvent(page, hashMap2);
    }

    public static void reportEventDirect(String page, ReadBookInfo readBookInfo, HashMap<String, String> hashMap) {
        HashMap<String, String> hashMap2 = new HashMap<>();
        // Unlike the other book methods, this one dereferences readBookInfo without a null check,
        // so the argument must be non-null.
        hashMap2.put("book_id", readBookInfo.getBookId());
        hashMap2.put("book_type", BookStatParams.getBookTypeName(readBookInfo));
        hashMap2.putAll(BookStatParams.buildStatParams(readBookInfo));
        if (hashMap != null) {
            hashMap2.putAll(hashMap);
        }
        ServiceLocator.getService(EventService.class).trackEvent("page_read", ReaderSettingsHolder.DEFAULT_VALUE, page, hashMap2);
    }

    public static void reportEventWithBookAsync(String page, ReadBookInfo readBookInfo, HashMap<String, String> hashMap) {
        HashMap<String, String> hashMap2 = new HashMap<>();
        if (readBookInfo != null) {
            hashMap2.put("book_id", readBookInfo.getBookId());
            hashMap2.put("book_type", BookStatParams.getBookTypeName(readBookInfo));
            hashMap2.putAll(BookStatParams.buildStatParams(readBookInfo));
        }
        if (hashMap != null) {
            hashMap2.putAll(hashMap);
        }
        // The map is built the same way as in reportEventWithBook; only the final send differs.
        sendEventAsync(page, hashMap2);
    }


    public static void sendEvent(String dPos, Map<String, String> map) {
        ServiceLocator.getService(EventService.class).trackClick("page_read", ReaderSettingsHolder.DEFAULT_VALUE, dPos, map);
    }

    public static void sendEventAsync(String dPos, Map<String, String> map) {
        ServiceLocator.getService(EventService.class).trackExposure("page_read", ReaderSettingsHolder.DEFAULT_VALUE, dPos, map);
    }

}
