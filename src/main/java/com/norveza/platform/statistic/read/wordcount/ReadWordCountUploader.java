/*
 * Queues per-page word-count readings and reports them in batches as one JSON log event.
 * recordWordCount posts each reading to the TrackerService, where it is queued and an upload is
 * started once it is forced or ten entries are waiting. uploadEntries takes a snapshot of the
 * queue and clears it, builds one JSON object from the book info, the user info and every entry,
 * and sends it through EventService as a "read_word_cnt" event. setBookInfo and setUserInfo must
 * be called first, or the drained entries are discarded without being sent.
 */
package com.norveza.platform.statistic.read.wordcount;

import android.text.TextUtils;

import readreport.BookStatInfo;
import readreport.UserStatInfo;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.service.api.EventService;
import app.service.api.TrackerService;

import locator.ServiceLocator;

/**
 * 字数统计日志上报
 */
public class ReadWordCountUploader {
    /**
     * Read and changed inside runnables posted to TrackerService, and directly when uploadEntries
     * is called.
     */
    private final List<WordCountEntry> pendingEntries = new ArrayList<>();
    private UserStatInfo userInfo;
    private BookStatInfo bookInfo;

    static void uploadEntries(
            final ReadWordCountUploader reader, final UserStatInfo userInfo) {
        if (!reader.pendingEntries.isEmpty()) {
            // The queue is copied and cleared before the JSON is built, so entries leave the queue
            // even when building fails or the book or user info is null; such entries are dropped,
            // not queued again.
            List<WordCountEntry> wordCountEntries = new ArrayList<>(reader.pendingEntries);
            reader.pendingEntries.clear();
            final BookStatInfo book = reader.bookInfo;
            JSONObject reportInfo = null;
            try {
                if (book != null && userInfo != null && !wordCountEntries.isEmpty()) {
                    JSONObject info = new JSONObject();
                    info.put("bid", book.getBookId());
                    info.put("topclass", null);
                    info.put("ant", false);
                    info.put("isalipay", userInfo.getIsAlipay());
                    // A VIP type of exactly 1 is sent as "y"; every other value is sent as "n".
                    info.put("isvipbook", book.getVipType() == 1 ? "y" : "n");
                    info.put("usertype", userInfo.getUserState());
                    JSONArray detailArr = new JSONArray();
                    JSONObject entryJson;
                    for (WordCountEntry entry : wordCountEntries) {
                        if (entry != null) {
                            entryJson = new JSONObject();
                            entryJson.put("cid", entry.getChapterId());
                            entryJson.put("pindex", entry.getPageIndex());
                            entryJson.put("psize", entry.getPageSize());
                            entryJson.put("time", entry.getTime());
                            entryJson.put("fsize", entry.getFileSize());
                            detailArr.put(entryJson);
                        }
                    }
                    info.put("detail", detailArr);
                    reportInfo = info;
                }
            } catch (Exception e) {
                Logger2.error("ReadWordCountUploader", e.getMessage(), e);
            } catch (OutOfMemoryError e) {
                Logger2.error("ReadWordCountUploader", e.getMessage(), e);
                // 尝试触发垃圾回收
                System.gc();
            }
            if (!wordCountEntries.isEmpty()) {
                wordCountEntries.clear();
            }
            // Only a fully built object is sent, wrapped as the "log" value of the event's
            // argument map.
            if (reportInfo != null) {
                String reportInfoStr = reportInfo.toString();
                if (!TextUtils.isEmpty(reportInfoStr)) {
                    EventService es = ServiceLocator.get(EventService.class);
                    HashMap<String, String> arg = new HashMap<>();
                    arg.put("log", reportInfoStr);
                    es.trackEvent("page_read", "a2oun.12850070", "read_word_cnt", arg);
                }
            }
        }
    }

    void recordWordCount(final String chapterId, final int pageIndex, final int pageSize, final int fileSize, final boolean forceUpload) {
        int size = pendingEntries.size();
        ServiceLocator.get(TrackerService.class).post(new Runnable() {
            @Override
            public void run() {
                // Readings with a page size of zero or less are ignored, and the queue never grows
                // past 100 entries.
                if (pageSize > 0 && pendingEntries.size() < 100) {
                    WordCountEntry entry = new WordCountEntry();
                    entry.setChapterId(chapterId);
                    entry.setPageIndex(pageIndex);
                    entry.setPageSize(pageSize);
                    entry.setFileSize(fileSize);
                    // Timestamp in whole seconds since the epoch, taken when the runnable runs
                    // rather than when record was called.
                    entry.setTime(System.currentTimeMillis() / 1000L);
                    pendingEntries.add(entry);
                }
                // The entry that brings the queue to 10 sends the whole batch; forceUpload sends
                // whatever is queued, even a single entry.
                if ((forceUpload) || pendingEntries.size() >= 10) {
                    uploadEntries(ReadWordCountUploader.this, userInfo);
                }
            }
        });
    }

    public void setBookInfo(BookStatInfo info) {
        this.bookInfo = info;
    }

    public void setUserInfo(UserStatInfo info) {
        this.userInfo = info;
    }

    /**
     * One page reading as it is serialized into the "detail" array: chapter, page index, page
     * size, file size and time in seconds.
     */
    public static class WordCountEntry {
        private String chapterId;
        private int pageIndex;
        private int pageSize;
        private long time;
        private int fileSize;

        public String getChapterId() {
            return chapterId;
        }

        public int getFileSize() {
            return fileSize;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public long getTime() {
            return time;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
