package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. Public types of the DLNA casting API. */
public final class DlnaPublic {
    private DlnaPublic() {
    }

    public enum DlnaProjMode {
        NORMAL_2,
        LIVE
    }

    public enum DlnaPlayerStat {
        IDLE,
        PLAYING,
        STOPPED,
        PAUSED_PLAYBACK,
        TRANSITIONING
    }

    public enum DlnaPlayerAttr {
        STAT,
        PROGRESS,
        VOLUME
    }

    public enum DlnaProjSuccReason {
        NORMAL,
        RETRY
    }

    public enum DlnaProjSuccMode {
        NORMAL,
        PRE_AD
    }

    public enum DlnaProjExitReason {
        NEW_REQ,
        DETACH_REQ,
        NO_WIFI,
        PLAYER_COMPLETE,
        PLAYER_KICKOUT,
        PLAYER_TERMINATE,
        STOP_REQ,
        REQ_FAILED
    }

    /** One cast request, built by {@link a_2}. */
    public static final class DlnaProjReq {
        public final Client dev;
        public final String url;
        public final String title;
        public final DlnaProjMode mode;
        public final String vid;
        public final int playerMode;
        public final int type;
        public final String quality;

        DlnaProjReq(Client dev, String url, String title, DlnaProjMode mode, String vid, int playerMode, int type, String quality) {
            this.dev = dev;
            this.url = url;
            this.title = title;
            this.mode = mode;
            this.vid = vid;
            this.playerMode = playerMode;
            this.type = type;
            this.quality = quality;
        }
    }
}
