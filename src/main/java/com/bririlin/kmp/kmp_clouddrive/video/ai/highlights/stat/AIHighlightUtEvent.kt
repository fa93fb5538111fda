/*
 * Enumerates the statistics events of the video highlight feature and builds one StatEvent per
 * entry. Each entry supplies an eventId, an arg1 name and two segments, s1 and s2. The utEvent
 * property combines these with a fixed page name, a StatParams built from s1 and s2, and the value
 * "video". In the shown entries, exposure entries use 2201, click entries and PANEL_CLOSE use
 * 2101, and the rest use 19999.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.stat

import stat.StatEvent
import stat.StatParams

/**
 * s1 and s2 have no val, so they are only constructor parameters that reach utEvent and cannot be
 * read from an entry later. eventId repeats across entries, for example ENTRY_EXPOSURE and
 * CONTENT_EXPOSURE both use 2201, so only arg1, which differs in every entry, tells entries apart.
 */
enum class AIHighlightUtEvent(
    val eventId: Int,
    val arg1: String,
    s1: String,
    s2: String
) {
    // 入口、授权与生成
    ENTRY_EXPOSURE(
        eventId = 2201,
        arg1 = "videotool_highlight",
        s1 = "videotool",
        s2 = "highlight"
    ),
    /**
     * arg1 is s1 and s2 joined by an underscore, here videotool plus highlight_click giving
     * videotool_highlight_click; every entry follows this except DRAGBAR_STATUS.
     */
    ENTRY_CLICK(
        eventId = 2101,
        arg1 = "videotool_highlight_click",
        s1 = "videotool",
        s2 = "highlight_click"
    ),
    AUTH_EXPOSURE(
        eventId = 2201,
        arg1 = "videotool_highlight_auth_exposure",
        s1 = "videotool",
        s2 = "highlight_auth_exposure"
    ),
    AUTH_CLICK_GENERATE(
        eventId = 2101,
        arg1 = "videotool_highlight_auth_click_generate",
        s1 = "videotool",
        s2 = "highlight_auth_click_generate"
    ),
    AUTH_COMPLETE(
        eventId = 19999,
        arg1 = "videotool_highlight_auth_complete",
        s1 = "videotool",
        s2 = "highlight_auth_complete"
    ),
    GENERATION(
        eventId = 19999,
        arg1 = "videotool_highlight_generation",
        s1 = "videotool",
        s2 = "highlight_generation"
    ),

    // 内容与交互
    CONTENT_EXPOSURE(
        eventId = 2201,
        arg1 = "videotool_highlight_content_exposure",
        s1 = "videotool",
        s2 = "highlight_content_exposure"
    ),
    GENERATE_SWITCH_CLICK(
        eventId = 2101,
        arg1 = "videotool_highlight_generate_switch_click",
        s1 = "videotool",
        s2 = "highlight_generate_switch_click"
    ),
    /**
     * These strings say click_not_watch rather than skip, and WATCH_OPTION_CLICK below pairs with
     * click_only_watch.
     */
    SKIP_OPTION_CLICK(
        eventId = 2101,
        arg1 = "videotool_highlight_click_not_watch",
        s1 = "videotool",
        s2 = "highlight_click_not_watch"
    ),
    WATCH_OPTION_CLICK(
        eventId = 2101,
        arg1 = "videotool_highlight_click_only_watch",
        s1 = "videotool",
        s2 = "highlight_click_only_watch"
    ),

    // 章节与面板
    CHAPTER_SCROLL(
        eventId = 19999,
        arg1 = "videotool_highlight_chapter_scroll",
        s1 = "videotool",
        s2 = "highlight_chapter_scroll"
    ),
    CHAPTER_CLICK(
        eventId = 2101,
        arg1 = "videotool_highlight_chapter_click",
        s1 = "videotool",
        s2 = "highlight_chapter_click"
    ),
    /**
     * This entry uses the click id 2101 even though its name does not end in _CLICK.
     */
    PANEL_CLOSE(
        eventId = 2101,
        arg1 = "videotool_highlight_panel_close",
        s1 = "videotool",
        s2 = "highlight_panel_close"
    ),
    PANEL_STAY_DURATION(
        eventId = 19999,
        arg1 = "videotool_highlight_panel_stay_duration",
        s1 = "videotool",
        s2 = "highlight_panel_stay_duration"
    ),
    FILTER_APPLY(
        eventId = 19999,
        arg1 = "videotool_highlight_filter_apply",
        s1 = "videotool",
        s2 = "highlight_filter_apply"
    ),
    NEXT_SECTION_EXPOSURE(
        eventId = 2201,
        arg1 = "videotool_highlight_next_section",
        s1 = "videotool",
        s2 = "highlight_next_section"
    ),
    NEXT_SECTION_CLICK(
        eventId = 2101,
        arg1 = "videotool_highlight_next_section_click",
        s1 = "videotool",
        s2 = "highlight_next_section_click"
    ),
    RESTORE_FULL_EXPOSURE(
        eventId = 2201,
        arg1 = "videotool_highlight_restore_full",
        s1 = "videotool",
        s2 = "highlight_restore_full"
    ),
    RESTORE_FULL_CLICK(
        eventId = 2101,
        arg1 = "videotool_highlight_restore_full_click",
        s1 = "videotool",
        s2 = "highlight_restore_full_click"
    ),

    // 进度条与拖动
    DRAGBAR_STATUS(
        eventId = 19999,
        arg1 = "dragbar_status",
        s1 = "screen",
        s2 = "dragbar"
    ),
    /**
     * This entry shares s1 screen and s2 dragbar with DRAGBAR_STATUS above, so both build
     * identical StatParams and differ only in arg1: screen_dragbar versus dragbar_status.
     */
    SCREEN_DRAGBAR(
        eventId = 19999,
        arg1 = "screen_dragbar",
        s1 = "screen",
        s2 = "dragbar"
    ),
    SEEK_SEGMENT_RELEASE(
        eventId = 19999,
        arg1 = "videotool_highlight_seek_segment_release",
        s1 = "videotool",
        s2 = "highlight_seek_segment_release"
    ),
    SEEK_SEGMENT_STAY(
        eventId = 19999,
        arg1 = "videotool_highlight_seek_segment_stay",
        s1 = "videotool",
        s2 = "highlight_seek_segment_stay"
    ),
    PROGRESS_SWITCH_PANEL_EXPOSURE(
        eventId = 2201,
        arg1 = "videotool_highlight_progress_switch_panel_exposure",
        s1 = "videotool",
        s2 = "highlight_progress_switch_panel_exposure"
    ),
    /**
     * The semicolon after this last entry ends the entry list so that the utEvent property can
     * follow.
     */
    PROGRESS_SWITCH_CLICK(
        eventId = 2101,
        arg1 = "videotool_highlight_progress_switch_click",
        s1 = "videotool",
        s2 = "highlight_progress_switch_click"
    );

    /**
     * This is initialized once for each entry when the enum class is initialized, so every access
     * returns the same StatEvent instead of rebuilding it; s1 and s2 are consumed here and nowhere
     * else in the shown code.
     */
    val utEvent: StatEvent = StatEvent.create(
        "Page_quark_video",
        arg1,
        StatParams.create(
            "YOUR_SPM_A_ID",
            s1,
            s2
        ),
        "video"
    )

}
