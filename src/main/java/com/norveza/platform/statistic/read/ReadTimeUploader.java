/*
 * Uploads reading-time records and caches those that cannot be sent. uploadReadTime builds the
 * report JSON with buildReadTimeJson and tracks it through EventService together with book, switch
 * and account values. It then queues reportReadTime on the inherited executor with a copy of the
 * records and clears the caller's list. The queued task sends the JSON with uploadAndSyncTime and
 * saves the records through ReadTimeStorage when offline or on failure. After a success it calls
 * uploadCachedReadTime, which walks per-chapter cache directories, reads and deletes their files,
 * regroups page records into batches of a configured size and writes back every batch from the
 * first failed upload on.
 */
package com.norveza.platform.statistic.read;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.FeatureSwitch;

import appcontext.AppContextHolder;
import network.NetworkUtils;

import app.config3.ConfigReader;
import app.service.api.EventService;
import app.service.api.SwitchService;
import app.service.api.TrackerService;
import locator.ServiceLocator;

import readtime.ReadTimeSyncUploader;

import readtime.stat.ReadTimeCodec;
import readtime.stat.ReadTimeStorage;

import readreport.BookStatInfo;
import readmodel.ReadPageRecord;
import readmodel.ReadTimeBatch;
import readmodel.ReadTimeEntry;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读时长上报
 */
public class ReadTimeUploader extends ReadTimeSyncUploader {

    /**
     * 上传缓存的阅读时长
     */
    @WorkerThread
    public static void uploadCachedReadTime(String currentBookId) {
        // An empty key or no network returns before any file is read or deleted.
        if (TextUtils.isEmpty(currentBookId)) {
            return;
        }

        if (!NetworkUtils.isConnected(AppContextHolder.get())) {
            return;
        }

        // The storage path with an empty chapter id and kind 1 is used as the book's cache root.
        // Only its subdirectories are collected, and each directory name is then used as a chapter
        // id.
        java.io.File readTimeFile = ReadTimeStorage.getReadTimeFile(currentBookId, "", 1);
        List<File> subDirs = new ArrayList<>();
        if (readTimeFile != null && readTimeFile.isDirectory()) {
            File[] files = readTimeFile.listFiles();
            if (files != null) {
                for (java.io.File file : files) {
                    if (file.isDirectory()) {
                        subDirs.add(file);
                    }
                }
            }
        }

        if (subDirs.isEmpty()) {
            return;
        }

        for (File dir : subDirs) {
            // 先读完，在删除，再上报
            if (dir == null || !dir.exists() || !dir.isDirectory()) {
                continue;
            }

            String chapterId = dir.getName();
            if (TextUtils.isEmpty(chapterId)) {
                continue;
            }

            File bookFile = ReadTimeStorage.getReadTimeFile(currentBookId, chapterId, 1);
            File entriesFile = ReadTimeStorage.getReadTimeFile(currentBookId, chapterId, 2);
            // A missing file gives an empty string. If decodeBookInfo returns null, the chapter is
            // skipped before any deletion, so its files stay on disk.
            String bookJson = bookFile != null ? ReadTimeStorage.readFileText(bookFile) : "";
            String json = entriesFile != null ? ReadTimeStorage.readFileText(entriesFile) : "";

            BookStatInfo cacheBook = ReadTimeCodec.decodeBookInfo(bookJson);
            if (cacheBook == null) {
                continue;
            }

            // Both chapter files are deleted once the book info decodes, before the entries are
            // decoded or uploaded. Records that fail to upload survive only through
            // saveReadTimeData below. If decodeEntries returns null, nothing is saved back.
            File bookInfoFile = ReadTimeStorage.getReadTimeFile(currentBookId, chapterId, 1);
            if (bookInfoFile != null && bookInfoFile.exists()) {
                bookInfoFile.delete();
            }
            File entryFile = ReadTimeStorage.getReadTimeFile(currentBookId, chapterId, 2);
            if (entryFile != null && entryFile.exists()) {
                entryFile.delete();
            }

            List<ReadTimeEntry> cacheEntries = ReadTimeCodec.decodeEntries(json);
            // The config "readTimeReportCacheSize" has a default of 20, and values of zero or
            // below become 1. It counts page records, not entries.
            int cacheSize = ConfigReader.getInt("readTimeReportCacheSize", 20);

            // 按配置的记录条数分批
            List<ReadTimeBatch> cacheBatchEntries = null;
            if (cacheEntries != null) {
                if (cacheSize <= 0) {
                    cacheSize = 1;
                }

                // pointCount runs across entries. So one batch can hold pieces of several entries,
                // and one entry can be split over batches, each piece being a copyEmpty of its
                // entry with a slice of records. Example with cacheSize 3, and A and B each
                // holding 2 records: A's two records form piece A1, which joins batch 1 at A's
                // last record (count 2). B's first record makes count 3, so piece B1 closes batch
                // 1. B's second record starts batch 2 with piece B2, added at B's last record.
                int pointCount = 0;
                List<ReadTimeBatch> batches = new ArrayList<>();
                ReadTimeBatch curBatch = null;
                for (ReadTimeEntry entry : cacheEntries) {
                    if (entry == null) {
                        continue;
                    }

                    if (curBatch == null) {
                        curBatch = new ReadTimeBatch();
                    }

                    List<ReadPageRecord> allPoints = entry.getPageRecords();
                    // An entry without records is skipped, although a batch may already have been
                    // created for it. That batch is listed only once a record lands in it.
                    if (allPoints == null || allPoints.isEmpty()) {
                        continue;
                    }

                    int allPointSize = allPoints.size();
                    ReadTimeEntry curEntry = null;
                    List<ReadPageRecord> curPoint = null;
                    for (int i = 0; i < allPointSize; i++) {
                        if (curEntry == null) {
                            curEntry = entry.copyEmpty();
                            curPoint = new ArrayList<>();
                            curEntry.setPageRecords(curPoint);
                        }

                        // This is needed because a full batch resets curBatch in the middle of an
                        // entry, and the next record needs a new one.
                        if (curBatch == null) {
                            curBatch = new ReadTimeBatch();
                        }

                        curPoint.add(allPoints.get(i));
                        pointCount++;
                        if (pointCount == cacheSize) {
                            curBatch.addEntry(curEntry);
                            // The contains check stops a batch that already got a piece from an
                            // earlier entry from being listed twice. It relies on how
                            // ReadTimeBatch defines equality.
                            if (!batches.contains(curBatch)) {
                                batches.add(curBatch);
                            }
                            curEntry = null;
                            curBatch = null;
                            pointCount = 0;
                        } else if (i == allPointSize - 1) {
                            curBatch.addEntry(curEntry);
                            if (!batches.contains(curBatch)) {
                                batches.add(curBatch);
                            }
                            curEntry = null;
                        }
                    }
                }
                cacheBatchEntries = batches;
            }

            if (cacheBatchEntries == null || cacheBatchEntries.isEmpty()) {
                continue;
            }

            int currentSize = cacheBatchEntries.size();

            // 一批上报失败后，其余批次直接写回缓存
            boolean needSave = false;
            // As in the listen drain, the first failed upload sets needSave. Every later batch is
            // saved back with cacheBook and not sent, and earlier sent batches are not saved.
            for (ReadTimeBatch report : cacheBatchEntries) {
                currentSize = cacheBatchEntries.size();
                if (report == null) {
                    continue;
                }

                List<ReadTimeEntry> entries = report.getEntries();
                if (entries == null || entries.isEmpty()) {
                    continue;
                }
                // Cached batches are always serialized with arg3 set to "n".
                String uploadJson = buildReadTimeJson(cacheBook, entries, false);
                if (needSave) {
                    ReadTimeStorage.saveReadTimeData(cacheBook, entries);
                    continue;
                }

                if (!uploadAndSyncTime(uploadJson)) {
                    needSave = true;
                    ReadTimeStorage.saveReadTimeData(cacheBook, entries);
                }
            }

        }
    }

    /**
     * 阅读时长上报JSON
     *
     * @param bookInfo      书籍信息
     * @param pointList     阅读记录
     * @param hasListenTime arg3 标记
     */
    public static String buildReadTimeJson(BookStatInfo bookInfo, List<ReadTimeEntry> pointList, boolean hasListenTime) {
        // Any exception inside, including from a null pointList or a null record list, yields an
        // empty string. reportReadTime drops an empty string without caching it.
        try {
            // arg2 data
            JSONArray dataArray = new JSONArray();
            for (ReadTimeEntry point : pointList) {
                JSONObject pointJson = new JSONObject();
                if (point.getChapter() != null) {
                    pointJson.put("cid", point.getChapter().getChapterId());
                    // Both orders are 1-based from 0-based indices. Index 0 gives chapter_order
                    // "1" as a string and page_order 1 as a number.
                    pointJson.put("chapter_order", String.valueOf(point.getChapter().getChapterIndex() + 1));
                    pointJson.put("is_pay_chapter", point.getChapter().isPaid());
                    pointJson.put("is_unlocked", point.getChapter().isFree());
                    pointJson.put("book_id", point.getChapter().getBookId());
                }

                JSONArray array = new JSONArray();
                List<ReadPageRecord> records = point.getPageRecords();
                for (ReadPageRecord record : records) {
                    JSONObject pageJson = new JSONObject();
                    pageJson.put("stime", record.getStartTime());
                    pageJson.put("etime", record.getEndTime());
                    pageJson.put("eAction", record.getEndType());
                    String lwr = record.getListeningBookId();
                    // The listenWhileRead object is written only when the record has a non-empty
                    // listening book id.
                    if (!TextUtils.isEmpty(lwr)) {
                        JSONObject lwrJson = new JSONObject();
                        lwrJson.put("listeningBid", lwr);
                        pageJson.put("listenWhileRead", lwrJson);
                    }
                    pageJson.put("word_cnt", record.getWordCount());
                    if (!TextUtils.isEmpty(record.getScrollAction())) {
                        pageJson.put("sAction", record.getScrollAction());
                    }
                    pageJson.put("is_scroll_turn_mode", record.isScrollTurnMode());
                    pageJson.put("page_order", record.getPageIndex() + 1);
                    pageJson.put("turn_type", record.getTurnType());
                    pageJson.put("page_type", record.getPageType());
                    pageJson.put("page_count", record.getPageCount());
                    pageJson.put("ad_session_id", record.getAdSessionId());
                    pageJson.put("force_seconds", record.getForceSeconds());
                    pageJson.put("read_direct", record.isReadDirect());
                    pageJson.put("read_speed", record.getReadSpeed());
                    pageJson.put("is_force_ad", record.isForceAd());
                    pageJson.put("ad_slot_id", record.getAdSlotId());
                    pageJson.put("is_auto_turn", record.isAutoTurn());
                    pageJson.put("reader_page_count", record.getReaderPageCount());
                    pageJson.put("short_reader_page_count", record.getShortReaderPageCount());
                    pageJson.put("bid", record.getBid());
                    pageJson.put("read_session_id", record.getReadSessionId());
                    pageJson.put("turn_page_mode", record.getTurnPageMode());
                    pageJson.put("turn_operate_x", record.getTurnOperateX());
                    pageJson.put("turn_operate_y", record.getTurnOperateY());
                    pageJson.put("readObjType", record.getReadObjType());
                    Map<String, String> otherExposureParams = record.getExtraInfo();
                    if (otherExposureParams != null && !otherExposureParams.isEmpty()) {
                        // Extra info is written last, so its keys override fixed fields of the
                        // same name. Entries with an empty key or value are skipped.
                        for (Map.Entry<String, String> entry : otherExposureParams.entrySet()) {
                            if (entry == null
                                    || TextUtils.isEmpty(entry.getKey())
                                    || TextUtils.isEmpty(entry.getValue())) {
                                continue;
                            }
                            pageJson.put(entry.getKey(), entry.getValue());
                        }
                    }
                    array.put(pageJson);
                }
                pointJson.put("time", array);
                dataArray.put(pointJson);
            }

            // book info
            JSONObject jsonObject = new JSONObject();
            if (bookInfo != null) {
                jsonObject.put("arg1", bookInfo.getBookId());
                jsonObject.put("book_type", bookInfo.getBookType());
                jsonObject.put("is_ad_book", bookInfo.isAdBook());
                jsonObject.put("is_vip_book", bookInfo.isVipBook());
                jsonObject.put("is_super_vip_book", bookInfo.isSuperVipBook());
                jsonObject.put("is_free_book", bookInfo.isFreeBook());
                jsonObject.put("version", "1.0");
                jsonObject.put("biz", "read");
                // arg1 is written again here, so an empty book id ends up as "bendishu".
                jsonObject.put("arg1", TextUtils.isEmpty(bookInfo.getBookId()) ? "bendishu" : bookInfo.getBookId());
                try {
                    // The book's extra info is URL-encoded as UTF-8. An exception here, for
                    // example from a null value, drops only arg4.
                    jsonObject.put("arg4", URLEncoder.encode(bookInfo.getExtraInfo(), "UTF-8"));
                } catch (Exception e) {
                }
            }

            // arg2 and arg3 are written even when bookInfo is null.
            jsonObject.put("arg2", dataArray);
            if (hasListenTime) {
                jsonObject.put("arg3", "y");
            } else {
                jsonObject.put("arg3", "n");
            }

            // Every backslash is removed from the serialized text, so escapes that JSONObject
            // writes, such as the one before a slash, come out as the bare character.
            return jsonObject.toString().replace("\\", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 阅读时长上报
     *
     * @param uploadJson 上报Json
     * @param bookInfo   书籍信息
     * @param pointList  阅读记录
     */
    private void reportReadTime(String uploadJson, BookStatInfo bookInfo, List<ReadTimeEntry> pointList, boolean hasListenTime) {
        // An empty JSON string means nothing is sent or cached.
        if (TextUtils.isEmpty(uploadJson)) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // When offline, the save is handed to TrackerService.postDelayed. When the upload
                // fails, the save runs right away on the worker thread.
                if (!NetworkUtils.isConnected(AppContextHolder.get())) {
                    // 保存到文件中
                    ServiceLocator.get(TrackerService.class).postDelayed(() -> {
                        ReadTimeStorage.saveReadTimeData(bookInfo, pointList);
                    });
                    return;
                }

                if (!uploadAndSyncTime(uploadJson)) {
                    ReadTimeStorage.saveReadTimeData(bookInfo, pointList);
                } else {
                    // The drain is keyed by bookInfo.getUserId(). A null bookInfo passes null, and
                    // the drain returns on null.
                    uploadCachedReadTime(bookInfo != null ? bookInfo.getUserId() : null);
                }
            }
        };
        executor.execute(run);
    }

    /**
     * 阅读时长上报
     *
     * @param hasListenTime arg3 标记
     */
    public void uploadReadTime(ArrayList<ReadTimeEntry> pointList, BookStatInfo bookInfo, boolean hasListenTime) {
        // A null or empty list means no event is tracked and no upload is made.
        if (pointList == null || pointList.isEmpty()) {
            return;
        }

        // Book name and author are added to the extras before the JSON is built, so they reach
        // arg4.
        if (bookInfo != null && bookInfo.getReadBookInfo() != null) {
            bookInfo.putExtra("book_name", bookInfo.getReadBookInfo().getBookName());
            bookInfo.putExtra("author", bookInfo.getReadBookInfo().getAuthor());
        }
        String finalString = buildReadTimeJson(bookInfo, pointList, hasListenTime);

        EventService eventService = ServiceLocator.get(EventService.class);
        Map<String, String> params = new HashMap<>();
        params.put("log", finalString);
        if (bookInfo != null) {
            params.put("book_id", bookInfo.getBookId());
            params.put("book_total_word_cnt", String.valueOf(bookInfo.getWordCount()));
        }
        // Four SwitchService values are sent as strings.
        params.put("cd_middle_ad_key", String.valueOf(ServiceLocator.get(SwitchService.class).getCode()));
        params.put("cd_banner_ad_key", String.valueOf(ServiceLocator.get(SwitchService.class).getTime()));
        params.put("is_limit_time_ad_exempt", String.valueOf(ServiceLocator.get(SwitchService.class).isValid()));
        params.put("is_banner_ad_expo", String.valueOf(ServiceLocator.get(SwitchService.class).isReadyFlag()));

        // The nickname value is parsed as JSON, and only a status of "2" sets is_vip to true.
        // Empty or unparsable text gives false.
        String nickname = ServiceLocator.get(AccountManagerApi.class).getNickname();
        boolean isVip = false;
        if (!TextUtils.isEmpty(nickname)) {
            try {
                isVip = TextUtils.equals("2", new JSONObject(nickname).optString("status"));
            } catch (JSONException e) {
                isVip = false;
            }
        }
        params.put("is_vip", String.valueOf(isVip));
        // The book's extra params are put last, so they override earlier keys, including "log".
        if (bookInfo != null && bookInfo.getExtraParams() != null) {
            params.putAll(bookInfo.getExtraParams());
        }
        // The click event is sent only when both the feature switch and the config flag are on. It
        // gets its own copy of the map, while the error-level event is always tracked.
        if (FeatureSwitch.isEnabled() && ConfigReader.getBoolean("read_time_upload_by_click", false)) {
            eventService.trackClick("page_read", "a2oun.12850070", "read_time", new HashMap<>(params));
        }
        eventService.trackError("page_read", "a2oun.12850070", "read_time", params);

        // A copy is passed because the caller's list is cleared right after queueing. Without the
        // copy, the background save would see an empty list.
        reportReadTime(finalString, bookInfo, new ArrayList<>(pointList), hasListenTime);

        pointList.clear();
    }

}
