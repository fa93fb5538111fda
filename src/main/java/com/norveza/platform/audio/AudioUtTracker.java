/*
 * Turns player setting callbacks into analytics events. Each callback builds an optional parameter
 * map and passes it with type 2 (click) to sendTrackEvent. sendTrackEvent adds chapter and book
 * context taken from the setters and posts through EventService. Context defaults to empty chapter
 * strings and a null book, so the setters should run before events that need that context.
 */
package com.norveza.platform.audio;

import android.text.TextUtils;

import app.audio.player.AudioSettingCallback;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.norveza.support.audio.facade.AudioManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.api.EventService;
import app.service.api.FeatureService;
import app.service.api.LegacyUserInfo;

import locator.ServiceLocator;

import model.SpeakerInfo;

public class AudioUtTracker implements AudioSettingCallback {
    private List<SpeakerInfo> playChapters;
    private List<SpeakerInfo> catalogChapters;
    /**
     * Sent as chapter_id with every event; empty until setChapterId is called.
     */
    private String chapterId = "";
    private String listeningChapterName = "";
    /**
     * When null, events carry no book_id, book_author or listen_tag, and book_type comes from
     * getBookTypeName(null).
     */
    private ReadBookInfo bookInfo;

    @Override
    public void onMinimizeClick() {
        sendTrackEvent(2, "minimize_clk", null);
    }

    @Override
    public void onForward15s() {
        sendTrackEvent(2, "forward15s_clk", null);
    }

    @Override
    public void onBackward15s() {
        sendTrackEvent(2, "backward15s_clk", null);
    }

    /**
     * Sends no event; the same holds for onMoreClick.
     */
    @Override
    public void onPlayClick() {

    }

    @Override
    public void onOriginalContentClick() {
        sendTrackEvent(2, "original_content_clk", null);
    }

    @Override
    public void onAddToShelfClick() {
        sendTrackEvent(2, "add2shelf_clk", null);
    }

    @Override
    public void onLastChapterClick() {
        sendTrackEvent(2, "last_chapter_clk", null);
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onVoiceListClick() {
        sendTrackEvent(2, "voice_list_clk", null);
    }

    @Override
    public void onCatalogEntryClick() {
        sendTrackEvent(2, "catalog_entry_clk", null);
    }

    /**
     * Sends the voice click with the speaker key, the second argument stored as speaker_name, and
     * book data from AudioManager2. sendTrackEvent then overwrites book_type and
     * listening_chapter_name, and also book_id and book_author when a book is set.
     */
    @Override
    public void onVoiceClick(String key, String bookId) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("speakerId", key);
        paramMap.put("speaker_name", bookId);
        paramMap.put("book_name", AudioManager2.getInstance().getBookName());
        boolean isFree = ServiceLocator
                .get(FeatureService.class)
                .isAllowed(key);
        // "VIP" is sent when FeatureService allows the key, otherwise "限免".
        paramMap.put("condition", isFree ? "VIP" : "限免");
        paramMap.put("spmB", "page_tts_listen");
        paramMap.put("spmC", "voice");
        paramMap.put("spmD", "clk");
        paramMap.put("book_author", AudioManager2.getInstance().getBookAuthor());
        paramMap.put("book_id", AudioManager2.getInstance().getBookId());
        paramMap.put("book_type", AudioManager2.getInstance().getBookType());
        paramMap.put("left_time", String.valueOf(AudioCommercialManager.getInstance().getFreeListenTime()));
        paramMap.put("listening_chapter_name", AudioManager2.getInstance().getChapterName());
        paramMap.put("from_tag", "audio_commercia");
        sendTrackEvent(2, "voice_clk", paramMap);
    }

    @Override
    public void onSpeedClick(float speed) {
        HashMap<String, String> paramMap = new HashMap<>();
        // String.valueOf of the float, so 1.5f is sent as "1.5".
        paramMap.put("speed", String.valueOf(speed));
        sendTrackEvent(2, "speed_clk", paramMap);
    }

    @Override
    public void onNextChapterClick() {
        sendTrackEvent(2, "next_chapter_clk", null);
    }

    @Override
    public void onTimerClick(String key, int time) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("time_type", key);
        paramMap.put("time", String.valueOf(time));
        sendTrackEvent(2, "timer_clk", paramMap);
    }

    @Override
    public void onLikeClick() {
        sendTrackEvent(2, "like_clk", null);
    }

    /**
     * A map passed in is changed in place; null gets a fresh map. Context keys are put after the
     * caller's keys, so they overwrite the caller's values for chapter_id, listening_chapter_name,
     * book_type and listen_type.
     */
    public void sendTrackEvent(int type, String eventId, Map<String, String> paramMapIn) {
        Map<String, String> paramMap = paramMapIn;
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }

        paramMap.put("chapter_id", chapterId);
        paramMap.put("listening_chapter_name",
                listeningChapterName);
        paramMap.put("book_type", ReaderStatUtils.getBookTypeName(bookInfo));
        paramMap.put("listen_type", "tts");
        if (bookInfo != null) {
            paramMap.put("book_id", bookInfo.getBookId());
            paramMap.put("book_author", bookInfo.getAuthor());
            // listen_tag is added only for book types 6 and 7, with the book's source as text.
            if (bookInfo.getType() == 7 || bookInfo.getType() == 6) {
                paramMap.put("listen_tag", String.valueOf(bookInfo.getSource()));
            }
        }

        // With an empty or null event id, nothing is sent, though the map has already been filled.
        if (!TextUtils.isEmpty(eventId)) {
            EventService eventService = ServiceLocator.get(EventService.class);
            if (eventService != null) {
                int userType = AudioUtils.MODE_NONE;
                HashMap<String, String> postParams = new HashMap<>();
                LegacyUserInfo legacyUserInfo =
                        ServiceLocator.get(LegacyUserInfo.class);
                // sq_user_id goes in first, so a caller key with that name replaces it.
                postParams.put("sq_user_id", legacyUserInfo != null ? legacyUserInfo.getUserId() : "");
                if (!paramMap.isEmpty()) {
                    postParams.putAll(paramMap);
                }

                String pageName;
                // UC and Quark get their own ev_ct and page name; other platforms send no ev_ct
                // and use "page_tts_listen".
                if (PlatformChecker.isUcPlatform()) {
                    postParams.put("ev_ct", "novel");
                    pageName = "noveluc";
                } else if (PlatformChecker.isQuarkPlatform()) {
                    postParams.put("ev_ct", "kknovel");
                    pageName = "novel_quark";
                } else {
                    pageName = "page_tts_listen";
                }

                // Type 2 is a click; every other value is sent as an exposure.
                if (type == 2) {
                    eventService.trackClick("page_tts_listen", pageName, eventId, postParams);
                } else {
                    eventService.trackExposure("page_tts_listen", pageName, eventId, postParams);
                }
            }
        }

    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setListeningChapterName(String name) {
        listeningChapterName = name;
    }

    public void setBookInfo(ReadBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setCatalogChapters(List<SpeakerInfo> chapterList) {
        catalogChapters = chapterList;
    }

    public void setPlayChapters(List<SpeakerInfo> chapterList) {
        playChapters = chapterList;
    }
}
