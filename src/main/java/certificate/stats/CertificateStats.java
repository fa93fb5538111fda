/*
 * Collects analytics for a certificate photo flow and sends each report as a string map through
 * StatAgent, or through PageTracker for the origin image. All state is static and shared by every
 * caller: setters and counters record the image source, size, engine, state and session, and
 * markStepStart stamps a start time per numeric step id. Most reports read one of those stamps
 * through elapsedSince and then merge the shared values through fillCommonParams, so the matching
 * markStepStart must come first or the cost is sent as an empty string. The camera tab reports use
 * buildTabParams instead. A few helpers only check export files on disk and log the result.
 */
package certificate.stats;

import android.util.SparseArray;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.PageTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;
import device.CpuCoreCounter;
import cameraparams.CameraParamKeys;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import appstatus.AppStatusHelper;
import walle.WalleNativeLibLoader;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CertificateStats {

    /**
     * Start time in milliseconds for each step id; a later markStepStart for the same id replaces
     * the earlier stamp, so costs are measured from the latest start.
     */
    private static final SparseArray<Long> stepStartTimes = new SparseArray<>();
    private static String imageFrom;
    private static String imageSize;
    /**
     * Set only by markStepStart for step 6 with engine 1, and cleared by reportWholeCost, so
     * between those points every report sends the same flag.
     */
    private static boolean needDownload;
    private static int engine = 0;
    private static String state;
    private static long walleUsedTime = 0;
    /**
     * Filled only by markStepStart for step 6 with engine 1. Nothing here removes entries, so each
     * later fillCommonParams call keeps adding the last "lib" and "hum" values.
     */
    private static final HashMap<String, String> extraParams = new HashMap<>();
    /**
     * Counters that only increase in this class. captureTime is sent as at least 1 by
     * fillCommonParams.
     */
    private static int captureTime = 0;
    private static int exposureTime = 0;
    private static String session;

    public static void setEngine(int engine) {
        CertificateStats.engine = engine;
    }

    public static void setImageSize(int width, int height) {
        // The fixed locale keeps the digits free of the device default locale's formatting, so
        // 1080 by 1440 always becomes "1080*1440".
        imageSize = String.format(Locale.CHINESE, "%d*%d", width, height);
    }

    public static void setImageFrom(String imageFrom) {
        CertificateStats.imageFrom = imageFrom;
    }

    /**
     * Builds the parameters shared by the camera tab reports and leaves out the certificate state.
     * The sub tab LiveData must hold a value here, because its getters are called without a check.
     */
    private static Map<String, String> buildTabParams(ChatContext2 ctx) {
        CameraSubTabID cameraSubTabID = ctx.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue();
        // Falls back to "default" when the camera config has no entry value.
        String entry = ctx.getCameraConfig().getConfigValue(CameraParamKeys.ENTRY, "default");
        HashMap<String, String> params = new HashMap<>();
        params.put("entry", entry);
        params.put("tab_type", cameraSubTabID.getTab());
        params.put("sub_tab", cameraSubTabID.getUniqueTabId());
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        params.put("ev_ct", "visual");
        return params;
    }

    /**
     * Adds the shared values to a caller's map and overwrites any keys it already holds, so call
     * order decides which value wins. A null map is ignored.
     */
    public static void fillCommonParams(Map<String, String> params) {
        if (params != null) {
            // Replaces the "visual" category that buildTabParams would set, so every certificate
            // event is reported under this category.
            params.put("ev_ct", "paper_tech");
            int realCaptureTime = 0;
            // Clamps the count to at least 1. A captureTime of 0 is sent as "1", and a captureTime
            // of 3 is sent as "3".
            if (captureTime > 1) {
                realCaptureTime = captureTime;
            } else {
                realCaptureTime = 1;
            }
            params.put("capture_time", String.valueOf(realCaptureTime));
            params.put("exposure_time", String.valueOf(exposureTime));
            params.put("update_type", String.valueOf(AppStatusHelper.getUpdateType()));
            params.put("walle_used_time", String.valueOf(walleUsedTime));
            // Merged after the fixed keys, so a "lib" or "hum" entry from markStepStart overrides
            // any same-named key that came before.
            params.putAll(extraParams);
            params.put("need_download", needDownload ? "1" : "0");
            params.put("engine", String.valueOf(engine));
            // A session that was never set goes in as a null value.
            params.put("session", session);
            params.put("dev_level", String.valueOf(CpuCoreCounter.getDeviceLevel()));
        }
    }

    /**
     * Stamps the start time of a step. Step 6 also derives the download flags from the current
     * state, which setState must already hold.
     */
    public static void markStepStart(int step) {
        stepStartTimes.put(step, System.currentTimeMillis());
        if (step == 6) {
            if (1 == engine) {
                // Whether the engine still had to be downloaded or initialised when this step began
                boolean isDownload = "download".equals(state) || "download_error".equals(state);
                boolean isInit = "init".equals(state) || "init_error".equals(state);
                // As an example, a state of "init_error" gives isDownload false and isInit true,
                // so needDownload becomes true, "lib" becomes "1" and "hum" becomes "0".
                needDownload = isDownload || isInit;
                // Reads the stored matting time and falls back to 0 when the setting is absent.
                walleUsedTime = SettingFlags.getLongValue("quarkit_matting_usedtime", 0L);
                extraParams.put("lib", isDownload ? "0" : "1");
                extraParams.put("hum", isInit ? "0" : "1");

            } else if (engine == 0) {
                // nothing to prepare for this engine
            }
        }
    }

    public static void setState(String state) {
        CertificateStats.state = state;
    }

    public static void incrementCaptureTime() {
        captureTime++;
    }

    public static void incrementExposureTime() {
        exposureTime++;
    }

    public static String getState() {
        return state;
    }

    public static boolean isNeedDownload() {
        return needDownload;
    }


    /**
     * Reports the time since step 4 together with the image size and source.
     */
    public static void reportFaceDetCost() {
        String costTime = elapsedSince(4);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", costTime);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        // fillCommonParams runs last, so it rewrites need_download with the same value.
        fillCommonParams(params);
        StatAgent.onEvent("certificate_face_det_cost_walle", params);
    }

    public static void reportHefilmTabClick(ChatContext2 ctx) {
        Map<String, String> params = buildTabParams(ctx);
        StatAgent.onClick(StatEvent.ofBasic("page_visual_camera", "hefilm_tab_click"
                , StrUtil.concat4("visual", "camera", "hefilm_tab", "click")),
                params);
    }

    public static void reportMefilmTabClick(ChatContext2 ctx) {
        Map<String, String> params = buildTabParams(ctx);
        StatAgent.onClick(StatEvent.ofBasic("page_visual_camera", "mefilm_tab_click"
                , StrUtil.concat4("visual", "camera", "mefilm_tab", "click")),
                params);
    }

    public static void statExpose(ChatContext2 ctx) {
        Map<String, String> params = buildTabParams(ctx);
        StatAgent.onExposure(StatEvent.ofBasic("page_visual_camera", "certificate_show"
                , StrUtil.concat4("visual", "camera", "certificate", "show")),
                params);
    }

    public static void statClick(ChatContext2 ctx) {
        Map<String, String> params = buildTabParams(ctx);
        StatAgent.onClick(StatEvent.ofBasic("page_visual_camera", "certificate_click"
                , StrUtil.concat4("visual", "camera", "certificate", "click")),
                params);
    }

    public static void reportFlipTabClick(ChatContext2 ctx) {
        Map<String, String> params = buildTabParams(ctx);
        StatAgent.onClick(StatEvent.ofBasic("page_visual_camera", "flip_tab_click"
                , StrUtil.concat4("visual", "camera", "flip_tab", "click")),
                params);
    }

    /**
     * page_exposure is one more than the count passed in, so a showCount of 2 is sent as "3". A
     * showTime of 0 or less sends a duration of "0" and does not subtract from the clock.
     */
    public static void reportGuideClose(long showTime, int showCount) {

        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("page_exposure", String.valueOf(showCount + 1));
        if (showTime > 0) {
            params.put("during", String.valueOf(System.currentTimeMillis() - showTime));
        } else {
            params.put("during", "0");
        }
        StatAgent.onEvent("certificate_guide_close", params);
    }

    /**
     * Same calculation as reportGuideClose, reported under a separate event name.
     */
    public static void reportSecondGuideClose(long showTime, int showCount) {

        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("page_exposure", String.valueOf(showCount + 1));
        if (showTime > 0) {
            params.put("during", String.valueOf(System.currentTimeMillis() - showTime));
        } else {
            params.put("during", "0");
        }
        StatAgent.onEvent("certificate_second_guide_close", params);
    }

    /**
     * c_lib reflects whether the native library has loaded at the moment of the call, while c_hum
     * is always sent as "0".
     */
    public static void reportDownloadCapture(String queryFrom) {
        HashMap<String, String> params = new HashMap<>();
        boolean lib = WalleNativeLibLoader.isLoaded();
        fillCommonParams(params);
        params.put("c_lib", lib ? "1" : "0");
        params.put("c_hum", "0");
        params.put("query_from", queryFrom);
        StatAgent.onEvent("certificate_download_capture", params);
    }

    /**
     * Measures from step 0.
     */
    public static void reportWalleDownloadCost() {
        String costTime = elapsedSince(0);
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("cost_time", costTime);
        params.put("need_download", needDownload ? "1" : "0");
        StatAgent.onEvent("certificate_walle_download_cost", params);
    }

    /**
     * Measures from step 1, the same stamp that reportResReadyCost reads as download_model_cost.
     */
    public static void reportDownloadModelCost(String module) {
        String costTime = elapsedSince(1);
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("module", module);
        params.put("cost_time", costTime);
        StatAgent.onEvent("certificate_download_model_cost", params);
    }

    public static void reportExportImgCost() {
        String costTime = elapsedSince(8);
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("cost_time", costTime);
        StatAgent.onEvent("certificate_export_img_cost", params);
    }

    public static void reportOpenPayWebCost() {
        String costTime = elapsedSince(9);
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("cost_time", costTime);
        StatAgent.onEvent("certificate_open_pay_web_cost", params);
    }

    public static void reportOpenSizeWebCost() {
        String costTime = elapsedSince(7);
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("cost_time", costTime);
        StatAgent.onEvent("certificate_open_size_web_cost", params);
    }

    /**
     * The caller's entries go in first and fillCommonParams runs last, so a caller key that
     * clashes with a common key, such as "engine", is overwritten.
     */
    public static void reportProcessResult(String result, Map<String, String> statsParams) {
        HashMap<String, String> params = new HashMap<>();
        if (statsParams != null) {
            params.putAll(statsParams);
        }
        params.put("result", result);

        // Uses step 3 as the start, the same stamp that reportWholeCost and reportTakeImgCost
        // read.
        String costTime = elapsedSince(3);
        params.put("total_cost", costTime);

        fillCommonParams(params);
        StatAgent.onEvent("certificate_process_result", params);
    }

    /**
     * Unlike reportProcessResult, the caller's entries are merged last, so they override both the
     * common keys and "result".
     */
    public static void reportEnhanceCost(String result, HashMap<String, String> statsParams) {
        String costTime = elapsedSince(11);
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("cost_time", costTime);
        params.put("result", result);
        if (statsParams != null) {
            params.putAll(statsParams);
        }
        StatAgent.onEvent("certificate_enhance_cost", params);
    }

    /**
     * Measures from step 6, the same step whose start set needDownload and the extra flags.
     */
    public static void reportUserExit() {
        String costTime = elapsedSince(6);
        HashMap<String, String> params = new HashMap<>();
        params.put("state", state);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("during", costTime);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_user_exit", params);
    }

    /** The user left the editor through the exit dialog (the same report as reportUserExit). */
    public static void reportExit() {
        reportUserExit();
    }

    /** The certificate editor is shown. */
    public static void reportEditShow() {
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        StatAgent.onEvent("certificate_edit_show", params);
    }

    /** The outcome of the login the editor asked for ("1" logged in, "0" not). */
    public static void statLoginResult(boolean success) {
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        params.put("result", success ? "1" : "0");
        StatAgent.onEvent("certificate_login_result", params);
    }

    /** The login the editor asked for has finished and the editor goes on. */
    public static void statLoginFinish() {
        HashMap<String, String> params = new HashMap<>();
        fillCommonParams(params);
        StatAgent.onEvent("certificate_login_finish", params);
    }

    /**
     * Sends the time since step 3 and then clears needDownload, so later reports send "0" until
     * markStepStart for step 6 sets it again.
     */
    public static void reportWholeCost() {
        String costTime = elapsedSince(3);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", costTime);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_whole_cost", params);
        needDownload = false;
    }

    /**
     * Measures from step 5, the same stamp that reportHumanCropCost reads.
     */
    public static void reportWholeAlgorithmCost() {
        String costTime = elapsedSince(5);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", costTime);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_whole_algorithm_cost_walle", params);
    }

    public static void reportTakeImgCost(String type) {
        String costTime = elapsedSince(3);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", costTime);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("type", type);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_take_img_cost", params);
    }

    /**
     * Reads two stamps, step 6 for the total and step 1 for the model download. Either one is sent
     * as "" if it was never stamped.
     */
    public static void reportResReadyCost() {
        String costTime = elapsedSince(6);
        String costTimeDownload = elapsedSince(1);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", costTime);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("download_model_cost", costTimeDownload);
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_res_ready_cost", params);
    }

    /**
     * Merge order is the caller's entries, then the algorithm numbers, then the common keys, so
     * each later source overrides the earlier ones. Every algorithm value must be non-null,
     * because toString is called on each one.
     */
    public static void reportHumanCropCost(HashMap<String, Number> algorithmResult, Map<String, String> statsParams) {
        String costTime = elapsedSince(5);
        HashMap<String, String> params = new HashMap<>();
        params.put("cost_time", costTime);
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        if (statsParams != null) {
            params.putAll(statsParams);
        }
        if (algorithmResult != null) {
            for (Map.Entry<String, Number> kv : algorithmResult.entrySet()) {
                params.put(kv.getKey(), kv.getValue().toString());
            }
        }
        fillCommonParams(params);
        StatAgent.onEvent("certificate_human_crop_cost_walle", params);
    }

    /**
     * Skips fillCommonParams, so only these three keys are sent.
     */
    public static void reportStartEnhance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("need_download", needDownload ? "1" : "0");
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        StatAgent.onEvent("certificate_start_enhance", params);
    }

    public static void reportExportCount(int count) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("count", String.valueOf(count));
        fillCommonParams(params);
        StatAgent.onEvent("certificate_export_count", params);
    }

    public static void reportExportFail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_export_fail", params);
    }

    public static void reportExportRetryCount(int count) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("count", String.valueOf(count));
        fillCommonParams(params);
        StatAgent.onEvent("certificate_export_retry_count", params);
    }

    /**
     * The flag goes in through String.valueOf as "true" or "false", not the "1" or "0" that other
     * flags use.
     */
    public static void reportExportFromMem(boolean isSuc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("complete", String.valueOf(isSuc));
        fillCommonParams(params);
        StatAgent.onEvent("certificate_export_from_mem", params);
    }

    public static void reportWhiteImgFromMem(String imgType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("img_type", imgType);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_export_white_img_from_mem", params);
    }

    public static void reportExportToAlbum(boolean isSuc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("complete", String.valueOf(isSuc));
        fillCommonParams(params);
        StatAgent.onEvent("certificate_export_to_album", params);
    }

    public static void reportNoFace(String imgType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("type", imgType);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_no_face", params);
    }

    public static void reportNetworkError(String imgType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("type", imgType);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_network_error", params);
    }

    public static void reportErrorMessage(String errorMessage, String imgType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("img_size", imageSize);
        params.put("img_from", imageFrom);
        params.put("type", imgType);
        params.put("msg", errorMessage);
        fillCommonParams(params);
        StatAgent.onEvent("certificate_error_message", params);
    }

    /**
     * Returns the milliseconds since the step's start as a string, or "" when the step was never
     * stamped. A negative difference from a clock moved backwards becomes 0. For example, a start
     * of 1000 and a current time of 1450 give "450".
     */
    public static String elapsedSince(int step) {
        Long startTime = stepStartTimes.get(step);
        if (startTime == null) {
            return "";
        }
        return String.valueOf(Math.max(System.currentTimeMillis() - startTime, 0));
    }

    public static void setSession(String session) {
        CertificateStats.session = session;
    }

    public static String getSession() {
        return session;
    }

    /**
     * Builds its own map without fillCommonParams, so only "ev_ct" is shared with the other
     * reports. The model and its size model must be non-null.
     */
    public static void reportOriginImage(boolean isSuccess, String imageUrl, String type, CertificateModel model) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "paper_tech");
        params.put("tag", type);
        params.put("img_from", imageFrom);
        params.put("success", isSuccess ? "1" : "0");
        params.put("camera_side", CertificateStatReporter.isBackCamera() ? "back" : "front");
        params.put("origin_url", imageUrl);
        params.put("size_id", String.valueOf(model.getSizeModel().getSizeId()));
        // The angle and the scale flag are sent only when face box points exist, and the angle is
        // taken from the first point alone.
        if (model.getFaceBoxPoints() != null && model.getFaceBoxPoints().length > 0) {
            params.put("angle", String.valueOf(model.getFaceBoxPoints()[0]));
            params.put("isScale", String.valueOf(model.hasChanged()));
        }
        // Commits through PageTracker rather than StatAgent, with no page and a fixed event id.
        PageTracker.commitCustomEvent(null, 19999, "certificate_origin_image", null, params);
    }

    /**
     * Treats each export URI as a file path and returns false at the first file that is missing.
     * An empty export list gives true. The certificate state LiveData must hold a value.
     */
    public static boolean allExportFilesExist(EditorVModel editorVModel) {
        for (ExportParam param : editorVModel.getCertificateState().getValue().getExportParams()) {
            File file = new File(param.getUri());
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only logs whether all export files exist; it sends no report.
     */
    public static void logExportFileStatus(EditorVModel editorVModel) {
        boolean fileExists = allExportFilesExist(editorVModel);
        ULog.i(ResourceUtil.getString(R.string.CertificateDevStaHelper_4c7a79c7), String.format(ResourceUtil.getString(R.string.CertificateDevStaHelper_4be76205), fileExists));
    }

    /**
     * Same check as logExportFileStatus, logged under different resource strings.
     */
    public static void logExportFileStatusWithError(EditorVModel editorVModel) {
        boolean fileExists = allExportFilesExist(editorVModel);
        ULog.i(ResourceUtil.getString(R.string.CertificateDevStaHelper_e221d870), String.format(ResourceUtil.getString(R.string.CertificateDevStaHelper_cabfe192), fileExists));
    }

    /**
     * Checks the single given path and logs whether it exists along with the export type.
     */
    public static void logFileExists(String filePath, String exportType) {
        List<String> paths = Collections.singletonList(filePath);
        boolean fileExists = true;
        for (String path : paths) {
            File file = new File(path);
            if (!file.exists()) {
                fileExists = false;
                break;
            }
        }
        ULog.i(ResourceUtil.getString(R.string.CertificateDevStaHelper_3f5b8524), String.format(ResourceUtil.getString(R.string.CertificateDevStaHelper_ea55ff80), fileExists, exportType));
    }
}
