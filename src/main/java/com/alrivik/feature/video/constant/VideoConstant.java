package com.alrivik.feature.video.constant;

/**
 * Constants shared by the video player shells: display modes, scale modes, floating types,
 * the kind of core that renders the video, the modules that own a player and the feedback items.
 */
public final class VideoConstant {

    private VideoConstant() {
    }

    /** The form the player shell currently takes. */
    public enum ShellMode {
        Little,
        FullScreen,
        Mini,
        Audio,
        Cast
    }

    /** How the video picture fits the view. */
    public enum VideoScaleMode {
        FIT,
        FIT_WITH_CROPPING,
        FIT_WITH_STRETCH
    }

    /** Where a floating (mini) player window lives. */
    public enum ShellFloatingType {
        OverApp,
        OverSystem
    }

    /** The core that renders the video. */
    public enum VideoViewType {
        UNKNOWN,
        APOLLO,
        SYSTEM
    }

    /** The module that owns a player, reported with its stats. */
    public enum PlayerModule {
        PLAYER_MODULE_COMMON_VIDEO("common_video"),
        PLAYER_MODULE_WEB_STANDARD("web_standard"),
        PLAYER_MODULE_WEB_HYBIRD("web_hybird"),
        PLAYER_MODULE_LIVE("live"),
        PLAYER_MODULE_AI_STUDIO("ai_studio");

        private final String value;

        PlayerModule(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The items of the playback feedback panel, ISSUE_OTHER last. */
    public enum PlayFeedbackItemInfo {
        ISSUE_0(0, "视频卡顿"),
        ISSUE_1(1, "无法播放"),
        ISSUE_2(2, "画面不清晰"),
        ISSUE_3(3, "有画面没声音"),
        ISSUE_4(4, "音画不同步"),
        ISSUE_5(5, "加载太慢"),
        ISSUE_OTHER(99, "其他问题");

        public final int value;
        public final String desc;

        PlayFeedbackItemInfo(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    /** The items of the projection (cast) feedback panel, ISSUE_OTHER last. */
    public enum ProjectionFeedbackItemInfo {
        ISSUE_0(0, "搜索不到设备"),
        ISSUE_1(1, "连接失败"),
        ISSUE_2(2, "投屏后无法播放"),
        ISSUE_3(3, "投屏卡顿"),
        ISSUE_4(4, "画面不清晰"),
        ISSUE_OTHER(99, "其他问题");

        public final int value;
        public final String desc;

        ProjectionFeedbackItemInfo(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }
}
