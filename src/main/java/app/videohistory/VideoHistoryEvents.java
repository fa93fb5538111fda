/*
 * Declares statistics events for the video history page. Every event uses the same page name and
 * the same video_history argument, and each key's last part is built by StrUtil.concat3 from three
 * segments.
 */
package app.videohistory;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class VideoHistoryEvents {
    /**
     * Event for a click on a history entry.
     */
    public static final StatEvent clickEvent = StatEvent.ofWithArg(
            "Page_quark_videohistory",
            "video_history_click",
            StrUtil.concat3("videohistory", "history", "click"),
            "video_history"
    );

    public static final StatEvent deleteEvent2;

    static {
        StatEvent.ofWithArg(
                "Page_quark_videohistory",
                "video_history_del_all",
                StrUtil.concat3("videohistory", "history", "del_all"),
                "video_history"
        );

        // Event for deleting a single history entry; it is the only event built in this block that
        // is kept in a field.
        deleteEvent2 = StatEvent.ofWithArg(
                "Page_quark_videohistory",
                "video_history_del",
                StrUtil.concat3("videohistory", "history", "del"),
                "video_history"
        );

        StatEvent.ofWithArg(
                "Page_quark_videohistory",
                "video_all",
                StrUtil.concat3("videohistory", "bottom", "video_all"),
                "video_history"
        );
    }

}
