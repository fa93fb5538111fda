package posetrack;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import java.util.HashMap;

import certificate.stats.CertificateStats;

/**
 * Stats of the pose photo's edit page: its background and filter tabs being selected or left,
 * and a failed image enhancement. Each event carries the certificate's common parameters and the
 * size being edited.
 */
public final class PoseEditTracker {

    private PoseEditTracker() {
    }

    public static void trackBgTabSelected(EditorVModel model) {
        trackTab("pose_edit_bg_tab", "select", model);
    }

    public static void trackBgTabDeselected(EditorVModel model) {
        trackTab("pose_edit_bg_tab", "deselect", model);
    }

    public static void trackFilterTabSelected(EditorVModel model) {
        trackTab("pose_edit_filter_tab", "select", model);
    }

    public static void trackFilterTabDeselected(EditorVModel model) {
        trackTab("pose_edit_filter_tab", "deselect", model);
    }

    public static void trackEnhanceFail() {
        HashMap<String, String> params = new HashMap<>();
        CertificateStats.fillCommonParams(params);
        StatAgent.onEvent("pose_edit_enhance_fail", params);
    }

    private static void trackTab(String event, String action, EditorVModel model) {
        HashMap<String, String> params = new HashMap<>();
        CertificateStats.fillCommonParams(params);
        params.put("action", action);
        String sizeId = sizeIdOf(model);
        if (sizeId != null) {
            params.put("size_id", sizeId);
        }
        StatAgent.onEvent(event, params);
    }

    /** The id of the size being edited; null while the editor holds no certificate yet. */
    private static String sizeIdOf(EditorVModel model) {
        if (model == null || model.getCertificateState().getValue() == null) {
            return null;
        }
        PhotoSizeModel size = model.getPhotoSize();
        return size != null ? String.valueOf(size.getSizeId()) : null;
    }
}
