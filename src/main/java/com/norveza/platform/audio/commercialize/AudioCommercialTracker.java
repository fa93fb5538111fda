/*
 * Sends analytics for the listening page's commercial features: the ad video window and the
 * remaining-time count-down. Each public method builds a fresh parameter map from the current
 * playback state with map(). It then stamps spmC and spmD for its event with putSpmParams and
 * hands the map to the located EventService, as a click through trackEvent or as an exposure in
 * the two expo methods. Nothing is kept between calls, and when no EventService is located the
 * event is dropped after the map is built.
 */
package com.norveza.platform.audio.commercialize;

import androidx.annotation.NonNull;

import com.norveza.platform.audio.PlatformChecker;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import app.service.api.EventService;
import app.service.api.FeatureService;
import app.service.api.LegacyUserInfo;

/**
 * 音频商业化埋点上报统一处理
 */
public class AudioCommercialTracker {
    /**
     * Sent as spmB and as the first argument of every trackClick and trackExposure call; it is
     * also the page name when neither platform check matches.
     */
    private static final String PAGE_NAME = "page_tts_listen";

    /**
     * Each event name here has its own branch in putSpmParams; a new event without one is reported
     * with empty spmC and spmD.
     */
    private static final String EVENT_AD_EXPO = "ad_video_window_4listen_expo";
    private static final String EVENT_AD_OK = "ad_video_window_4listen_ok";
    private static final String EVENT_AD_VIP = "ad_video_window_4listen_vip";
    private static final String EVENT_AD_CLOSE = "ad_video_window_4listen_close";
    private static final String EVENT_LEFT_TIME_EXPO = "left_time_expo";

    private static final String EVENT_LEFT_TIME_ADD = "left_time_add";

    private static final String SPM_AD_LOCATION = "ad_video_window_4listen";
    private static final String SPM_LEFT_TIME_COUNT_DOWN = "left_time";

    private static final String SPMD_EXPO = "expo";
    private static final String SPMD_OK = "ok";
    private static final String SPMD_VIP = "vip";
    private static final String SPMD_CLOSE = "close";

    private static final String SPMD_ADD = "add";

    /**
     * Reads the current book, chapter and free-listen time afresh on each call, so a free-listen
     * time of 120 becomes left_time "120". Any null a getter returns is stored as it is, since
     * HashMap allows null values.
     */
    @NonNull
    private static Map<String, String> map() {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", AudioManager2.getInstance().getBookId());
        map.put("book_name", AudioManager2.getInstance().getBookName());
        map.put("book_author", AudioManager2.getInstance().getSourceTag());
        map.put("book_type", AudioManager2.getInstance().getBookType());
        map.put("left_time", String.valueOf(AudioCommercialManager.getInstance().getFreeListenTime()));
        map.put("listening_chapter_name", AudioManager2.getInstance().getChapterName());
        PlayerData playerData = AudioManager2.getInstance().getPlayerData();
        // speaker_id, speaker_name and condition are added only while player data exists;
        // condition is "VIP" when FeatureService allows the speaker, otherwise the other fixed
        // label.
        if (playerData != null) {
            map.put("condition", ServiceLocator.get(FeatureService.class).isAllowed(playerData.getSpeaker()) ? "VIP" : "限免");
            map.put("speaker_id", playerData.getSpeaker());
            map.put("speaker_name", ServiceLocator.get(FeatureService.class).getFeatureValue(playerData.getSpeaker()));
        }
        LegacyUserInfo userInfo = ServiceLocator.get(LegacyUserInfo.class);
        if (userInfo != null) {
            map.put("sq_user_id", userInfo.getUserId());
        }
        // The platform checks run in order and the first match wins; on any other platform ev_ct
        // is left out of the map.
        if (PlatformChecker.isUcPlatform()) {
            map.put("ev_ct", "novel");
        } else if (PlatformChecker.isQuarkPlatform()) {
            map.put("ev_ct", "kknovel");
        }
        map.put("spmB", PAGE_NAME);
        return map;
    }

    /**
     * Matches the event by exact string and writes both spm keys into the given map, replacing
     * earlier values; EVENT_LEFT_TIME_ADD, for example, gives spmC "left_time" and spmD "add". An
     * unknown event writes empty strings rather than leaving the keys absent.
     */
    private static void putSpmParams(@NonNull String event, @NonNull Map<String, String> map) {
        String spmc;
        String spmd;
        if (event.equals(EVENT_AD_EXPO)) {
            spmc = SPM_AD_LOCATION;
            spmd = SPMD_EXPO;
        } else if (event.equals(EVENT_AD_OK)) {
            spmc = SPM_AD_LOCATION;
            spmd = SPMD_OK;
        } else if (event.equals(EVENT_AD_VIP)) {
            spmc = SPM_AD_LOCATION;
            spmd = SPMD_VIP;
        } else if (event.equals(EVENT_AD_CLOSE)) {
            spmc = SPM_AD_LOCATION;
            spmd = SPMD_CLOSE;
        } else if (event.equals(EVENT_LEFT_TIME_EXPO)) {
            spmc = SPM_LEFT_TIME_COUNT_DOWN;
            spmd = SPMD_EXPO;
        } else if (event.equals(EVENT_LEFT_TIME_ADD)) {
            spmc = SPM_LEFT_TIME_COUNT_DOWN;
            spmd = SPMD_ADD;
        } else {
            spmc = "";
            spmd = "";
        }
        map.put("spmC", spmc);
        map.put("spmD", spmd);
    }

    /**
     * Reports a click. The spm keys are written before the service null check, so the caller's map
     * is changed even when nothing is sent.
     */
    private static void trackEvent(@NonNull String event, @NonNull Map<String, String> map) {
        EventService service = ServiceLocator.get(EventService.class);
        putSpmParams(event, map);
        String pageName;
        if (service != null) {
            if (PlatformChecker.isUcPlatform()) {
                pageName = "noveluc";
            } else if (PlatformChecker.isQuarkPlatform()) {
                pageName = "novel_quark";
            } else {
                pageName = PAGE_NAME;
            }
            service.trackClick(PAGE_NAME, pageName, event, map);
        }
    }

    public static void trackLeftTimeAdd() {
        trackEvent(EVENT_LEFT_TIME_ADD, map());
    }

    /**
     * Takes the same steps as trackEvent but reports through trackExposure. The platform page-name
     * choice is repeated here and in trackAdExpo, so a change to it must be made in all three
     * places.
     */
    public static void trackLeftTimeExpo() {
        Map<String, String> map = map();
        EventService service = ServiceLocator.get(EventService.class);
        putSpmParams(EVENT_LEFT_TIME_EXPO, map);
        String pageName;
        if (service != null) {
            if (PlatformChecker.isUcPlatform()) {
                pageName = "noveluc";
            } else if (PlatformChecker.isQuarkPlatform()) {
                pageName = "novel_quark";
            } else {
                pageName = PAGE_NAME;
            }
            service.trackExposure(PAGE_NAME, pageName, EVENT_LEFT_TIME_EXPO, map);
        }
    }

    public static void trackAdCloseClick() {
        trackEvent(EVENT_AD_CLOSE, map());
    }

    /**
     * Exposure counterpart of the ad window clicks, reported with spmD "expo".
     */
    public static void trackAdExpo() {
        Map<String, String> map = map();

        EventService service = ServiceLocator.get(EventService.class);
        putSpmParams(EVENT_AD_EXPO, map);
        String pageName;
        if (service != null) {
            if (PlatformChecker.isUcPlatform()) {
                pageName = "noveluc";
            } else if (PlatformChecker.isQuarkPlatform()) {
                pageName = "novel_quark";
            } else {
                pageName = PAGE_NAME;
            }
            service.trackExposure(PAGE_NAME, pageName, EVENT_AD_EXPO, map);
        }
    }

    public static void trackAdOkClick() {
        trackEvent(EVENT_AD_OK, map());
    }

    public static void trackAdVipClick() {
        trackEvent(EVENT_AD_VIP, map());
    }
}
