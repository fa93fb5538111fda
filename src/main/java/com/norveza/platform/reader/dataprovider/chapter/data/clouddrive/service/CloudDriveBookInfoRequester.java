/*
 * Fetches one cloud-drive book's metadata with a blocking GET and turns the JSON reply into a
 * CloudDriveBookData. loadBookData gets the URL from getBookRequestUrl, calls requestBookData,
 * then stamps the requested id onto the result. requestBookData reads code and data.status, sleeps
 * and calls itself again while status is 1, and passes a code-0 reply to parseBookData. The retry
 * counter is an instance field, so every call on the same requester shares it, including the
 * recursive retries.
 */
package com.norveza.platform.reader.dataprovider.chapter.data.clouddrive.service;

import android.text.TextUtils;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.reader.dataprovider.chapter.data.clouddrive.model.CloudDriveBookData;

import cloudremote.BaseCloudService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import netconfig.NetworkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import networkrequest.GetRequest;

import locator.ServiceLocator;

public class CloudDriveBookInfoRequester extends BaseCloudService {
    /**
     * Stays null until the first reply arrives. A status-1 reply creates it at 5, any other status
     * creates it at 0, and any non-1 status sets it back to 0.
     */
    private AtomicInteger retryCount;

    @Override
    protected String getPath() {
        return "/reader/doc/info";
    }

    /**
     * Returns null when no URL can be built or no data comes back. Otherwise the parsed data
     * carries the requested id as both book id and fid.
     */
    public CloudDriveBookData loadBookData(String bookId) {
        final String url = getBookRequestUrl(bookId);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        CloudDriveBookData bookData = requestBookData(bookId, url);
        if (bookData != null) {
            bookData.setBookId(bookId);
            bookData.setFid(bookId);
        }
        return bookData;
    }

    /**
     * Runs synchronously, so the caller's thread waits for the reply. When data.status is 1, this
     * call waits 500 ms on the current thread and returns the result of another attempt.
     */
    private CloudDriveBookData requestBookData(final String bookId, final String url) {
        final int timeout = NetworkConfig.timeout;
        GetRequest cloudNovelMEngine = new GetRequest(url);
        // Keeps the raw body so getOriginJson can be parsed below.
        cloudNovelMEngine.setKeepOriginData(true);
        // execute blocks until the reply arrives. Only the success code and the raw body of the
        // typed result are used.
        HttpResult<Object> result = cloudNovelMEngine.execute(Object.class);

        CloudDriveBookData bookData = null;
        // A non-success HTTP result is logged with its code and message, and the call returns
        // null.
        if (result.isSuccessCode()) {
            try {
                String json = result.getOriginJson();
                // An empty body returns null without touching the retry counter.
                if (TextUtils.isEmpty(json)) {
                    return bookData;
                }
                JSONObject jsonObject = new JSONObject(json);
                // optInt gives 0 when data.status is missing, and status stays 0 when data is
                // absent, so such replies go straight to the code check.
                int status = 0;
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    status = data.optInt("status");
                }
                // With retries left, the result of the recursive call is returned directly. Once
                // decrementAndGet reaches 0, control falls out of the try and null is returned.
                if (status == 1) {
                    if (retryCount == null) {
                        // The first status-1 reply starts the counter at 5. decrementAndGet then
                        // gives 4, 3, 2, 1, so at most four delayed attempts are made.
                        retryCount = new AtomicInteger(5);
                    }
                    if (retryCount.decrementAndGet() > 0) {
                        // An interrupt during the sleep throws InterruptedException, which the
                        // Throwable catch logs, so the call returns null.
                        Thread.sleep(500L);
                        return requestBookData(bookId, url);
                    }
                } else {
                    if (retryCount == null) {
                        retryCount = new AtomicInteger(0);
                    }
                    retryCount.getAndSet(0);
                    // Only code 0 is parsed. Any other code is logged with the server's msg and
                    // yields null.
                    if (code == 0) {
                        // 数据请求成功
                        bookData = parseBookData(jsonObject);
                        return bookData;
                    } else {
                        // 数据请求失败
                        ServiceLocator.get(LogApi.class).e("CloudBookChapterRemoteService", "requestAllBookCatalog fail:" + code + ", msg=" + message);
                    }
                }
            } catch (Throwable th2) {
                // JSON errors and any other Throwable, including ones raised inside parseBookData,
                // are logged and become a null result.
                ServiceLocator.get(LogApi.class).e("CloudBookChapterRemoteService", "requestAllBookCatalog err:" + th2.getMessage());
            }
        } else {
            ServiceLocator.get(LogApi.class).e("CloudBookChapterRemoteService", "requestChaptersInner fail, result:" + result.getCode() + ", message=" + result.getMessage());
        }

        return bookData;
    }

    /**
     * Returns null when data is absent. The org.json opt getters turn missing string keys into
     * empty strings and missing numbers into 0.
     */
    private CloudDriveBookData parseBookData(JSONObject responseJson) {
        if (responseJson == null) {
            return null;
        }

        JSONObject data = responseJson.optJSONObject("data");
        CloudDriveBookData bookData = null;
        if (data != null) {
            bookData = new CloudDriveBookData();
            bookData.setName(data.optString("name"));
            bookData.setFormat(data.optString("format"));
            bookData.setPath(data.optString("path"));
            bookData.setMimeType(data.optString("mimeType"));
            bookData.setSize(data.optLong("size"));
            bookData.setTime(data.optLong("v"));
            bookData.setLastReadChapter(data.optInt("current_chapter"));
            bookData.setLastReadOffset(data.optInt("current_chapter_offset"));
            bookData.setFileSource(data.optString("fileSource"));
            bookData.setDocId(data.optString("doc_id"));

            JSONObject cover = data.optJSONObject("cover");
            if (cover != null) {
                bookData.setCoverUrl(cover.optString("url"));
            }

            // When data exists, a catalog list is always set, and it is empty when catalogs is
            // absent or empty. Entries keep array order and copy only id and name.
            JSONArray catalogs = data.optJSONArray("catalogs");
            ArrayList<CloudDriveBookData.TelvoViaItem> catalogItems = new ArrayList<>();
            if (catalogs != null && catalogs.length() > 0) {
                CloudDriveBookData.TelvoViaItem catalogItem;
                JSONObject catalog;
                for (int i = 0; i < catalogs.length(); i++) {
                    catalog = catalogs.optJSONObject(i);
                    catalogItem = new CloudDriveBookData.TelvoViaItem();
                    catalogItem.setId(catalog.optString("id"));
                    catalogItem.setName(catalog.optString("name"));
                    catalogItems.add(catalogItem);
                }
            }
            bookData.setCatalogs(catalogItems);
        }

        return bookData;
    }
}
