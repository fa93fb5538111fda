/*
 * Gives every player tracking event a fixed string name in two forms: constants and zero-argument
 * functions on the companion, and functions on the nested PLAY object that build their names from
 * one shared prefix. Callers pass these names on as event identifiers, so the string value is what
 * reaches a report, not the Kotlin name. Renaming a member is harmless, but changing its value
 * renames the event. No state is kept and no call order matters: each member returns the same
 * string on every call.
 */
package com.alrivik.feature.video.stat

/**
 * The names of the player's user-tracking events, as sent to the stat dispatcher.
 * Each name is the event's action in snake case with the "video_" prefix;
 * the play-page events under [PLAY] carry the "video_play_" prefix.
 */
class UtEventIds {

    companion object {
        /**
         * Each value is "video_" plus the constant's name in lower snake case, so AI_EXPORT_CLICK
         * gives "video_" plus "ai_export_click"; keep that mapping when adding entries.
         */
        const val AI_EXPORT_CLICK: String = "video_ai_export_click"
        const val AI_LANGUAGE_ENTRY_CLICK: String = "video_ai_language_entry_click"
        const val AI_SUBTITLE_GENERATE: String = "video_ai_subtitle_generate"
        const val AI_SUBTITLE_SHOW: String = "video_ai_subtitle_show"
        const val AUDIO_TRACK_CLICK: String = "video_audio_track_click"
        const val AUTO_PREFERENCE: String = "video_auto_preference"
        const val AUTO_TIP_SHOW: String = "video_auto_tip_show"
        const val BILINGUAL_SETTING_SHOW: String = "video_bilingual_setting_show"
        const val DEFINITION_CLICK: String = "video_definition_click"
        const val DEFINITION_SELECT: String = "video_definition_select"
        const val DEFINITION_SHOW: String = "video_definition_show"
        const val DISPLAY_MODE_CHANGE: String = "video_display_mode_change"
        const val DISPLAY_PERMISSION: String = "video_display_permission"
        const val DISPLAY_PERMISSION_RESULT: String = "video_display_permission_result"
        const val DOLBY_BUY_SHOW: String = "video_dolby_buy_show"
        const val DOLBY_STATUS: String = "video_dolby_status"
        const val ENTRY_CLICK: String = "video_entry_click"
        const val EXPORT_CONFIRM_CLICK: String = "video_export_confirm_click"
        const val EXPORT_SHOW: String = "video_export_show"
        const val EXTERNAL_SUBTITLE_CLICK: String = "video_external_subtitle_click"
        const val EXTERNAL_SUBTITLE_SHOW: String = "video_external_subtitle_show"
        const val FILE_STAT: String = "video_file_stat"
        const val FUNCTION_CLICK: String = "video_function_click"
        const val FUNCTION_USE: String = "video_function_use"
        const val GUIDE_ACTION: String = "video_guide_action"
        const val LANGUAGE_SHOW: String = "video_language_show"
        const val MORE_SUBTITLE_CLICK: String = "video_more_subtitle_click"
        const val MORE_SUBTITLE_EXIT: String = "video_more_subtitle_exit"
        const val NU_GUIDE: String = "video_nu_guide"
        /**
         * PAGE_SHOW is "video_page_show", which is a different event from PLAY.pageShow(), whose
         * value is "video_play_page_show".
         */
        const val PAGE_SHOW: String = "video_page_show"
        const val PLAYER_CONTROL: String = "video_player_control"
        /**
         * The constants from PLAY_END to PLAY_START are literals that happen to start with the
         * same text as PLAY.PREFIX, but they are not built from it, so changing that prefix leaves
         * these values as they are.
         */
        const val PLAY_END: String = "video_play_end"
        const val PLAY_EXTRA: String = "video_play_extra"
        const val PLAY_PAUSE_CLICK: String = "video_play_pause_click"
        const val PLAY_PREPARE: String = "video_play_prepare"
        const val PLAY_RESULT: String = "video_play_result"
        const val PLAY_START: String = "video_play_start"
        const val PREVIEW_BRIEF: String = "video_preview_brief"
        const val PREVIEW_SAVED: String = "video_preview_saved"
        const val QUALITY_INFO: String = "video_quality_info"
        const val RESOLUTION_CHANGE: String = "video_resolution_change"
        const val RESOLUTION_CLICK: String = "video_resolution_click"
        const val RESOLUTION_SHOW: String = "video_resolution_show"
        const val SCREEN_SIZE: String = "video_screen_size"
        const val SKIP_HEAD_TAIL: String = "video_skip_head_tail"
        const val SMART_RESOLUTION_SWITCH: String = "video_smart_resolution_switch"
        const val SOURCE_LANGUAGE_SELECT: String = "video_source_language_select"
        const val SOURCE_LANGUAGE_SELECT_SHOW: String = "video_source_language_select_show"
        const val SPEED_CHANGE: String = "video_speed_change"
        const val SUBTITLE_AI_LANGUAGE_SHOW: String = "video_subtitle_ai_language_show"
        const val SUBTITLE_AI_PANEL_SHOW: String = "video_subtitle_ai_panel_show"
        const val SUBTITLE_AI_SETTING_CLICK: String = "video_subtitle_ai_setting_click"
        const val SUBTITLE_COMMON: String = "video_subtitle_common"
        const val SUBTITLE_COUNT: String = "video_subtitle_count"
        const val SUBTITLE_DISPLAY: String = "video_subtitle_display"
        const val SUBTITLE_EXPORT: String = "video_subtitle_export"
        const val SUBTITLE_EXPORT_RESULT: String = "video_subtitle_export_result"
        const val SUBTITLE_EXTERNAL_SHOW: String = "video_subtitle_external_show"
        const val SUBTITLE_IMPORT: String = "video_subtitle_import"
        const val SUBTITLE_IMPORT_CLICK: String = "video_subtitle_import_click"
        const val SUBTITLE_IMPORT_EXIT: String = "video_subtitle_import_exit"
        const val SUBTITLE_LANGUAGE_CHANGE: String = "video_subtitle_language_change"
        const val SUBTITLE_LOAD: String = "video_subtitle_load"
        const val SUBTITLE_PANEL: String = "video_subtitle_panel"
        const val SUBTITLE_PANEL_SHOW: String = "video_subtitle_panel_show"
        const val SUBTITLE_RESULT: String = "video_subtitle_result"
        const val SUBTITLE_SELECT: String = "video_subtitle_select"
        const val SUBTITLE_SETTING_CLICK: String = "video_subtitle_setting_click"
        const val SUBTITLE_SWITCH: String = "video_subtitle_switch"
        const val SUBTITLE_SWITCH_CLICK: String = "video_subtitle_switch_click"
        const val SUBTITLE_TRANSLATE: String = "video_subtitle_translate"
        const val TRAFFIC_UNICOM_TIP: String = "video_traffic_unicom_tip"
        const val TRANSLATE_LANGUAGE_SELECT: String = "video_translate_language_select"
        /**
         * The prefix is added even when the action already starts with the same word: the action
         * "video_scale" gives "video_video_scale".
         */
        const val VIDEO_SCALE: String = "video_video_scale"
        const val VIP_CLICK: String = "video_vip_click"
        /**
         * From here the constant names are lower camel case, but the values follow the same rule:
         * audioPlayClick gives "video_" plus "audio_play_click". Java reads them as fields such as
         * UtEventIds.audioPlayClick.
         */
        const val audioPlayClick: String = "video_audio_play_click"
        const val backgroundPlaySwitch: String = "video_background_play_switch"
        const val colorWeaknessClick: String = "video_color_weakness_click"
        const val colourWeaknessChange: String = "video_colour_weakness_change"
        const val doubleTapClick: String = "video_double_tap_click"
        const val downloadClick: String = "video_download_click"
        const val feedbackClick: String = "video_feedback_click"
        const val fullscreenClick: String = "video_fullscreen_click"
        const val fullscreenSwitch: String = "video_fullscreen_switch"
        const val longPressClick: String = "video_long_press_click"
        const val longSpeedChange: String = "video_long_speed_change"
        const val moreFuncClick: String = "video_more_func_click"
        const val morePanelShow: String = "video_more_panel_show"
        const val pauseClick: String = "video_pause_click"
        const val pcPlayClick: String = "video_pc_play_click"
        const val playClick: String = "video_play_click"
        const val playWayChange: String = "video_play_way_change"
        const val resumeLastPlaySwitch: String = "video_resume_last_play_switch"
        const val shareClick: String = "video_share_click"
        const val singleTapClick: String = "video_single_tap_click"
        const val swipeUpSwitch: String = "video_swipe_up_switch"
        const val timerClick: String = "video_timer_click"
        const val timerPanelShow: String = "video_timer_panel_show"
        const val touchClick: String = "video_touch_click"

        /** The event of an action taken on a view in the player's centre. */
        @JvmStatic
        fun getCenterActionEvent(): String = "video_center_action"

        /**
         * Like the constants, these functions return fixed literals. Because they are method
         * calls, a Java caller gets the value at run time and does not keep a compiled-in copy.
         */
        @JvmStatic
        fun closeMorePanel(): String = "video_close_more_panel"
        @JvmStatic
        fun subtitleSettingShow(): String = "video_subtitle_setting_show"
    }

    /** The events of the play page. */
    object PLAY {
        /**
         * Every function of PLAY builds its name from this prefix, so changing it renames all of
         * them at once. build() returns it unchanged, and the others append a suffix that starts
         * with an underscore: "video_play" plus "_seek_end" gives "video_play_seek_end".
         */
        private const val PREFIX = "video_play"

        @JvmStatic
        fun action(): String = PREFIX + "_action"
        /** The play page's own event. */
        @JvmStatic
        fun build(): String = PREFIX
        @JvmStatic
        fun endSubtitle(): String = PREFIX + "_end_subtitle"
        @JvmStatic
        fun functionPosition(): String = PREFIX + "_function_position"
        @JvmStatic
        fun pageShow(): String = PREFIX + "_page_show"
        @JvmStatic
        fun saveResult(): String = PREFIX + "_save_result"
        /**
         * seekEnd() and seekStart() give "video_play_seek_end" and "video_play_seek_start", which
         * are two separate events rather than one event with a phase param.
         */
        @JvmStatic
        fun seekEnd(): String = PREFIX + "_seek_end"
        @JvmStatic
        fun seekStart(): String = PREFIX + "_seek_start"
        /**
         * The subtitle style events, from subtitleAlpha() to subtitleTextSize(), all start with
         * "video_play_subtitle_" followed by the setting's name, for example
         * "video_play_subtitle_text_size".
         */
        @JvmStatic
        fun subtitleAlpha(): String = PREFIX + "_subtitle_alpha"
        @JvmStatic
        fun subtitleBtn(): String = PREFIX + "_subtitle_btn"
        @JvmStatic
        fun subtitleColor(): String = PREFIX + "_subtitle_color"
        @JvmStatic
        fun subtitleDelay(): String = PREFIX + "_subtitle_delay"
        @JvmStatic
        fun subtitlePosition(): String = PREFIX + "_subtitle_position"
        @JvmStatic
        fun subtitleTextSize(): String = PREFIX + "_subtitle_text_size"
        /**
         * timerSwitch() gives "video_play_timer_switch", which is distinct from the companion's
         * timerClick and timerPanelShow, whose values lack the "play_" part.
         */
        @JvmStatic
        fun timerSwitch(): String = PREFIX + "_timer_switch"
    }
}
