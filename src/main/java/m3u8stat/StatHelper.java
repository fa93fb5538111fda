/*
 * Reports clicks on one page through static methods; each one builds its arguments and goes
 * through click, which joins the page's SPM prefix with a per-event suffix before passing the
 * event to StatAgent.
 */
package m3u8stat;

import app.camera.contract.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/** The click statistics of the m3u8-to-mp4 page. */
public final class StatHelper {

    private static final String PAGE = "Page_m3u8tomp4";
    private static final String SPM = "a2s0k.m3u8tomp4";

    private StatHelper() {
    }

    private static void click(String eventId, String spmCd, HashMap<String, String> args) {
        // For example, statItemClick reports the SPM "a2s0k.m3u8tomp4.item.click".
        StatAgent.onClick(StatEvent.ofBasic(PAGE, eventId, SPM + "." + spmCd), args);
    }

    /** A batch action: "start_select" or "start_convert". */
    public static void statBatchAction(String action) {
        // A fresh map is built on each call, and only the action key is set.
        HashMap<String, String> args = new HashMap<>();
        args.put("action", action);
        click("batch_action_click", "batch.click", args);
    }

    public static void statItemClick() {
        click("item_click", "item.click", new HashMap<>());
    }

    public static void statRefresh() {
        click("list_refresh", "list.refresh", new HashMap<>());
    }
}
