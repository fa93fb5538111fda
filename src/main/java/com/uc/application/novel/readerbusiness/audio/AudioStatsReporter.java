/*
 * Sends click and exposure events for the floating audio window. Each public method passes a fixed
 * event name to reportEvent. reportEvent gathers book, chapter and listen-type fields from
 * AudioPlaybackFacade, merges the view's own stat params and routes the event by the suffix of its
 * name.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.text.TextUtils;

import com.norveza.platform.audio.view.AudioFloatView;
import com.norveza.support.audio.facade.AudioPlaybackFacade;
import com.norveza.support.audio.facade.PlayerData;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import stats.CoverAnimationEnd;

/**
 * 听书统计上报工具。
 * <p>
 * 提供听书浮层事件上报，
 * 包括窗口退出、播放/暂停和页面曝光。
 * </p>
 */
public final class AudioStatsReporter {

    private static void reportEvent(String eventName) {
        CoverAnimationEnd stats = ServiceLocator.get(CoverAnimationEnd.class);
        // Without a registered stats service, nothing is built or sent.
        if (stats == null) {
            return;
        }
        AudioPlaybackFacade controller = AudioPlaybackFacade.getInstance();
        Map<String, String> args = new HashMap<>();
        args.put("book_id", controller.getBookId());
        args.put("book_type", controller.getBookType());
        args.put("listening_chapter_name", controller.getChapterName());
        args.put("ev_ct", "kknovel");

        PlayerData listeningData = controller.getPlayerData();
        // Source, chapter id and author are added only for the two book type strings listed here.
        if (listeningData != null && (TextUtils.equals(listeningData.getBookTypeStr(), "podcast") || TextUtils.equals(listeningData.getBookTypeStr(), "himalaya"))) {
            args.put("listen_tag", String.valueOf(listeningData.getSource()));
            args.put("chapter_id", String.valueOf(listeningData.getChapterId()));
            args.put("author_name", String.valueOf(listeningData.getAuthor()));
        }

        int listenType = controller.getListenType();
        // listen_type is tts for 0 and online for 1, and is left out for any other value.
        if (listenType == 0) {
            args.put("listen_type", "tts");
        } else if (listenType == 1) {
            args.put("listen_type", "online"); // 在线听书
        }
        if (AudioPlaybackFacade.sFrom != null) {
            args.put("from", AudioPlaybackFacade.sFrom);
        }
        // Merged last, so view params overwrite any earlier key of the same name.
        args.putAll(AudioFloatView.getStatParams(eventName));

        // The text after the last underscore picks the route: "window_tts_expose" ends in expose
        // and goes to onExpose, while "window_exit_clk" ends in clk and goes to onClick. A name
        // without underscores is compared whole.
        String action = eventName.substring(eventName.lastIndexOf("_") + 1);
        if ("expose".equals(action)) {
            stats.onExpose("page_tts_listen", "", eventName, args);
        } else {
            stats.onClick("page_tts_listen", "", eventName, args);
        }
    }

    public static void reportExit() {
        reportEvent("window_exit_clk");
    }

    public static void reportExpose() {
        reportEvent("window_tts_expose");
    }

    public static void reportPlayPause(boolean playing) {
        // playing true reports the pause click, and false the play click.
        reportEvent(playing ? "window_pause_clk" : "window_play_clk");
    }

}
