/*
 * Gives each player view and menu item a fixed Android view id, computed as a shared base plus the
 * entry's ordinal, so a view's id maps straight back to its entry through valueOf(int). The
 * entries also supply a lower-case name, a button label for a few full-screen buttons and an
 * availability test that separates real entries from UNKNOWN. Because ids and ordinals both come
 * from declaration order, inserting, removing or reordering entries changes the id of every entry
 * after the change.
 */
package com.alrivik.feature.video.player;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/**
 * The ids of the player's views and menu items. Each entry gives its view a fixed id so that
 * click handlers and the visibility rules can tell the views apart; {@link #valueOf(int)} maps a
 * view id back to its entry.
 *
 * <p>The order of the entries is significant: some handlers switch on {@link #ordinal()}, the
 * mini top bar buttons stand at ordinals 149 to 159.
 */
public enum ViewId {
    /**
     * Ordinal 0, so its id is ID_BASE itself; valueOf(int) also returns it for every id it cannot
     * map, and isAvailable() is false only for it.
     */
    UNKNOWN,
    MINI_TOP_BAR,
    AI_AUTO_FULLSCREEN_SWITCH,
    AI_FULLSCREEN_PROCESS,
    AI_FULLSCREEN_REDO,
    AI_RESOLUTION_CORNER,
    AI_RESOLUTION_EXP_FINISH_TIPS_BTN,
    AI_RESOLUTION_OPEN_IN_GUIDE,
    AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z,
    AUDIO_EFFECT_INTELLIGENT_BASS,
    AUDIO_EFFECT_INTELLIGENT_BINGO,
    AUDIO_EFFECT_INTELLIGENT_DOLBY,
    AUDIO_EFFECT_INTELLIGENT_HEAR_PROTECT,
    AUDIO_EFFECT_INTELLIGENT_LIVE,
    AUDIO_EFFECT_INTELLIGENT_NONE,
    AUDIO_EFFECT_INTELLIGENT_QUALITY,
    AUDIO_EFFECT_INTELLIGENT_VOICE,
    BUFFER_MULTI_THREAD_PLAY_BTN,
    BUFFER_SAVE_TO_CLOUD_GUIDE_ACTION,
    BUFFER_SAVE_TO_CLOUD_GUIDE_CANCEL,
    CENTER_BLOCK_ACTION_TIPS_VIEW,
    CENTER_CONTAINER,
    CENTER_NON_BLOCK_ACTION_TIPS_VIEW,
    CENTER_TOP_HINT_VIEW,
    CLOUD_DISCOUNT_GUIDE_ACTION,
    CLOUD_DISCOUNT_GUIDE_CANCEL,
    CORE_FLOATING_MASK_MANIPULATOR,
    DOLBY_COMPAT_VISION_ENABLE_IN_GUIDE,
    DOLBY_VISION_GET_RIGHT_BTN,
    DOWNLOAD_PANEL_TIPS,
    ERROR_PANEL_TIPS_REOPEN_PAGE_BTN,
    ERROR_RETRY_BTN,
    FLOATING_AUDIO_MANIPULATOR,
    FLOATING_LITTLE_MANIPULATOR,
    FLOATING_LITTLE_WIN_CLOSE_BTN,
    FLOATING_LITTLE_WIN_FULLSCREEN_BTN,
    FLOATING_LITTLE_WIN_PLAY_BTN,
    FLOATING_LITTLE_WIN_PROGRESS_BAR,
    FLOATING_LITTLE_WIN_SCALE_BTN,
    FLOATING_MASK_MANIPULATOR,
    FLOATING_MINI_MANIPULATOR,
    FULL_AI_RESOLUTION_BTN,
    FULL_ANTHOLOGY_BTN,
    FULL_AUDIO_BTN,
    FULL_AUDIO_EFFECT_BTN,
    FULL_AUDIO_MODE_BTN,
    FULL_AUDIO_TRACK_BTN,
    FULL_AUDIO_TRACK_PANEL,
    FULL_BOTTOM_MORE_BTN,
    FULL_BOTTOM_NEXT_EPISODE,
    FULL_BOTTOM_PLAY,
    FULL_BOTTOM_REFRESH_BTN,
    FULL_BOTTOM_SVIP_BTN,
    FULL_BOTTOM_SVIP_PLUS_BTN,
    FULL_BOTTOM_VOLUME_MUTE,
    FULL_CHANGE_GESTURE_ID,
    FULL_CLOUD_AI_BTN,
    FULL_CLOUD_BTN,
    FULL_DOWNLOAD_BTN,
    FULL_EPISODES_BTN,
    FULL_EPISODES_RELOAD_BTN,
    FULL_EXTEND_PANEL_LAYER,
    FULL_FEEDBACK_BTN,
    FULL_FEEDBACK_PANEL,
    FULL_GESTURE_TIP,
    FULL_GESTURE_TIP_PANEL,
    FULL_LITTER_WIN_BTN,
    FULL_LOCKED_PROGRESS_BAR,
    FULL_LOCK_VIEW,
    FULL_MANIPULATOR,
    FULL_MORE_BTN,
    FULL_MORE_PANEL,
    FULL_MULTI_THREAD_PLAY_BTN,
    FULL_PLAY_SPEED_BTN,
    FULL_PLAY_SPEED_PANEL,
    FULL_PREVIEW_VIDEO_TIPS_BTN,
    FULL_PRIVILEGE_PANEL_SVIP_PLUS_GUIDE,
    FULL_PRIVILEGE_PANEL_SVIP_PLUS_INTRO,
    FULL_PROJECTION_BTN,
    FULL_PROJECTION_FEEDBACK_PANEL,
    FULL_REALTIME_SUBTITLE_BTN,
    FULL_REALTIME_SUBTITLE_SETTING_BTN,
    FULL_RESIZE_100,
    FULL_RESIZE_125,
    FULL_RESIZE_150,
    FULL_RESIZE_50,
    FULL_RESIZE_75,
    FULL_RESOLUTION_BTN,
    FULL_RESOLUTION_PANEL,
    FULL_ROTATE_SCREEN_BTN,
    FULL_SCALE_AUTO_FIT,
    FULL_SCALE_FIT_WITH_CROPPING,
    FULL_SCALE_FIT_WITH_STRETCH,
    FULL_SET_ANCHOR_BTN,
    FULL_SHARE2PC_BTN,
    FULL_SHARE_BTN,
    FULL_SHARE_COPY_LINK,
    FULL_SHARE_MORE,
    FULL_SHARE_PANEL,
    FULL_SHARE_QQ,
    FULL_SHARE_QQ_ZONE,
    FULL_SHARE_WE_CHAT,
    FULL_SHARE_WE_CHAT_TIMELINE,
    FULL_SUBTITLE_BTN,
    FULL_SUBTITLE_BUBBLE_VIEW,
    FULL_SVIP_PANEL,
    FULL_SVIP_PANEL_DOLBY_VISION,
    FULL_SVIP_PANEL_HIGH_QUALITY,
    FULL_SVIP_PANEL_INTRO,
    FULL_SVIP_PANEL_OPEN,
    FULL_TOP_BACK,
    FULL_TOP_STATUS_BAR,
    FULL_VIDEO_EFFECT_1,
    FULL_VIDEO_EFFECT_2,
    FULL_VIDEO_EFFECT_3,
    FULL_VIDEO_EFFECT_4,
    FULL_VIDEO_EFFECT_BTN,
    FULL_VIDEO_EFFECT_CLOSE,
    FULL_VIDEO_SETTING_BTN,
    FULL_VIDEO_SET_ANCHOR_PANEL,
    FULL_VIDEO_SET_ANCHOR_PANEL_CLOSE,
    FULL_VIDEO_SET_ANCHOR_PANEL_CONFIRM,
    FULL_VIDEO_SUBTITLE_PANEL,
    FULL_ZHIZHEN_ENTRY_BTN,
    LEFT_SIDE_BAR,
    LOADING_SAVE_CLOUD_BTN,
    LOADING_SAVE_CLOUD_FAST_BTN,
    LOADING_SAVE_CLOUD_SVIP_PLUS_BTN,
    LOADING_SAVE_CLOUD_WEAK_BTN,
    LOADING_SAVE_REWARD_BTN,
    LOADING_VIEW,
    MINI_BOTTOM_FULLSCREEN_BTN,
    MINI_BOTTOM_PLAY_BTN,
    MINI_BOTTOM_REFRESH_BTN,
    MINI_BUTTON_MUTE_BTN,
    MINI_GESTURE_CONTAINER,
    MINI_MANIPULATOR,
    MIN_CLOUD_BTN,
    MULTI_THREAD_RUN_OUT_PAY_BTN,
    OPEN_SETTING_BTN,
    PLAYER_FULL_SCREEN_BOTTOM_BAR_CLOUD_RIGHT_TIPS_VIEW,
    PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_BUTTON,
    PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER,
    PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_SPEED_TEXT,
    POPUP_PLAY_AUDIO_ONLY,
    POPUP_PLAY_CLOUD_SHARE,
    POPUP_PLAY_SPEED,
    PRE_CLOUD_LOADING_VIEW_ACTION_BUTTON,
    RESET_TRANSFORM_BTN,
    /**
     * Ordinals 149 to 159 run from here down to MINI_TOP_BAR_MORE_BTN, with other entries among
     * them at 153, 154, 156 and 158, so a test on that range matches those too; adding, removing
     * or moving any entry above this line shifts these ordinals and every id after it.
     */
    MINI_TOP_BAR_CLOSE_BTN,
    MINI_TOP_BAR_PROJECTION_BTN,
    MINI_TOP_BAR_AUDIO_BTN,
    MINI_TOP_BAR_DOWNLOAD_BTN,
    RESOLUTION_GUIDE_SVIP_ENTRY,
    RIGHT_SIDE_BAR,
    MINI_TOP_BAR_PLAY_SPEED_BTN,
    SERIES_MINI_BOTTOM_FULLSCREEN_BTN,
    MINI_TOP_BAR_LITTLE_WIN_BTN,
    SERIES_MINI_BOTTOM_PLAY_BTN,
    MINI_TOP_BAR_MORE_BTN,
    SERIES_MINI_SLIDE_AI_BTN,
    SERIES_MINI_TITLE_BACK_BTN,
    SIMPLE_PLAY_MANIPULATOR,
    SUPER_TOOL_BAR_DOWNLOAD_BTN,
    SUPER_TOOL_BAR_FULLSCREEN_BTN,
    SUPER_TOOL_BAR_LITTLE_WIN_BTN,
    TIPS_ERROR_CLOUD_BTN,
    TIPS_FLOATING_PERMISSION_SMART_ACTION_BTN,
    TIPS_FLOAT_PERMISSION_ACTION_BTN,
    TIPS_REFRESH_BTN,
    VIDEO_PAUSE_PATCH_CLOSE_ACTION,
    VIDEO_PAUSE_PATCH_PAY_ACTION,
    WIFI_TIP_CONFIRM_BTN,
    WIFI_TIP_WAIT_BTN;

    /**
     * Every id is this base plus an ordinal, so all ids form one unbroken block starting here; for
     * example FULL_AUDIO_TRACK_BTN, ordinal 46, gets 0x0A00002E. As a compile-time constant it may
     * be read inside the enum constructor, which cannot read static fields that are not constants.
     */
    private static final int ID_BASE = 0x0A000000;

    /**
     * Same value as getId(); public and final, so callers may read the field directly.
     */
    public final int id;

    ViewId() {
        // ordinal() is already set when the constructor body runs, so each entry's id follows its
        // position, e.g. MINI_TOP_BAR at ordinal 1 gets 0x0A000001.
        this.id = ID_BASE + ordinal();
    }

    public int getId() {
        return id;
    }

    /** The entry's name in lower case, as reported when a view is registered. */
    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    /** The label shown on the button of this entry (the full-screen bar buttons); else its name. */
    public String getText() {
        // Only these eight buttons have a label; the strings are looked up through ResourceUtil on
        // every call, so the text follows the current resources, and every other entry falls back
        // to its lower-case name.
        switch (this) {
            case FULL_AUDIO_TRACK_BTN:
                return ResourceUtil.getString(R.string.video_audio_track_title);
            case FULL_SUBTITLE_BTN:
                return ResourceUtil.getString(R.string.video_subtitle_title);
            case FULL_ANTHOLOGY_BTN:
                return ResourceUtil.getString(R.string.video_anthology_title);
            case FULL_AUDIO_EFFECT_BTN:
                return ResourceUtil.getString(R.string.video_audio_effect);
            case FULL_PLAY_SPEED_BTN:
                return ResourceUtil.getString(R.string.video_play_speed);
            case FULL_RESOLUTION_BTN:
                return ResourceUtil.getString(R.string.access_video_resolution);
            case FULL_LITTER_WIN_BTN:
                return ResourceUtil.getString(R.string.little_window_button);
            case FULL_ROTATE_SCREEN_BTN:
                return ResourceUtil.getString(R.string.video_play_rotate);
            default:
                return getName();
        }
    }

    /** The view's content description: the entry's name, as {@link #getName()} gives it. */
    public String getDescriptionName() {
        // Same string as getName(), e.g. FULL_TOP_BACK gives full_top_back.
        return getName();
    }

    /** Whether this entry names a real view; an unknown view id maps to {@link #UNKNOWN}. */
    public boolean isAvailable() {
        return this != UNKNOWN;
    }

    /** The entry whose id is {@code id}, or {@link #UNKNOWN}. */
    public static ViewId valueOf(int id) {
        // Reverses the id formula: 0x0A000002 gives index 2 and so AI_AUTO_FULLSCREEN_SWITCH.
        int index = id - ID_BASE;
        // values() returns a fresh copy of the entry array on each call, so every lookup pays one
        // array copy.
        ViewId[] values = values();
        // The bounds check turns any int into an entry: ids below the base give a negative index,
        // ids past the last entry give an index out of range, and index 0 is excluded because it
        // is UNKNOWN anyway.
        if (index > 0 && index < values.length) {
            return values[index];
        }
        return UNKNOWN;
    }
}
