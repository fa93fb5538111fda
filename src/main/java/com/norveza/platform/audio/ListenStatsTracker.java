/*
 * Turns listen-page UI callbacks into analytics events for online listening. Each callback names
 * an event and may add extra parameters, then goes through trackEvent. trackEvent merges them with
 * the current chapter and book context set through the setters, picks the spmA value from the
 * running platform, and sends the result to the EventService found in the ServiceLocator. Chapter
 * id, chapter name and book should be set before events fire, or the events carry empty chapter
 * values and no book fields.
 */
package com.norveza.platform.audio;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.support.audio.facade.AudioManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;
import app.service.api.EventService;
import app.service.api.FeatureService;

import tts.audio.SpeakerPanels;

import model.SpeakerInfo;

import app.audio.player.AudioSettingCallback;

public class ListenStatsTracker implements AudioSettingCallback {

    private ReadBookInfo book;
    private List<SpeakerInfo> chapters;
    /**
     * Start as empty strings rather than null, so events sent before the setters run still carry
     * both chapter keys.
     */
    private String chapterId = "";
    private String chapterName = "";

    @Override
    public void onLikeClick() {
        trackEvent(2, "like_clk", null);
    }

    @Override
    public void onForward15s() {
        trackEvent(2, "forward15s_clk", null);
    }

    @Override
    public void onBackward15s() {
        trackEvent(2, "backward15s_clk", null);
    }

    @Override
    public void onMinimizeClick() {
        trackEvent(2, "minimize_clk", null);
    }

    @Override
    public void onPlayClick() {

    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onSpeedClick(float speed) {
        // For example, onSpeedClick(1.5f) sends "speed" = "1.5".
        HashMap<String, String> params = new HashMap<>();
        params.put("speed", String.valueOf(speed));
        trackEvent(2, "speed_clk", params);
    }

    /**
     * A true pause sends "pause_clk" and false sends "play_clk"; the ext map is always empty here.
     */
    public void trackPlayToggle(boolean pause) {
        HashMap<String, String> ext = new HashMap<>();
        int eventType = SpeakerPanels.TYPE_NONE;
        trackEvent(2, pause ? "pause_clk" : "play_clk", ext);
    }

    /**
     * Returns without sending when event is empty or no EventService is registered. An eventType
     * of 2 is sent as a click and any other value as an exposure; every caller in this class
     * passes 2.
     */
    public void trackEvent(int eventType, String event, Map<String, String> ext) {
        if (TextUtils.isEmpty(event)) return;
        EventService tracker = ServiceLocator.get(EventService.class);
        if (tracker == null) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("chapter_id", this.chapterId);
        map.put("listening_chapter_name", this.chapterName);
        map.put("listen_type", "online");

        ReadBookInfo b = this.book;
        if (b != null) {
            map.put("book_id", b.getBookId());
            map.put("book_type", ReaderStatUtils.getBookTypeName(this.book));
            map.put("book_author", this.book.getAuthor());
            // Only books of type 6 or 7 get a listen_tag, taken from the book source.
            if (this.book.getType() == 7 || this.book.getType() == 6) {
                map.put("listen_tag", String.valueOf(this.book.getSource()));
            }
        }

        // ext is merged after the base keys, so an ext entry with the same key replaces the
        // chapter, book or listen_type value.
        if (ext != null && !ext.isEmpty()) {
            map.putAll(ext);
        }

        String spmA;
        // The UC check runs first, so when both platform checks would match, "noveluc" wins;
        // neither platform gives "page_tts_listen".
        if (PlatformChecker.isUcPlatform()) {
            spmA = "noveluc";
        } else if (PlatformChecker.isQuarkPlatform()) {
            spmA = "novel_quark";
        } else {
            spmA = "page_tts_listen";
        }

        if (eventType == 2) {
            tracker.trackClick("page_tts_listen",
                    spmA,
                    event, map);
        } else {
            tracker.trackExposure("page_tts_listen",
                    spmA,
                    event, map);
        }
    }

    @Override
    public void onVoiceClick(String speakerId, String speakerName) {
        HashMap<String, String> ext = new HashMap<>();
        ext.put("speaker_id", speakerId);
        ext.put("speaker_name", speakerName);
        ext.put("book_name", AudioManager2.getInstance().getBookName());
        // The condition is "VIP" when FeatureService allows this speaker id, otherwise the
        // free-tier label. FeatureService is called without a null check, so it must be
        // registered.
        ext.put("condition", ServiceLocator.get(FeatureService.class).isAllowed(speakerId) ? "VIP" : "限免");
        ext.put("spmB", "page_tts_listen");
        ext.put("spmC", "voice");
        ext.put("spmD", "clk");
        trackEvent(2, "voice_clk", ext);
    }

    @Override
    public void onTimerClick(String timeType, int min) {
        HashMap<String, String> ext = new HashMap<>();
        ext.put("time_type", timeType);
        trackEvent(2, "timer_clk", ext);
    }

    @Override
    public void onCatalogEntryClick() {
        trackEvent(2, "catalog_entry_clk", null);
    }

    @Override
    public void onLastChapterClick() {
        trackEvent(2, "last_chapter_clk", null);
    }

    @Override
    public void onNextChapterClick() {
        trackEvent(2, "next_chapter_clk", null);
    }

    @Override
    public void onOriginalContentClick() {
        trackEvent(2, "original_content_clk", null);
    }

    @Override
    public void onAddToShelfClick() {
        trackEvent(2, "add2shelf_clk", null);
    }

    @Override
    public void onVoiceListClick() {
        trackEvent(2, "voice_list_clk", null);
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapters(List<SpeakerInfo> chapters) {
        this.chapters = chapters;
    }

    public void setBook(ReadBookInfo book) {
        this.book = book;
    }
}
