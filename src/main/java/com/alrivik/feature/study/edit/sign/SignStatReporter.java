/*
 * Sends analytics events for the signature editing screen through StatAgent. buildStatParams
 * assembles a shared map of fixed screen keys, entry and source data from the SignNameContext,
 * member parameters and, when a view model is given, its sign and page counts. Each report method
 * copies that map, may add a user_state, and sends one named event under page_visual_preview whose
 * identifier is built from four concatenated words.
 */
package com.alrivik.feature.study.edit.sign;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.MemberManager2;

import java.util.HashMap;

import cameraparams.CameraParamKeysHolder;

import app.signedit.handlers.SignEditViewModelBase;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class SignStatReporter {

    /**
     * Later puts replace earlier ones with the same key, so a member parameter sharing a fixed
     * key's name overrides it, while sign_type and every key after it override member parameters.
     */
    public static HashMap<String, String> buildStatParams(SignNameContext params, @Nullable SignEditViewModelBase viewModel) {
        // A fresh map is built on each call, so a caller may change it without affecting any other
        // report.
        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("tab_type", "scan_document");
        utParams.put("sub_tab", "scan_document");
        String entry = params.getConfig(CameraParamKeysHolder.ENTRY, "default");
        utParams.put("entry", entry);
        utParams.put("qc_mode", "normal");
        utParams.put("qc_type", "native");
        utParams.put("query_source", "scan_document");
        // Member parameters come from a static call, so each report carries the membership state
        // at the moment it is built.
        utParams.putAll(MemberManager2.getMemberParams());
        utParams.put("sign_type", params.getPreviewEntry());
        // Without a view model the two count keys are left out entirely rather than sent as zero.
        if (viewModel != null) {
            // String.valueOf on a count that was never posted yields the text null; a
            // SignEditViewModel posts its count with postValue, so a report sent right after a
            // change can still carry the previous count.
            utParams.put("sign_number", String.valueOf(viewModel.getCountLiveData().getValue()));
            // For a SignEditViewModel, getState is the number of pages.
            utParams.put("sign_page_number", String.valueOf(viewModel.getState()));
        }
        utParams.put("sign_source", params.getSource());
        utParams.put("session_id", params.getTag());
        utParams.put("source_id", params.getLabel());
        utParams.put("image_number", String.valueOf(params.getPageCount()));
        return utParams;
    }

    /**
     * Copies the shared map so keys a report adds stay local; the view model is passed straight
     * through, so null is handled as in buildStatParams and only drops the count keys.
     */
    public static void reportSignAdd(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        // Every report uses page_visual_preview as the page and visual as the last argument; only
        // the event name and the four concatenated words vary between reports.
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_add",
                StrUtil.concat4("visual", "preview", "sign", "add"),
                "visual"),
                utParams);
    }

    /**
     * The back, clear, delete, edit and copy reports follow reportSignAdd exactly, changing only
     * the event name and the last concatenated word.
     */
    public static void reportSignBack(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_back",
                StrUtil.concat4("visual", "preview", "sign", "back"),
                "visual"),
                utParams);
    }

    public static void reportSignClear(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_clear",
                StrUtil.concat4("visual", "preview", "sign", "clear"),
                "visual"),
                utParams);
    }

    /**
     * Only this method and reportSignPreview add user_state, which CameraAccountManager picks from
     * sign_in, loginless and tourist according to the login state.
     */
    public static void reportSignComplete(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        utParams.put("user_state",
                CameraAccountManager.pickByLoginState("sign_in", "loginless", "tourist"));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_complete",
                StrUtil.concat4("visual", "preview", "sign", "complete"),
                "visual"),
                utParams);
    }

    public static void reportSignDelete(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_delete",
                StrUtil.concat4("visual", "preview", "sign", "delete"),
                "visual"),
                utParams);
    }

    public static void reportSignEdit(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_edit",
                StrUtil.concat4("visual", "preview", "sign", "edit"),
                "visual"),
                utParams);
    }

    public static void reportSignCopy(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_copy",
                StrUtil.concat4("visual", "preview", "sign", "copy"),
                "visual"),
                utParams);
    }

    public static void reportSignPreview(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        utParams.put("user_state",
                CameraAccountManager.pickByLoginState("sign_in", "loginless", "tourist"));
        // Preview and canvas events go through StatAgent.exposure. All other reports here use
        // StatAgent.logClick.
        StatAgent.exposure(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_preview",
                StrUtil.concat4("visual", "preview", "sign", "preview"),
                "visual"),
                utParams);
    }

    /**
     * This report and reportSignConfirm build their identifier with canvase as the third word
     * instead of sign, and confirm pairs the sign_confirm event with complete as its last word.
     */
    public static void reportSignCancel(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_cancel",
                StrUtil.concat4("visual", "preview", "canvase", "cancel"),
                "visual"),
                utParams);
    }

    public static void reportSignConfirm(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_confirm",
                StrUtil.concat4("visual", "preview", "canvase", "complete"),
                "visual"),
                utParams);
    }

    /**
     * Uses canvas, not canvase, as the third word of its identifier, and is sent as a click.
     */
    public static void reportCanvasPaint(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "canvas_paint",
                StrUtil.concat4("visual", "preview", "canvas", "paint"),
                "visual"),
                utParams);
    }

    /**
     * Carries the same shared parameters as the click reports, with no user_state added.
     */
    public static void reportSignCanvas(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.exposure(StatEvent.ofWithArg(
                "page_visual_preview",
                "sign_canvas",
                StrUtil.concat4("visual", "preview", "sign", "canvas"),
                "visual"),
                utParams);
    }

    /**
     * The photo and scan reports pass compound words such as photo_sign or scan_sign_camera as the
     * third word, while their event names keep the full underscore form.
     */
    public static void reportPhotoSignClick(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "photo_sign_click",
                StrUtil.concat4("visual", "preview", "photo_sign", "click"),
                "visual"),
                utParams);
    }

    public static void reportScanSignPhotoUpload(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "scan_sign_photo_upload",
                StrUtil.concat4("visual", "preview", "scan_sign_photo", "upload"),
                "visual"),
                utParams);
    }

    public static void reportScanSignCameraShot(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "scan_sign_camera_shot",
                StrUtil.concat4("visual", "preview", "scan_sign_camera", "shot"),
                "visual"),
                utParams);
    }

    /**
     * The event name scan_sign_click matches its concatenated words scan_sign and click, as in the
     * other scan reports above.
     */
    public static void reportScanSignClick(SignNameContext params, SignEditViewModelBase viewModel) {
        HashMap<String, String> utParams = new HashMap<>(buildStatParams(params, viewModel));
        StatAgent.logClick(StatEvent.ofWithArg(
                "page_visual_preview",
                "scan_sign_click",
                StrUtil.concat4("visual", "preview", "scan_sign", "click"),
                "visual"),
                utParams);
    }
}
