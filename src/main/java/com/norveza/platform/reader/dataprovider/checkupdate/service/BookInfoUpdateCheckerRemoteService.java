/*
 * Asks whether one book has updates and stores the answer. checkBookUpdateType reads the book's
 * local max chapter id and catalog update time. It packs them into a one-element JSON array and
 * passes it as a string to requestUpdateResult. That method either calls the remote "book/checkup"
 * endpoint or, in a subclass, reads a local file. The parsed per-book objects go through
 * convertToUpdateInfos into CheckBookUpdateInfo records. If the first record is present, the whole
 * list is saved through BookInfoFacade and its update type is returned. Every failure path ends in
 * UPDATETYPE_NOUPDATE rather than an exception.
 */
package com.norveza.platform.reader.dataprovider.checkupdate.service;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.checkupdate.data.CheckBookUpdateInfo;
import com.norveza.platform.reader.dataprovider.checkupdate.model.SqCheckBooksUpdateSQInfoData;

import app.service.api.TrackerService;
import app.stats.keys.StatKeys;
import network.NetworkUtils;
import api.ApiRequest;
import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要用于检测书籍是否有更新
 */
public class BookInfoUpdateCheckerRemoteService {


    /**
     * Blocks on a network request, so it must run off the main thread. It returns an UPDATETYPE
     * constant or the server-supplied update type.
     */
    @WorkerThread
    public int checkBookUpdateType(String userId, String bookId) {
        // A book with no local info cannot be checked, so it counts as not updated and no request
        // is sent.
        BookInfo bookInfo = BookInfoFacade.getInstance().getBookInfo(userId, bookId, "", true);
        if (bookInfo == null) {
            return CheckBookUpdateInfo.UPDATETYPE_NOUPDATE;
        }
        ArrayList<String> bookIds = new ArrayList<>();
        ArrayList<String> bookOids = new ArrayList<>();
        ArrayList<String> updateTimes = new ArrayList<>();
        int bookMaxOid = bookInfo.getBookMaxOid();
        String updateTime = bookInfo.getCatalogUpdateTime();
        bookIds.add(bookId);
        bookOids.add(String.valueOf(bookMaxOid));
        // An empty catalog time is sent as "0" so the anyUpTime value is never blank. For example,
        // a null time goes out as "0", while "1700" goes out unchanged.
        updateTimes.add(TextUtils.isEmpty(updateTime)?"0":updateTime);
        ServiceLocator.get(LogApi.class).d("BookInfoUpdateCheckerRemoteService", "update userId="+userId+",bookIds="+bookIds+", oids="+bookOids);

        CheckUpdateResult checkUpdateResult;
        if (!bookIds.isEmpty() && !bookOids.isEmpty()) {

            // 请求接口，处理返回结果
            final String[] bookIdArray = bookIds.toArray(new String[bookIds.size()]);
            final String[] bookOidArray = bookOids.toArray(new String[bookOids.size()]);
            final String[] updateTimeArray = updateTimes.toArray(new String[updateTimes.size()]);
            // 用于发请求的书籍数组
            final int length = bookIdArray.length;
            final JSONArray ja = new JSONArray();
            for (int num = 0; num < length; num++) {
                JSONObject jo1 = new JSONObject();
                try {
                    jo1.put("bookId", bookIdArray[num]);
                    // The chapterNum key carries the local max chapter id, not a count of
                    // chapters.
                    jo1.put("chapterNum", bookOidArray[num]);
                    jo1.put("anyUpTime", updateTimeArray[num]);
                } catch (JSONException ignored) {
                }

                ja.put(jo1);
            }
            // The server receives the array as one JSON string. For example, it receives
            // [{"bookId":"b1","chapterNum":"42","anyUpTime":"0"}].
            checkUpdateResult = requestUpdateResult(userId, ja.toString());
        } else {
            ServiceLocator.get(LogApi.class).d("BookInfoUpdateCheckerRemoteService", " bookIds oids is error");
            checkUpdateResult = new CheckUpdateResult(0, null);
        }

        // A null list comes from a failed request or failed parsing. An empty list or a null first
        // entry means nothing was reported. All three give UPDATETYPE_NOUPDATE and leave stored
        // info unchanged.
        if (checkUpdateResult.list == null) {
            return CheckBookUpdateInfo.UPDATETYPE_NOUPDATE;
        }
        if(checkUpdateResult.list.isEmpty()){
            return CheckBookUpdateInfo.UPDATETYPE_NOUPDATE;
        }
        if(checkUpdateResult.list.get(0) == null){
            return CheckBookUpdateInfo.UPDATETYPE_NOUPDATE;
        }
        // Only the first entry's type is returned, yet the whole list is saved. The list order
        // follows HashMap iteration, so if the response holds several books, "first" does not mean
        // the requested one.
        int updateType = checkUpdateResult.list.get(0).getUpdateType();
        BookInfoFacade.getInstance().updateBookUpdateInfo(userId, checkUpdateResult.list);
        return updateType;
    }


    //转化为更新的数组
    protected List<CheckBookUpdateInfo> convertToUpdateInfos(@NonNull HashMap<String, SqCheckBooksUpdateSQInfoData> infoData) {
        ArrayList<CheckBookUpdateInfo> list = new ArrayList<>();

        for (Map.Entry<String,SqCheckBooksUpdateSQInfoData> entry: infoData.entrySet()){
            SqCheckBooksUpdateSQInfoData data = entry.getValue();
            if(data == null){
                continue;
            }
            CheckBookUpdateInfo info = new CheckBookUpdateInfo();
            info.setBookId(data.getBookId());
            info.setBookName(data.getBookName());
            info.setUpdateType(data.getUpdateType());
            info.setState(data.getState());
            info.setUpdateChapterNum(data.getUpdateChapterNum());
            info.setTotalChapterNum(data.getTotalChapterNum());

            list.add(info);
        }
        return list;
    }


    /**
     * Returns type 2 with a null list on any failure and type 3 with the converted list on
     * success. Subclasses override this to get the data from elsewhere.
     */
    protected CheckUpdateResult requestUpdateResult(String userId, String body) {
        String url = StatKeys.resolveKey("book/checkup");

        int time = NetworkUtils.timeout;

        HttpRequest2<ApiRequest> requestHttpRequest = new ApiRequest(url);
        // The whole JSON array built by checkBookUpdateType travels as the single checkBooks
        // parameter.
        requestHttpRequest.addParam("checkBooks", body);
        requestHttpRequest.setEnabled(true);
        HttpResult<Object> result = requestHttpRequest.execute(Object.class);
        // Both the HTTP status and the response's own success code must pass before the body is
        // parsed.
        if (!result.isSuccessStatus() || !result.isSuccessCode()) {
            return new CheckUpdateResult(2, null);
        }
        String data = result.getOriginJson();
        try {
            JSONObject result1 = new JSONObject(data);
            // The expected body is {"data": {"<bookId>": {...}, ...}}. A missing or non-object
            // data field is a failure.
            JSONObject data2 = result1.optJSONObject("data");
            if (data2 == null) {
                return new CheckUpdateResult(2, null);
            }

            // Each key under data is read as a book id. Values that are not JSON objects are
            // skipped and never reach the map.
            Iterator<String> iterator = data2.keys();
            HashMap<String,SqCheckBooksUpdateSQInfoData> infoData = new HashMap<>();
            while (iterator.hasNext()) {
                String bookId = iterator.next();
                JSONObject bookJson = data2.optJSONObject(bookId);
                if (bookJson != null) {
                    SqCheckBooksUpdateSQInfoData sqCheckBooksUpdateSQInfoData
                            = ServiceLocator.get(TrackerService.class).getObject(bookJson.toString(), SqCheckBooksUpdateSQInfoData.class);
                    infoData.put(bookId, sqCheckBooksUpdateSQInfoData);
                }
            }

            List<CheckBookUpdateInfo> updateInfos = convertToUpdateInfos(infoData);
            // Type 3 is returned even when data was an empty object, which gives an empty list
            // that checkBookUpdateType treats as no update.
            return new CheckUpdateResult(3, updateInfos);
        } catch (JSONException e) {
            return new CheckUpdateResult(2, null);
        }
    }

    /**
     * The type codes used here are 0 (request not sent), 2 (failure) and 3 (parsed).
     * checkBookUpdateType ignores type and looks only at list.
     */
    @Keep
    protected static class CheckUpdateResult{
        public int type;
        public List<CheckBookUpdateInfo> list;

        public CheckUpdateResult(int type, List<CheckBookUpdateInfo> list) {
            this.type = type;
            this.list = list;
        }
    }
}
