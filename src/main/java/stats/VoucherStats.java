/*
 * Each public method pairs an event from event, with its fixed id and action, with a one-entry map
 * from params; the show goes out as an exposure, the close and the use as clicks.
 */
package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Stats of the voucher receive dialog: shown, closed and a voucher used, each with the dialog's scene. */
public final class VoucherStats {

    private static final String PAGE = "page_novel_voucher";

    private VoucherStats() {
    }

    public static void onShow(String scene) {
        StatAgent.onExposure(event("voucher_receive_wnd_show", "show"), params(scene));
    }

    public static void onClose(String scene) {
        StatAgent.onClick(event("voucher_receive_wnd_close", "close"), params(scene));
    }

    public static void onUse(String scene) {
        StatAgent.onClick(event("voucher_receive_wnd_use", "use"), params(scene));
    }

    private static StatEvent event(String eventId, String action) {
        // The spm is StrUtil.concat3 of the page, the dialog name and the action, so onClose
        // passes page_novel_voucher, voucher_receive_wnd and close.
        return StatEvent.ofBasic(PAGE, eventId, StrUtil.concat3(PAGE, "voucher_receive_wnd", action));
    }

    private static HashMap<String, String> params(String scene) {
        HashMap<String, String> params = new HashMap<>();
        // A null scene is sent as an empty string, so the scene key is always present.
        params.put("scene", scene == null ? "" : scene);
        return params;
    }
}
