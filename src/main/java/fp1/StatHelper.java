package fp1;

import app.camera.contract.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Click statistics of the m3u8-to-mp4 history page, on the same page and spm as
 * {@link m3u8stat.StatHelper}.
 */
public final class StatHelper {

    private static final String PAGE = "Page_m3u8tomp4";
    private static final String SPM = "a2s0k.m3u8tomp4";

    private StatHelper() {
    }

    /** A history item was opened. */
    public static void statItemClick() {
        m3u8stat.StatHelper.statItemClick();
    }

    /** The "more" menu of the history page was opened. */
    public static void statMoreClick() {
        StatAgent.onClick(StatEvent.ofBasic(PAGE, "more_click", SPM + ".more.click"), new HashMap<>());
    }
}
