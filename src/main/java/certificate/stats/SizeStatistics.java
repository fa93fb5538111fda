/*
 * Tab state sits in static fields under the class lock. baseParams takes a snapshot of it together
 * with the common certificate fields, and event methods add their own keys. The finished map goes
 * out through StatAgent, by report as a click or by expose as an exposure. A size picked from the
 * list is gathered in two steps: recordSizeId and recordPosition must run before commit, which
 * sends them and clears both to -1.
 */
package certificate.stats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import cameraparams.ConfigKeys;

/**
 * Stats of the certificate (ID photo) camera tab and its photo size choice. The tab state that
 * every event carries (entry, sub tab, camera side, current size id, mode) is kept here as the
 * tab reports it; each event is page_visual_camera with the spm visual.camera.&lt;module&gt;.&lt;action&gt;.
 * A size picked from the list is recorded piece by piece (size id, one-based position) and
 * reported by {@link #commit()}.
 */
public final class SizeStatistics {

    /**
     * Default entry; a config's ENTRY value overrides it for a single event in baseParams without
     * changing this field.
     */
    private static String entry = "default";
    private static String subTab = CameraSubTabID.CERTIFICATE.getSubTab();
    private static boolean backCamera = true;
    /**
     * -1 until setSizeId runs; sent as current_size_id with every event.
     */
    private static int sizeId = -1;
    private static int mode;
    /**
     * 0 means never recorded, and then statSizeButtonClick leaves tips_hide_ms out.
     */
    private static long tipsHideTime;
    /**
     * -1 marks a piece not recorded since the last commit; commit sends it as -1.
     */
    private static int pickedSizeId = -1;
    private static int pickedPosition = -1;

    private SizeStatistics() {
    }

    // ---- tab state ----

    public static synchronized void setEntry(String value) {
        entry = value;
    }

    public static synchronized void setSubTab(String value) {
        subTab = value;
    }

    public static synchronized void updateCameraFacing(boolean back) {
        backCamera = back;
    }

    public static synchronized void setSizeId(int id) {
        sizeId = id;
    }

    /** The size page's mode (0 camera, 2 / 6 edit...), reported with the mode switch. */
    public static void statMode(int newMode) {
        // Stored under the lock before baseParams reads it, so this very event already carries the
        // new size_mode.
        synchronized (SizeStatistics.class) {
            mode = newMode;
        }
        Map<String, String> params = baseParams(null);
        report("size_mode", "size_page", "mode", params);
    }

    public static synchronized void recordTipsHideTime(long time) {
        tipsHideTime = time;
    }

    // ---- tab events ----

    public static void statTabExpose(StudyCameraWindowConfig config, boolean back) {
        Map<String, String> params = baseParams(config);
        // Overwrites the camera_side that baseParams took from backCamera for this event only; the
        // field itself is kept, as in statCameraSwitch.
        params.put("camera_side", back ? "back" : "front");
        expose("certificate_tab_show", "certificate_tab", "show", params);
    }

    public static void statEnter(StudyCameraWindowConfig config) {
        report("certificate_enter", "certificate_tab", "enter", baseParams(config));
    }

    public static void statPageEnter(StudyCameraWindowConfig config) {
        expose("size_page_show", "size_page", "show", baseParams(config));
    }

    public static void statUploadInfoFolder(StudyCameraWindowConfig config) {
        report("upload_info_folder_click", "upload_info_folder", "click", baseParams(config));
    }

    public static void statCameraSwitch(StudyCameraWindowConfig config, boolean back) {
        Map<String, String> params = baseParams(config);
        params.put("camera_side", back ? "back" : "front");
        report("camera_switch_click", "camera_switch", "click", params);
    }

    public static void statShoot(StudyCameraWindowConfig config, String from, Integer tabIndex, boolean back,
                                 int countdownSeconds, PhotoSizeModel size) {
        Map<String, String> params = baseParams(config);
        params.put("shoot_from", from);
        // A null tab index is sent as -1.
        params.put("tab_index", String.valueOf(tabIndex == null ? -1 : tabIndex));
        params.put("camera_side", back ? "back" : "front");
        params.put("countdown", String.valueOf(countdownSeconds));
        // Added only when a size is given; current_size_id from the field is sent either way, so
        // the two can differ.
        if (size != null) {
            params.put("size_id", String.valueOf(size.getSizeId()));
        }
        report("certificate_shoot", "shoot", "click", params);
    }

    public static void statSizeSelected(StudyCameraWindowConfig config, PhotoSizeModel size) {
        Map<String, String> params = baseParams(config);
        if (size != null) {
            params.put("size_id", String.valueOf(size.getSizeId()));
        }
        report("size_selected", "size_page", "select", params);
    }

    public static void statBack(StudyCameraWindowConfig config) {
        report("size_page_back", "size_page", "back", baseParams(config));
    }

    public static void statEditShow(StudyCameraWindowConfig config) {
        expose("size_edit_show", "size_edit", "show", baseParams(config));
    }

    public static void statSizeButtonClick() {
        Map<String, String> params = baseParams(null);
        synchronized (SizeStatistics.class) {
            // Example: tips hidden at 5000 and the button clicked at 7500 give tips_hide_ms 2500.
            if (tipsHideTime > 0) {
                params.put("tips_hide_ms", String.valueOf(System.currentTimeMillis() - tipsHideTime));
            }
        }
        report("size_button_click", "size_button", "click", params);
    }

    // ---- a size picked from the list ----

    public static synchronized void recordSizeId(int id) {
        pickedSizeId = id;
    }

    public static synchronized void recordPosition(int position) {
        pickedPosition = position;
    }

    /** Reports the size picked with what was recorded for it, then forgets it. */
    public static void commit() {
        Map<String, String> params = baseParams(null);
        // Reading and clearing in one locked block means a record made after it goes to the next
        // commit instead of being lost between the read and the clear.
        synchronized (SizeStatistics.class) {
            params.put("size_id", String.valueOf(pickedSizeId));
            params.put("position", String.valueOf(pickedPosition));
            pickedSizeId = -1;
            pickedPosition = -1;
        }
        report("size_item_click", "size_item", "click", params);
    }

    private static synchronized Map<String, String> baseParams(StudyCameraWindowConfig config) {
        Map<String, String> params = new HashMap<>();
        CertificateStats.fillCommonParams(params);
        // The config is asked for ENTRY with the field as default, so a config without that key
        // still reports the stored entry.
        params.put("entry", config != null ? config.getConfigValue(ConfigKeys.ENTRY, entry) : entry);
        params.put("sub_tab", subTab);
        params.put("camera_side", backCamera ? "back" : "front");
        params.put("current_size_id", String.valueOf(sizeId));
        params.put("size_mode", String.valueOf(mode));
        return params;
    }

    private static StatEvent event(String eventId, String module, String action) {
        // Every event shares the page_visual_camera page; module "size_page" with action "select"
        // gives the spm visual.camera.size_page.select.
        return StatEvent.ofBasic("page_visual_camera", eventId, StrUtil.concat4("visual", "camera", module, action));
    }

    private static void report(String eventId, String module, String action, Map<String, String> params) {
        StatAgent.onClick(event(eventId, module, action), params);
    }

    private static void expose(String eventId, String module, String action, Map<String, String> params) {
        StatAgent.onExposure(event(eventId, module, action), params);
    }
}
