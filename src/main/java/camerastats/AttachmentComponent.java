/*
 * Reports clicks on the camera top bar's VIP and scan icons. Each click builds a fresh map of the
 * tab's tab_type and sub_tab, and the scan click adds its entry.
 */
package camerastats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

/** Click stats of the camera top bar: the VIP icon and the scan icon, with the current tab. */
public final class AttachmentComponent {

    private AttachmentComponent() {
    }

    public static void statVipClick(CameraSubTabID tab) {
        StatAgent.reportClick(event("vip", "click"), tabParams(tab));
    }

    public static void statScanClick(CameraSubTabID tab, String entry) {
        HashMap<String, String> params = tabParams(tab);
        if (entry != null) {
            params.put("entry", entry);
        }
        StatAgent.reportClick(event("scan", "click"), params);
    }

    private static HashMap<String, String> tabParams(CameraSubTabID tab) {
        HashMap<String, String> params = new HashMap<>();
        // A null tab leaves the map empty, and the click is still reported without tab params.
        if (tab != null) {
            params.put("tab_type", tab.getTab());
            params.put("sub_tab", tab.getSubTab());
        }
        return params;
    }

    /**
     * For element "scan" and action "click", the event id is camera_top_scan_click and the spm
     * part is top_scan.
     */
    private static StatEvent event(String element, String action) {
        return StatEvent.create("page_visual_camera", "camera_top_" + element + "_" + action,
                ParamBuilder.build("visual", "camera", "top_" + element, action), "visual");
    }
}
