package syneto;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

/**
 * Click stat of the camera menu's recent-scan entry, with the business (ev_ct) it was opened in
 * and whether the user was logged in.
 */
public final class StoreBundle {

    private StoreBundle() {
    }

    public static void statClick(String biz, boolean loggedIn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", biz);
        params.put("is_login", loggedIn ? "1" : "0");
        StatAgent.reportClick(StatEvent.create("page_visual_camera", "camera_recent_scan_click",
                ParamBuilder.build("visual", "camera", "recent_scan", "click"), biz), params);
    }
}
