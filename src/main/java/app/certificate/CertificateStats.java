/*
 * Reports certificate result-page analytics through StatAgent, using static state that every call
 * shares: the query source, the camera side and a session id. Each report method starts from
 * buildCommonParams and adds fields read from the EditorVModel, such as the size id, the skin type
 * name of the current BeautyParams, and filter settings. It then sends a click or exposure event
 * built by buildEvent. setQueryFrom, setBackCamera and newSessionId need to run before reporting,
 * because buildCommonParams reads those fields at call time. Otherwise query_from and session go
 * out as null, and the camera side stays back.
 */
package app.certificate;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.BeautyParams;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * 证件照专用统计类
 */
public class CertificateStats {

    // 查询来源
    private static String queryFrom;
    // 是否为后置摄像头
    private static boolean backCamera = true;
    /**
     * Set only by newSessionId; buildCommonParams copies its current value into the session field
     * of each event.
     */
    private static String sessionId;

    /**
     * Generates a random UUID string, keeps it as the session for all later events, and returns
     * that same string.
     */
    public static String newSessionId() {
        return sessionId = UUID.randomUUID().toString();
    }

    /**
     * Returns a fresh HashMap on each call, so callers can add or overwrite keys without affecting
     * other events. The tab fields are fixed to POSE_PHOTO here, and reportCertificatePrivilege
     * overwrites them. Member parameters from MemberManager2 are merged last, so they replace any
     * key of the same name set above.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("query_from", queryFrom);
        params.put("camera_side", backCamera ? "back" : "front");
        // entry is stored with a null value, so the key is present but carries nothing.
        params.put("entry", null);
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        CameraSubTabID cameraTab = CameraSubTabID.POSE_PHOTO;
        params.put("tab_type", cameraTab.getTab());
        params.put("sub_tab", cameraTab.getSubTab());
        params.put("ev_ct", "visual");
        params.put("session", sessionId);
        // pickByLoginState chooses one of the three labels according to the current account login
        // state.
        params.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        params.putAll(MemberManager2.getStatParams());
        return params;
    }

    public static String getSessionId() {
        return null;
    }

    /**
     * Converts the model's size id to text with String.valueOf; a null model throws
     * NullPointerException.
     */
    private static String sizeIdOf(PhotoSizeModel editorVModel) {
        return String.valueOf(editorVModel.getSizeId());
    }

    /**
     * Every event belongs to the page_visual_result page. spmd becomes the event id, and the event
     * name is joined by StrUtil.concat4 from visual, result, spma and eventName.
     */
    private static StatEvent buildEvent(String spmd, String spma, String eventName) {
        return StatEvent.ofBasic("page_visual_result", spmd, StrUtil.concat4("visual", "result", spma, eventName));
    }

    public static void setQueryFrom(String queryFrom) {
        CertificateStats.queryFrom = queryFrom;
    }

    public static void setBackCamera(boolean backCamera) {
        CertificateStats.backCamera = backCamera;
    }

    /**
     * Rewrites login status, member parameters and size_id after buildCommonParams, and the later
     * puts win. The skin type is read from the current image state.
     */
    public static void reportCancelAutoBeauty(EditorVModel viewModel) {
        StatEvent event = buildEvent("cancle_autobeauty_click", "cancle_autobeauty", "click");
        Map<String, String> params = buildCommonParams();
        params.put("size_id", sizeIdOf(viewModel.getPhotoSize()));
        // getValue is dereferenced without a check further down, so a BeautyParams value must
        // already be posted to the image states, or the colour lookup throws NullPointerException.
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        params.putAll(MemberManager2.getStatParams());
        params.put("size_id", String.valueOf(viewModel.getPhotoSize().getSizeId()));
        params.put("colour", config.getSkinTypeName());
        StatAgent.statClick(event, params);
    }

    /**
     * Sends the buy_success show event through statClick with the beauty switch, size and filter
     * settings. filterEffect must be non-null because its type and value are read directly.
     */
    public static void reportBuySuccess(EditorVModel editorViewModel, boolean autoBeauty, FilterEffect filterEffect) {
        PhotoSizeModel photoSize = editorViewModel.getPhotoSize();
        Map<String, String> params = buildCommonParams();
        params.put("beauty_status", autoBeauty ? "on" : "off");
        params.put("size_id", sizeIdOf(photoSize));
        params.put("camera_pay_name", "pose_photo");
        params.put("ev_ct", "visual");
        params.put("filtertype", filterEffect.getType());
        params.put("filter_degree", String.valueOf(filterEffect.getFilterValue()));
        StatAgent.statClick(buildEvent("buy_success_show", "buy_success", "show"), params);

    }

    /**
     * Adds problemName alongside size and skin type, stored exactly as given, null included.
     */
    public static void reportContinueUpload(EditorVModel viewModel, String problemName) {
        StatEvent event = buildEvent("continue_upload_click", "continue_upload", "click");
        Map<String, String> params = buildCommonParams();
        params.put("size_id", sizeIdOf(viewModel.getPhotoSize()));
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("colour", config.getSkinTypeName());
        params.put("problem_name", problemName);
        StatAgent.statClick(event, params);
    }

    /**
     * Click event for the background tab, carrying size id and skin type; it needs posted image
     * state like the other colour reports.
     */
    public static void reportBackgroundTabClick(EditorVModel viewModel) {
        StatEvent event = buildEvent("backgroundtab_click", "backgroundtab", "click");
        Map<String, String> params = buildCommonParams();
        params.put("size_id", sizeIdOf(viewModel.getPhotoSize()));
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("colour", config.getSkinTypeName());
        StatAgent.statClick(event, params);
    }

    /**
     * Exposure rather than click: spma is resultpage and the event name is backgroundtab_show.
     */
    public static void reportResultBackgroundShow(EditorVModel viewModel) {
        StatEvent event = buildEvent("resultpage_background", "resultpage", "backgroundtab_show");
        Map<String, String> params = buildCommonParams();
        params.put("size_id", sizeIdOf(viewModel.getPhotoSize()));
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("colour", config.getSkinTypeName());
        StatAgent.statExposure(event, params);
    }

    /**
     * type is stored under filtertype unchanged, in addition to size and skin type.
     */
    public static void reportFilterTypeClick(EditorVModel viewModel, String type) {
        StatEvent event = buildEvent("filter_type_click", "filter_type", "click");
        Map<String, String> params = buildCommonParams();
        params.put("size_id", sizeIdOf(viewModel.getPhotoSize()));
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("colour", config.getSkinTypeName());
        params.put("filtertype", type);
        StatAgent.statClick(event, params);
    }

    /**
     * Exposure of the filter tab; reportFilterTabClick sends the same fields as a click.
     */
    public static void reportFilterTabShow(EditorVModel viewModel) {
        StatEvent event = buildEvent("filter_tab_show", "filter_tab", "show");
        Map<String, String> params = buildCommonParams();
        params.put("size_id", sizeIdOf(viewModel.getPhotoSize()));
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("colour", config.getSkinTypeName());
        StatAgent.statExposure(event, params);
    }

    public static void reportFilterTabClick(EditorVModel viewModel) {
        StatEvent event = buildEvent("filter_tab_click", "filter_tab", "click");
        Map<String, String> params = buildCommonParams();
        params.put("size_id", sizeIdOf(viewModel.getPhotoSize()));
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("colour", config.getSkinTypeName());
        StatAgent.statClick(event, params);
    }

    /**
     * Puts the size id under selfie_type rather than size_id. It reads no image state, so it can
     * run before any BeautyParams value exists.
     */
    public static void reportLoadingDone(EditorVModel viewModel) {
        StatEvent event = buildEvent("loading_done", "resultpage", "selfie");
        Map<String, String> params = buildCommonParams();
        params.put("selfie_type", sizeIdOf(viewModel.getPhotoSize()));
        StatAgent.statExposure(event, params);
    }

    /**
     * Captures every editing choice when the user moves on: size, skin type, filter type and
     * degree, and whether beauty is on.
     */
    public static void reportResultPageNext(EditorVModel viewModel, boolean autoBeauty, FilterEffect filterEffect) {
        StatEvent event = buildEvent("resultpage_pagenext", "resultpage",  "pagenext");
        Map<String, String> params = buildCommonParams();

        PhotoSizeModel photoSize = viewModel.getPhotoSize();
        params.put("size_id", sizeIdOf(photoSize));
        // size_export is 1 only when the size id equals 9999; for example, 9999 gives 1 and 1
        // gives 0.
        params.put("size_export", photoSize.getSizeId() == 9999 ? "1" : "0");
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        params.putAll(MemberManager2.getStatParams());
        params.put("size_id", String.valueOf(viewModel.getPhotoSize().getSizeId()));
        params.put("colour", config.getSkinTypeName());
        params.put("filtertype", filterEffect.getType());
        params.put("filter_degree", String.valueOf(filterEffect.getFilterValue()));
        params.put("beauty_status", autoBeauty ? "on" : "off");
        StatAgent.statClick(event, params);
    }

    /**
     * These three reports take no view model and send only the common parameters, so they work
     * when there is no editor result to read.
     */
    public static void reportNoResultShow() {
        StatAgent.statExposure(buildEvent("resultpage_noresult_show", "resultpage",  "noresult_show"), buildCommonParams());
    }

    public static void reportResultPageBack() {
        StatAgent.statClick(buildEvent("resultpage_pageback", "resultpage",  "pageback"), buildCommonParams());
    }

    public static void reportResultFailShow() {
        StatAgent.statExposure(buildEvent("resultpage_fail_show", "resultpage",  "fail_show"), buildCommonParams());
    }

    /**
     * Writes query_from again with the same static value, then adds the size id and sends an
     * exposure.
     */
    public static void reportResultShow(EditorVModel editorViewModel) {
        StatEvent event = buildEvent("resultpage_show", "resultpage",  "show");
        PhotoSizeModel photoSize = editorViewModel.getPhotoSize();
        Map<String, String> params = buildCommonParams();
        params.put("query_from", queryFrom);
        params.put("size_id", sizeIdOf(photoSize));
        StatAgent.statExposure(event, params);
    }

    /**
     * Reuses the common parameters but retags them with the CERTIFICATE tab. AUTO_BEAUTY is listed
     * as a used function only when autoBeauty is true, and the SELFIE privilege is always listed.
     * Everything is handed to CameraPrivilegeConsumer.consume with PHOTO as the way and null as
     * the first argument.
     */
    public static void reportCertificatePrivilege(boolean autoBeauty) {
        Map<String, String> params = buildCommonParams();
        CameraSubTabID cameraTab = CameraSubTabID.CERTIFICATE;
        params.put("tab_type", cameraTab.getTab());
        params.put("sub_tab", cameraTab.getSubTab());

        ArrayList<CameraPrivilegeConsumer.Function> functions = new ArrayList<>();
        if (autoBeauty) {
            functions.add(CameraPrivilegeConsumer.Function.AUTO_BEAUTY);
        }

        ArrayList<CameraPrivilegeConsumer.Privilege> privileges = new ArrayList<>();
        privileges.add(CameraPrivilegeConsumer.Privilege.SELFIE);

        CameraPrivilegeConsumer.consume(null, functions, privileges, CameraPrivilegeConsumer.PrivilegeWay.PHOTO, params);
    }

    /**
     * Click counterpart of reportUpdateProblemShow, with the same size, skin type and problem name
     * fields.
     */
    public static void reportProblemBackClick(EditorVModel viewModel, String problemName) {
        StatEvent event = buildEvent("problem_back_click", "problem_back", "click");
        Map<String, String> params = buildCommonParams();
        params.put("size_id", sizeIdOf(viewModel.getPhotoSize()));
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("colour", config.getSkinTypeName());
        params.put("problem_name", problemName);
        StatAgent.statClick(event, params);
    }

    /**
     * Exposure sent when a problem prompt appears; it needs a non-null view model with posted
     * image state.
     */
    public static void reportUpdateProblemShow(EditorVModel viewModel, String problemName) {
        StatEvent event = buildEvent("update_problem_show", "update_problem", "show");
        Map<String, String> params = buildCommonParams();
        params.put("size_id", sizeIdOf(viewModel.getPhotoSize()));
        BeautyParams config = viewModel.getImageStates().getValue();
        params.put("colour", config.getSkinTypeName());
        params.put("problem_name", problemName);
        StatAgent.statExposure(event, params);
    }
}
