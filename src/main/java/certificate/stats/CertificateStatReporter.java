/*
 * Builds and sends the analytics events for the certificate photo flow. Each public report method
 * creates a StatEvent, starts from a fresh map returned by baseParams, adds its own keys and makes
 * one StatAgent call. A few static fields (query source, entry, camera side, session id and
 * sub-tab) are set by callers through the setters and newSessionId, and baseParams reads them into
 * each map, so they must be set before the events that should carry them. All parameters go into a
 * HashMap, so a later put with the same key replaces an earlier one. Several methods depend on
 * that order to let caller extras or event-specific values override the base values.
 */
package certificate.stats;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioGroup;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.edit.EditorVModel;
import com.alrivik.feature.study.main.certificate.model.BeautyParams;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import util.StringUtils2;
import device.CpuCoreCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds only static fields and static methods, so every caller reads and writes the same field
 * values for as long as the process lives.
 */
public class CertificateStatReporter {

    /**
     * Starts as null, so events send a null query_from value until setQueryFrom is called.
     */
    private static String queryFrom = null;
    /**
     * Null until setEntry is called; baseParams copies it as-is, including null.
     */
    private static String entry;
    /**
     * Defaults to the back camera; baseParams turns it into "back" or "front".
     */
    private static boolean backCamera = true;
    /**
     * Null until newSessionId runs; events built after that carry the latest id until the next
     * call replaces it.
     */
    private static String session;
    /**
     * Used by baseParams and showSelfiePrivilege only when non-empty; null or an empty string
     * falls back to the certificate tab's own sub-tab.
     */
    private static String subTab;

    public static void setEntry(String entry) {
        CertificateStatReporter.entry = entry;
    }

    public static String getEntry() {
        return entry;
    }

    public static void setQueryFrom(String queryFrom) {
        CertificateStatReporter.queryFrom = queryFrom;
    }

    public static void setBackCamera(boolean backCamera) {
        CertificateStatReporter.backCamera = backCamera;
    }

    public static boolean isBackCamera() {
        return backCamera;
    }

    /**
     * Replaces the stored session with a random UUID and returns it, so the caller holds the same
     * id that later events will report.
     */
    public static String newSessionId() {
        session = UUID.randomUUID().toString();
        return session;
    }

    /**
     * Creates a new map on each call, so a report method can add or overwrite keys without
     * touching any other event's parameters. Values can be null when the static fields were never
     * set, since HashMap accepts null values.
     */
    public static Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("query_from", queryFrom);
        params.put("camera_side", backCamera ? "back" : "front");
        params.put("entry", entry);
        // 会话ID
        params.put("session", session);
        // Fixed values written into every base map; only a caller's extra map with the same keys
        // can replace them.
        params.put("qc_mode", "normal");
        params.put("qc_type", "native");
        // tab_type always comes from the certificate tab constant, whatever subTab holds.
        CameraSubTabID tab = CameraSubTabID.CERTIFICATE;
        params.put("tab_type", tab.getTab());

        // For example, if setSubTab("x") was called, sub_tab is "x"; after setSubTab(null) or
        // setSubTab(""), sub_tab falls back to the certificate tab's default sub-tab.
        if (!StringUtils2.isEmpty(subTab)) {
            params.put("sub_tab", subTab);
        } else {
            params.put("sub_tab", tab.getSubTab());
        }
        params.put("ev_ct", "visual");
        // 登录用户还是游客
        params.put("login_status", CameraAccountManager.pickByLoginState(
                "logged_in",
                "loginless",
                "logged_out"
        ));

        // 设备等级
        params.put("dev_level", String.valueOf(CpuCoreCounter.getDeviceLevel()));

        // 会员权益相关参数
        params.putAll(MemberManager2.getStatParams());

        return params;
    }

    public static void setSubTab(String subTab) {
        CertificateStatReporter.subTab = subTab;
    }

    /**
     * Sends only the base parameters, with no page-specific keys.
     */
    public static void reportNoResultShow() {
        StatEvent event = buildEvent("resultpage_noresult_show", "resultpage", "noresult_show");

        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    /**
     * useTime is sent under file_entry. query_from is written again from the same static field
     * baseParams used, so the value stays the same.
     */
    public static void reportResultPageShow(EditorVModel editorVModel, String useTime) {
        StatEvent event = buildEvent("resultpage_show", "resultpage", "show");

        // editorVModel and its photo size must be non-null, because sizeIdOf reads the size id
        // directly.
        PhotoSizeModel model = editorVModel.getPhotoSize();
        Map<String, String> params = baseParams();
        params.put("query_from", queryFrom);
        params.put("size_id", sizeIdOf(model));
        params.put("file_entry", useTime);
        StatAgent.onExposure(event, params);
    }

    /**
     * Builds the richest event in the class, a snapshot of every edit choice when the user leaves
     * the result page. editorVModel, filterEffect, clothesModel, hairModel and smileModel are
     * dereferenced without checks. The calibration filters, template, colour, makeup and
     * face-beauty arguments are each optional and only add their keys when present. Keys are
     * written in a fixed order, and later writes replace earlier ones.
     */
    public static void reportResultPageNext(EditorVModel editorVModel, boolean beautyStatus,
                                            FilterEffect filterEffect, ClothesModel clothesModel,
                                            HairModel hairModel, SmileModel smileModel,
                                            PoseCalibFilter poseCalibFilter, GazeCalibFilter eyeCalibFilter,
                                            TemplateModel templateModel, String fileEntry,
                                            HeadRatioCalibFilter headRatioCalibFilter,
                                            EmoCalibFilter emoCalibFilter, QualifyCalibFilter qualifyCalibFilter,
                                            DravoLioModel dravoLioModel, FaceBeautyModel faceBeautyModel,
                                            FaceBeautyGroup faceBeautyGroup, Map<String, FaceBeautyModel> selectItemIdMap, boolean selected, String defaultFilterType) {
        StatEvent event = buildEvent("resultpage_pagenext", "resultpage", "pagenext");

        PhotoSizeModel model = editorVModel.getPhotoSize();
        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(model));

        // 是否为自定义尺寸
        params.put("size_export", model.getSizeId() == 9999 ? "1" : "0");

        // The image state must hold a value here, because its skin type name is read directly two
        // lines below.
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        // login_status and the member parameters are recomputed from the same sources baseParams
        // used, and these later writes replace the earlier ones.
        params.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        params.putAll(MemberManager2.getStatParams());
        // Writes the same text as sizeIdOf produced above, because both call String.valueOf on
        // getSizeId.
        params.put("size_id", String.valueOf(editorVModel.getPhotoSize().getSizeId()));
        // getBeautyString gives "[0_0_0]" for a missing state, otherwise the state's own key.
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());
        // Filter type and strength come from the filter effect; the strength is sent as its
        // String.valueOf text.
        params.put("filtertype", filterEffect.getType());
        params.put("filter_degree", String.valueOf(filterEffect.getFilterValue()));
        params.put("beauty_status", beautyStatus ? "on" : "off");

        // 服装
        params.put("clothtype", clothesModel.getId().startsWith("origin") ? "0" : "1");
        params.put("clothid", clothesModel.getId());

        // 头发
        params.put("hairtype", hairModel.getId().startsWith("origin") ? "0" : "1");
        params.put("hairid", hairModel.getId());

        // 表情
        params.put("smiletype", smileModel.getId().startsWith("origin") ? "0" : "1");
        params.put("smileid", smileModel.getId());

        // 模板类型
        params.put("template_type", "origin");
        if (templateModel != null) {
            params.put("template_type", templateModel.getId());
        }

        // Face-shape parameters are merged only when selected is true and the built map is
        // non-null and non-empty.
        if (selected) {
            //美型相关参数
            Map<String, String> beautyParamsMap = beautyParams.buildBeautyParams(faceBeautyGroup, selectItemIdMap);
            if (beautyParamsMap != null && !beautyParamsMap.isEmpty()) {
                params.putAll(beautyParamsMap);
            }
        }

        params.put("file_entry", fileEntry);

        // 是否镜像
        params.put("mirror_type", editorVModel.getLoadedLive().getValue() == Boolean.TRUE ? "1" : "0");

        // 姿势矫正
        if (poseCalibFilter != null && eyeCalibFilter != null) {
            params.put("posture_type", poseCalibFilter.isPoseCalib() ? "on" : "off");
            params.put("eye_type", eyeCalibFilter.isGazeCalib() ? "on" : "off");
            //如果两个都没有开，则认为是关，否则认为是开
            params.put("ai_correction", poseCalibFilter.isPoseCalib() || eyeCalibFilter.isGazeCalib() ? "on" : "off");
        }
        // 背景色
        if (dravoLioModel != null) {
            // Looks up the group name for the chosen colour, then toColorType turns the three
            // known group labels into English keys.
            String colorLevel = DravoLioGroup.GroupLookup.findGroupName(dravoLioModel);
            String colorType = toColorType(colorLevel);
            params.put("background_type", colorType);
            params.put("start_color", dravoLioModel.startColorStr);
            params.put("finish_color", dravoLioModel.finishColorStr);
        }
        // 美妆
        if (faceBeautyModel != null) {
            params.put("makeup_type", faceBeautyModel.getId());
            // Sends the makeup id plus its parameters serialized as a JSON string.
            params.put("makeup_param", faceBeautyModel.obtainParams().toJSONString());
            // 是否选择了默认推荐的滤镜
            if (!StringUtils2.isEmpty(defaultFilterType) && StringUtils2.isEqual(defaultFilterType, faceBeautyModel.getId())) {
                params.put("filter_consistence", "1");
            } else {
                params.put("filter_consistence", "0");
            }
        }
        // 脸型矫正
        if (faceBeautyGroup != null) {
            // The contour keys are only present when a face-beauty group was passed.
            params.put("contour_type", faceBeautyGroup.getStatParams());
            params.put("contour_param", faceBeautyGroup.obtainParams().toJSONString());
        }

        // 默认推荐滤镜
        params.put("defaultfilter_type", defaultFilterType);

        // ai_correction：选择了一个或者以上的矫正即为开
        if (poseCalibFilter != null && eyeCalibFilter != null && headRatioCalibFilter != null && qualifyCalibFilter != null && emoCalibFilter != null) {
            params.put("ai_correction", poseCalibFilter.isPoseCalib()
                    || eyeCalibFilter.isGazeCalib()
                    || headRatioCalibFilter.isHeadRatioCalib()
                    || qualifyCalibFilter.isQualifyCalib()
                    || emoCalibFilter.isEmoCalib() ? "on" : "off");

            // calib_type lists the ids of the enabled filters in a fixed order (pose, gaze, head
            // ratio, emotion, quality), each followed by "_". With pose and emotion on it is the
            // pose id, "_", the emotion id, "_". With none on it is an empty string.
            StringBuilder sb = new StringBuilder();
            if (poseCalibFilter.isPoseCalib()) {
                sb.append(poseCalibFilter.getId() + "_");
            }
            if (eyeCalibFilter.isGazeCalib()) {
                sb.append(eyeCalibFilter.getId() + "_");
            }
            if (headRatioCalibFilter.isHeadRatioCalib()) {
                sb.append(headRatioCalibFilter.getId() + "_");
            }
            if (emoCalibFilter.isEmoCalib()) {
                sb.append(emoCalibFilter.getId() + "_");
            }
            if (qualifyCalibFilter.isQualifyCalib()) {
                sb.append(qualifyCalibFilter.getId() + "_");
            }
            params.put("calib_type", sb.toString());
        }

        // Merged last, so any key from the image state's own map that matches one written above
        // replaces it.
        params.putAll(beautyParams.toParamMap());
        StatAgent.onClick(event, params);
    }

    public static void reportResultPageBack() {
        StatEvent event = buildEvent("resultpage_pageback", "resultpage", "pageback");

        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    /**
     * Caller parameters are merged over the base map, so a caller key such as sub_tab replaces the
     * base value. A null or empty map is skipped.
     */
    public static void reportBeautyTypeClick(Map<String, String> params) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "beauty_type_click",
                StrUtil.concat4("visual", "result", "beauty_type", "click"));

        Map<String, String> base = baseParams();

        if (params != null && !params.isEmpty()) {
            base.putAll(params);
        }

        StatAgent.onClick(e, base);
    }

    /**
     * Same shape as reportBeautyTypeClick: base parameters, then the caller's property map on top
     * when it has entries.
     */
    public static void reportSelfieEditClick(Map<String, String> propertyMap) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "selfieedit_click",
                StrUtil.concat4("visual", "result", "selfieedit", "click"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }

        StatAgent.onClick(e, base);

    }

    /**
     * functiontype is written after the property map, so it wins even if the map has a
     * functiontype key of its own.
     */
    public static void reportEditPhotoZoom(Map<String, String> propertyMap, String functiontype) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "edit_photo_zoom",
                StrUtil.concat4("visual", "result", "edit_photo", "zoom"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }
        base.put("functiontype", functiontype); // 所调功能类型

        StatAgent.onClick(e, base);
    }

    /**
     * Close and save clicks send identical parameter maps and differ only in the event id and
     * action.
     */
    public static void reportEditCloseClick(Map<String, String> propertyMap) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "edit_close_click",
                StrUtil.concat4("visual", "result", "edit_close", "click"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }

        StatAgent.onClick(e, base);
    }

    public static void reportEditSaveClick(Map<String, String> propertyMap) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "edit_save_click",
                StrUtil.concat4("visual", "result", "edit_save", "click"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }

        StatAgent.onClick(e, base);
    }

    /**
     * Sent through onExposure, unlike the exit, entry and save events below, which use onClick.
     */
    public static void reportAdvPageShow(Map<String, String> propertyMap) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "adv_page_show",
                StrUtil.concat4("visual", "result", "adv_page", "show"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }

        StatAgent.onExposure(e, base);
    }

    public static void reportAdvPageExit(Map<String, String> propertyMap) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "adv_page_exit",
                StrUtil.concat4("visual", "result", "adv_page", "exit"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }

        StatAgent.onClick(e, base);
    }

    /**
     * The module segment of the four-part name is the full event id, and the action segment is
     * "click".
     */
    public static void reportAdvPageEntryClick(Map<String, String> propertyMap) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "adv_page_entry_click",
                StrUtil.concat4("visual", "result", "adv_page_entry_click", "click"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }

        StatAgent.onClick(e, base);
    }

    public static void reportAdvPageSave(Map<String, String> propertyMap) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "adv_page_save",
                StrUtil.concat4("visual", "result", "adv_page", "save"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }

        StatAgent.onClick(e, base);
    }

    /**
     * Template show uses onExposure and template click uses onClick; both send the caller's map
     * over the base map.
     */
    public static void reportTemplateShow(Map<String, String> propertyMap) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "template_show",
                StrUtil.concat4("visual", "result", "template", "show"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }

        StatAgent.onExposure(e, base);
    }

    public static void reportTemplateClick(Map<String, String> propertyMap) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "template_click",
                StrUtil.concat4("visual", "result", "template", "click"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }

        StatAgent.onClick(e, base);
    }

    /**
     * subname is written after the caller's map, so the tab name argument always wins over a
     * subname key in the map.
     */
    public static void reportTemplateResultsShow(Map<String, String> propertyMap, String templateTabName) {
        StatEvent e = StatEvent.ofBasic("page_visual_result",
                "template_results_show",
                StrUtil.concat4("visual", "result", "template_results", "show"));

        Map<String, String> base = baseParams();

        if (propertyMap != null && !propertyMap.isEmpty()) {
            base.putAll(propertyMap);
        }
        base.put("subname", templateTabName);

        StatAgent.onExposure(e, base);
    }

    /**
     * The size id is sent under selfie_type rather than size_id for this event.
     */
    public static void reportSelfieLoadingDone(EditorVModel editorVModel) {
        StatEvent event = buildEvent("loading_done", "resultpage", "selfie");

        PhotoSizeModel model = editorVModel.getPhotoSize();
        Map<String, String> params = baseParams();
        params.put("selfie_type", sizeIdOf(model));
        StatAgent.onExposure(event, params);
    }

    /**
     * Sends the size id, beauty key and skin colour name. The tab show and click methods below
     * repeat this set, so editorVModel and its image state must be present for all of them.
     */
    public static void reportBeautyTabClick(EditorVModel editorVModel) {
        StatEvent event = buildEvent("beautytab_click", "beautytab", "click");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());
        StatAgent.onClick(event, params);
    }

    /**
     * Uses the same event id as reportBeautyTabClick but sends no size or beauty data. Its sub_tab
     * argument replaces the base sub_tab, even when it is null.
     */
    public static void reportBeautySubTabClick(String subTab) {
        StatEvent event = buildEvent("beautytab_click", "beautytab", "click");

        Map<String, String> params = baseParams();
        params.put("sub_tab", subTab);
        StatAgent.onClick(event, params);
    }

    // 背景色
    public static void reportBackgroundTabClick(EditorVModel editorVModel) {
        // Same parameter set as reportBeautyTabClick, only the event id, module and action differ.
        StatEvent event = buildEvent("backgroundtab_click", "backgroundtab", "click");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());
        StatAgent.onClick(event, params);
    }

    // 滤镜
    public static void reportFilterTabClick(EditorVModel editorVModel) {
        // Filter tab click and show send the same parameters and differ in the event and in
        // onClick versus onExposure.
        StatEvent event = buildEvent("filter_tab_click", "filter_tab", "click");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());

        StatAgent.onClick(event, params);
    }

    public static void reportFilterTabShow(EditorVModel editorVModel) {
        StatEvent event = buildEvent("filter_tab_show", "filter_tab", "show");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());

        StatAgent.onExposure(event, params);
    }

    // 尺寸上报
    public static void reportSizeTabClick(EditorVModel editorVModel) {
        // Same size, beauty and colour set as the other tab events, reported as a click.
        StatEvent event = buildEvent("size_tab_click", "size_tab", "click");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());
        StatAgent.onClick(event, params);
    }

    public static void reportResultBeautyTabShow(EditorVModel editorVModel) {
        // Exposure counterpart of the beauty tab click, built under the resultpage module.
        StatEvent event = buildEvent("resultpage_beautytab_show", "resultpage", "beautytab_show");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());
        StatAgent.onExposure(event, params);
    }

    public static void reportResultSizeTabShow(EditorVModel editorVModel) {
        // Exposure counterpart of the size tab click, built under the resultpage module.
        StatEvent event = buildEvent("resultpage_sizetab_show", "resultpage", "sizetab_show");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());
        StatAgent.onExposure(event, params);
    }

    public static void reportResultOriginalShow(EditorVModel editorVModel) {
        StatEvent event = buildEvent("resultpage_origina_show", "resultpage", "original_show");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        // The beauty key is fixed to the value getBeautyString returns for a missing state,
        // whatever the current image state holds. Only the skin colour is read from the state.
        params.put("beauty", "[0_0_0]"); // 没有美颜时，美颜值是0_0_0
        params.put("colour", beautyParams.getSkinTypeName());
        StatAgent.onClick(event, params);
    }

    public static void reportResultBackgroundShow(EditorVModel editorVModel) {
        // Reported through onExposure with the same size, beauty and colour set.
        StatEvent event = buildEvent("resultpage_background","resultpage", "backgroundtab_show");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());
        StatAgent.onExposure(event, params);
    }

    public static void reportResultFailShow() {
        // Sends only the base parameters when the result page shows its failure state.
        StatEvent event = buildEvent("resultpage_fail_show", "resultpage", "fail_show");

        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    /**
     * The caller's map goes over the base map when it has entries.
     */
    public static void reportBeautyTabSlide(Map<String, String> map) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "beauty_tab_slide",
                StrUtil.concat4("visual", "result", "beauty_tab", "slide"));

        Map<String, String> params = baseParams();
        if (map != null && !map.isEmpty()) {
            params.putAll(map);
        }
        StatAgent.onClick(event, params);
    }

    /**
     * The size-make, size-template and unit-click events below send only base parameters, except
     * for the window show and next events.
     */
    public static void reportSizeMakeTabClick() {
        StatEvent event = buildEvent("sizemake_tab_click", "sizemake_tab", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    public static void reportSizeMakeButtonClick() {
        StatEvent event = buildEvent("sizemake_button_click", "sizemake_button", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    public static void reportSizeTemplateClick() {
        StatEvent event = buildEvent("size_template_click", "size_template", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    public static void reportSizeMakeWindowShow(String item) {
        StatEvent event = buildEvent("sizemake_window_show", "sizemake_window", "show");
        Map<String, String> params = baseParams();
        // Records which item opened the size-make window under show_entry.
        params.put("show_entry", item);
        StatAgent.onExposure(event, params);
    }

    public static void reportSizeMakeWindowClose() {
        StatEvent event = buildEvent("sizemake_window_close", "sizemake_window", "close");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    /**
     * For example, changeSize true and mmUnit false send size_change "1" and size_unit "px".
     */
    public static void reportSizeMakeWindowNext(boolean changeSize, boolean mmUnit) {
        StatEvent event = buildEvent("sizemake_window_next", "sizemake_window", "next");
        Map<String, String> params = baseParams();
        params.put("size_change", changeSize ? "1" : "0");
        params.put("size_unit", mmUnit ? "mm" : "px");
        StatAgent.onClick(event, params);
    }

    public static void reportSizeMakeUnitClick() {
        StatEvent event = buildEvent("sizemake_window_unitclick", "sizemake_window", "unitclick");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    // 意见反馈
    public static void reportSelfieFeedbackClick() {
        // Feedback click with base parameters only.
        StatEvent event = buildEvent("selfie_feedback_click", "selfie_feedback", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    public static void reportRemodifyButtonShow() {
        // Show and click of the re-modify button share the module name and differ only in action
        // and StatAgent call.
        StatEvent event = buildEvent("photo_rmodify_button_show", "photo_rmodify_button", "show");
        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    public static void reportRemodifyButtonClick() {
        StatEvent event = buildEvent("photo_rmodify_button_click", "photo_rmodify_button", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    public static void reportNewPhotoEditShow() {
        // Exposure of the new-photo editor with base parameters only.
        StatEvent event = buildEvent("newphoto_edit_show", "newphoto_edit", "show");
        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    public static void reportVipVerificationFailed() {
        // Exposure sent when the membership check fails, with base parameters only.
        StatEvent event = buildEvent("vip_verification_failed", "vip_verification", "failed");
        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    /**
     * file_type is set before the extras, so an extras map with its own file_type replaces
     * "photo". Null extras are skipped, and an empty map adds nothing.
     */
    public static void reportFilePhotoEditClick(Map<String, String> extras) {
        // Built with buildMeltaBexEvent, so it uses a different page name from buildEvent and its
        // first argument takes the place of "result" in the four-part name.
        StatEvent e = buildMeltaBexEvent("scan_king", "file_details_photoedit_click", "file_details_photoedit", "click");

        Map<String, String> base = baseParams();

        base.put("file_type", "photo");

        if (extras != null) {
            base.putAll(extras);
        }

        StatAgent.onClick(e, base);
    }

    public static void reportFileDetailsShow(Map<String, String> extras) {
        // Same parameter layout as reportFilePhotoEditClick, reported as an exposure.
        StatEvent e = buildMeltaBexEvent("scan_king", "file_details_page_show", "file_details_page", "show");

        Map<String, String> base = baseParams();

        base.put("file_type", "photo");

        if (extras != null) {
            base.putAll(extras);
        }

        StatAgent.onExposure(e, base);
    }

    public static void reportFileDetailsExport(Map<String, String> extras) {
        // Same parameter layout as reportFilePhotoEditClick, reported as a click under the export
        // action.
        StatEvent e = buildMeltaBexEvent("scan_king", "file_details_page_export", "file_details_page", "export");

        Map<String, String> base = baseParams();

        base.put("file_type", "photo");

        if (extras != null) {
            base.putAll(extras);
        }

        StatAgent.onClick(e, base);
    }

    public static void reportNewPhotoEditClickNew() {
        StatEvent e = buildEvent("newphoto_edit_click_new", "newphoto_edit", "click_new");

        Map<String, String> base = baseParams();

        // Writes the entry read through getEntry, which is the same static value baseParams
        // already placed.
        base.put("entry", getEntry());

        StatAgent.onClick(e, base);
    }

    public static void reportNewPhotoEditClickOld() {
        // Counterpart of the "new" click above, with the same parameters and a different event id
        // and action.
        StatEvent e = buildEvent("newphoto_edit_click_old", "newphoto_edit", "click_old");

        Map<String, String> base = baseParams();

        base.put("entry", getEntry());

        StatAgent.onClick(e, base);
    }

    public static void reportNewPhotoSuccess(String stastHomePageButton, String path) {
        // Records the home-page button that started the flow and the path of the saved file.
        StatEvent e = buildMeltaBexEvent("scan_king", "newphoto_success", "newphoto", "success");

        Map<String, String> base = baseParams();

        base.put("newphoto_entry", stastHomePageButton);
        base.put("file_success_path", path);

        StatAgent.onExposure(e, base);
    }

    // 换背景色
    public static void reportBackgroundChangeClick(String curBackLevel,
                                                   String curColor,
                                                   String targetColor) {
        // The current colour group label is translated before sending; labels outside the three
        // known groups pass through unchanged.
        String curLevel = toColorType(curBackLevel);

        StatEvent event = buildEvent("background_change_click", "background_change", "click");
        Map<String, String> params = baseParams();
        params.put("background_type", curLevel);
        params.put("start_color", curColor);
        params.put("finish_color", targetColor);
        StatAgent.onClick(event, params);
    }

    /**
     * Maps the three known colour group labels to "senior", "basic" and "candy". Any other input,
     * including a name already in English, is returned as-is.
     */
    private static String toColorType(String curBackLevel) {
        if (StringUtils2.isEqual(curBackLevel, "高级色")) {
            return "senior";
        } else if (StringUtils2.isEqual(curBackLevel, "基础色")) {
            return "basic";
        } else if (StringUtils2.isEqual(curBackLevel, "糖果色")) {
            return "candy";
        }
        return curBackLevel;
    }

    public static void reportBackgroundShow(String level) {
        // Background show and click both send the translated group under background_type.
        String curLevel = toColorType(level);
        StatEvent event = buildEvent("resultpage_background_show", "resultpage_background", "show");
        Map<String, String> params = baseParams();
        params.put("background_type", curLevel);
        StatAgent.onExposure(event, params);
    }

    public static void reportBackgroundClick(String level) {
        String curLevel = toColorType(level);
        StatEvent event = buildEvent("resultpage_background_click", "resultpage_background", "click");
        Map<String, String> params = baseParams();
        params.put("background_type", curLevel);
        StatAgent.onClick(event, params);
    }

    // 换装
    public static void reportClothTabShow() {
        // The cloth, hair and smile tab events send only base parameters; the type-click variants
        // add the chosen item.
        StatEvent event = buildEvent("cloth_tab_show", "cloth_tab", "show");
        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    public static void reportClothTabClick() {
        StatEvent event = buildEvent("cloth_tab_click", "cloth_tab", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    public static void reportClothTypeClick(ClothesModel clothesModel) {
        StatEvent event = buildEvent("cloth_type_click", "cloth_type", "click");
        Map<String, String> params = baseParams();
        // 服装类型
        params.put("clothtype", clothesModel.getId().startsWith("origin") ? "0" : "1");
        params.put("clothid", clothesModel.getId());
        StatAgent.onClick(event, params);
    }

    public static void reportHairTabClick() {
        StatEvent event = buildEvent("hair_tab_click", "hair_tab", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    public static void reportHairTabShow() {
        StatEvent event = buildEvent("hair_tab_show", "hair_tab", "show");
        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    public static void reportHairTypeClick(HairModel hairModel) {
        StatEvent event = buildEvent("hair_type_click", "hair_type", "click");
        Map<String, String> params = baseParams();
        // 发型类型
        params.put("hairtype", hairModel.getId().startsWith("origin") ? "0" : "1");
        params.put("hairid", hairModel.getId());
        StatAgent.onClick(event, params);
    }

    // 表情
    public static void reportSmileTabClick() {
        StatEvent event = buildEvent("smile_tab_click", "smile_tab", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    public static void reportSmileTabShow() {
        StatEvent event = buildEvent("smile_tab_show", "smile_tab", "show");
        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    public static void reportSmileTypeClick(SmileModel smileModel) {
        StatEvent event = buildEvent("smile_type_click", "smile_type", "click");
        Map<String, String> params = baseParams();
        // 表情类型
        params.put("smiletype", smileModel.getId().startsWith("origin") ? "0" : "1");
        params.put("smileid", smileModel.getId());
        StatAgent.onClick(event, params);
    }

    // AI 矫正
    public static void reportCorrectionResultsShow() {
        // AI correction result and type-switch events send only base parameters.
        StatEvent event = buildEvent("correction_results_show", "correction_results", "show");
        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    // 类型切换
    public static void reportCorrectionTypeShow() {
        StatEvent event = buildEvent("correction_type_show", "correction_type", "show");
        Map<String, String> params = baseParams();
        StatAgent.onExposure(event, params);
    }

    public static void reportCorrectionTypeClick() {
        StatEvent event = buildEvent("correction_type_click", "correction_type", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    // 姿态矫正
    public static void reportCorrectionPostureClick(boolean open) {
        StatEvent event = buildEvent("correction_results_posture_click", "correction_results_posture", "click");
        Map<String, String> params = baseParams();
        // The toggle's new state is sent as button_type "on" or "off".
        params.put("button_type", open ? "on" : "off");
        StatAgent.onClick(event, params);
    }

    // 眼睛矫正
    public static void reportCorrectionEyeClick(boolean open) {
        StatEvent event = buildEvent("correction_results_eye_click", "correction_results_eye", "click");
        Map<String, String> params = baseParams();
        // Same toggle reporting as the posture click, under the eye-correction event.
        params.put("button_type", open ? "on" : "off");
        StatAgent.onClick(event, params);
    }

    /**
     * Does not send a StatEvent directly. It passes a base map and function and privilege lists to
     * CameraPrivilegeConsumer.consume. tab_type and sub_tab are set again with the same fallback
     * rule baseParams uses. The function list is empty when hasBeauty is false, and the privilege
     * list always holds only SELFIE.
     */
    public static void showSelfiePrivilege(boolean hasBeauty) {
        Map<String, String> base = baseParams();
        CameraSubTabID tab = CameraSubTabID.CERTIFICATE;
        base.put("tab_type", tab.getTab());
        if (!StringUtils2.isEmpty(subTab)) {
            base.put("sub_tab", subTab);
        } else {
            base.put("sub_tab", tab.getSubTab());
        }

        ArrayList<CameraPrivilegeConsumer.Function> functions = new ArrayList<>();
        if (hasBeauty) {
            functions.add(CameraPrivilegeConsumer.Function.AUTO_BEAUTY);
        }

        ArrayList<CameraPrivilegeConsumer.Privilege> privileges = new ArrayList<>();
        privileges.add(CameraPrivilegeConsumer.Privilege.SELFIE);

        // Passes null as the first argument and PHOTO as the way.
        CameraPrivilegeConsumer.consume(null, functions, privileges, CameraPrivilegeConsumer.PrivilegeWay.PHOTO, base);
    }

    public static void reportOpenScreenRecord() {
        // Uses onCustomEvent with a plain event name and no StatEvent, unlike the other report
        // methods.
        StatAgent.onCustomEvent("cert_open_screen_record", baseParams());
    }

    public static void reportPhotoResizeShow() {
        // Photo-resize button show and click send base parameters only.
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "photo_resize_button_show",
                StrUtil.concat4("visual", "result", "photo_resize_button", "show"));

        Map<String, String> base = baseParams();

        StatAgent.onExposure(event, base);
    }

    public static void reportPhotoResizeClick() {
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "photo_resize_button_click",
                StrUtil.concat4("visual", "result", "photo_resize_button", "click"));

        Map<String, String> base = baseParams();

        StatAgent.onClick(event, base);
    }

    public static void reportCropTabShow() {
        // Crop tab show and click send base parameters only.
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "crop_tab_show",
                StrUtil.concat4("visual", "result", "crop_tab", "show"));

        Map<String, String> base = baseParams();

        StatAgent.onExposure(event, base);
    }

    public static void reportCropTabClick() {
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "crop_tab_click",
                StrUtil.concat4("visual", "result", "crop_tab", "click"));

        Map<String, String> base = baseParams();

        StatAgent.onClick(event, base);
    }

    /**
     * The edit boundary, mirror and full-range clicks merge the caller's extras when non-empty.
     */
    public static void reportEditBoundaryClick(Map<String, String> extras) {
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "edit_boundary_click",
                StrUtil.concat4("visual", "result", "edit_boundary", "click"));

        Map<String, String> base = baseParams();
        if (extras != null && !extras.isEmpty()) {
            base.putAll(extras);
        }

        StatAgent.onClick(event, base);
    }

    public static void reportEditMirrorClick(Map<String, String> extras) {
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "edit_mirror_click",
                StrUtil.concat4("visual", "result", "edit_mirror", "click"));

        Map<String, String> base = baseParams();
        if (extras != null && !extras.isEmpty()) {
            base.putAll(extras);
        }

        StatAgent.onClick(event, base);
    }

    public static void reportEditFullRangeClick(Map<String, String> extras) {
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "edit_fullrange_click",
                StrUtil.concat4("visual", "result", "edit_fullrange", "click"));

        Map<String, String> base = baseParams();
        if (extras != null && !extras.isEmpty()) {
            base.putAll(extras);
        }

        StatAgent.onClick(event, base);
    }

    /**
     * Reports the purchase-success screen. beauty_status is written first, then the common map is
     * merged over the base map. The common map includes its own copy of the base parameters plus
     * size, beauty, colour and login state, so beauty_status survives because common has no such
     * key. filterEffect, clothesModel, hairModel and smileModel are dereferenced without checks.
     */
    public static void reportBuySuccessShow(EditorVModel editorVModel,
                                            boolean beautyStatus,
                                            FilterEffect filterEffect,
                                            ClothesModel clothesModel,
                                            HairModel hairModel,
                                            SmileModel smileModel,
                                            String exportLimit,
                                            String fileEntry,
                                            HashMap<String, String> debugParams) {
        PhotoSizeModel model = editorVModel.getPhotoSize();

        Map<String, String> base = baseParams();
        base.put("beauty_status", beautyStatus ? "on" : "off");
        String sizeId = sizeIdOf(model);
        Map<String, String> common = buildCommonParams(editorVModel);
        base.putAll(common);
        // size_id is written again after the common map merge; the same text is compared with
        // "9999" below to pick "resize" for custom sizes or "default" otherwise.
        base.put("size_id", sizeId);

        base.put("camera_pay_name", "selfie");
        // ev_ct is written again with the same value baseParams used.
        base.put("ev_ct", "visual");

        base.put("filtertype", filterEffect.getType());
        base.put("filter_degree", String.valueOf(filterEffect.getFilterValue()));

        // 服装
        base.put("clothtype", clothesModel.getId().startsWith("origin") ? "0" : "1");
        base.put("clothid", clothesModel.getId());

        // 头发
        base.put("hairtype", hairModel.getId().startsWith("origin") ? "0" : "1");
        base.put("hairid", hairModel.getId());

        base.put("export_limit", exportLimit);

        base.put("file_entry", fileEntry);

        // 表情
        base.put("smiletype", smileModel.getId().startsWith("origin") ? "0" : "1");
        base.put("smileid", smileModel.getId());

        // Same mirror rule as the result-page event: only Boolean.TRUE gives "1".
        base.put("mirror_type", editorVModel.getLoadedLive().getValue() == Boolean.TRUE ? "1" : "0");

        // 自定义尺寸视为缩放
        base.put("if_resize", TextUtils.equals(sizeId, String.valueOf(9999)) ? "resize" : "default");

        // Debug parameters are merged last, so they replace any key written above.
        if (debugParams != null) {
            base.putAll(debugParams);
        }

        StatAgent.onExposure(buildEvent("buy_success_show", "buy_success", "show"), base);
    }

    /**
     * Returns whatever was collected before a failure, because any Throwable is caught. For
     * example, if the image state is null, getBeautyString still adds "[0_0_0]" but the skin type
     * line throws. The map then keeps the base parameters, size_id and beauty, without colour, and
     * login_status still comes from the base parameters.
     */
    private static HashMap<String, String> buildCommonParams(EditorVModel editorVModel) {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.putAll(baseParams());
            params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
            BeautyParams beautyParams = editorVModel.getImageStates().getValue();
            params.put("beauty", getBeautyString(beautyParams));
            params.put("colour", beautyParams.getSkinTypeName());
            params.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
        } catch (Throwable e) {
            // 参数收集失败时，返回已收集的部分
        }
        return params;
    }

    /**
     * Sent through onClick with the caller's extras when non-empty.
     */
    public static void reportLoadingPageStay(Map<String, String> extras) {
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "loading_page_stay",
                StrUtil.concat4("visual", "result", "loading_page", "stay"));

        Map<String, String> base = baseParams();
        if (extras != null && !extras.isEmpty()) {
            base.putAll(extras);
        }
        StatAgent.onClick(event, base);
    }

    /**
     * A null state gives the fixed key "[0_0_0]", the same value reportResultOriginalShow sends;
     * otherwise the key comes from BeautyParams.toKey.
     */
    public static String getBeautyString(BeautyParams beautyParams) {
        if (beautyParams == null) {
            return "[0_0_0]";
        }
        return beautyParams.toKey();
    }

    /**
     * Turns the numeric size id into text, e.g. 9999 becomes "9999"; the model must be non-null.
     */
    private static String sizeIdOf(PhotoSizeModel model) {
        return String.valueOf(model.getSizeId());
    }

    /**
     * Builds events on the visual result page, with a four-part name from "visual", "result", the
     * module and the action.
     */
    private static StatEvent buildEvent(String eventId, String module, String action) {
        return StatEvent.ofBasic("page_visual_result", eventId, StrUtil.concat4("visual", "result", module, action));
    }

    /**
     * Uses eventId1 as the event id and puts eventId in the second segment of the four-part name
     * where buildEvent puts "result", under a different page name.
     */
    private static StatEvent buildMeltaBexEvent(String eventId, String eventId1, String module, String action) {
        return StatEvent.ofBasic("quark_scan_king", eventId1, StrUtil.concat4("visual", eventId, module, action));
    }

    /**
     * The beauty level name goes under filter_type and its numeric value under beauty_level as
     * decimal text.
     */
    public static void reportBeautyLevelClick(String beautyLevel, int beautyLevelValue) {
        StatEvent e = buildEvent("beautytab_level_click", "beautytab_level", "click");

        Map<String, String> base = baseParams();
        base.put("filter_type", beautyLevel);
        base.put("beauty_level", String.valueOf(beautyLevelValue));

        StatAgent.onClick(e, base);
    }

    /**
     * Shares its event with reportFilterTypeShow. It also writes the tab under sub_tab, replacing
     * the base value.
     */
    public static void reportSubTabShow(String tab) {
        StatEvent e = buildEvent("resultpage_beautytab_show", "resultpage_beautytab", "show");

        Map<String, String> base = baseParams();
        base.put("filter_type", tab);
        base.put("sub_tab", tab);

        StatAgent.onExposure(e, base);
    }

    /**
     * Same event as reportSubTabShow but leaves the base sub_tab in place.
     */
    public static void reportFilterTypeShow(String tab) {
        StatEvent e = buildEvent("resultpage_beautytab_show", "resultpage_beautytab", "show");

        Map<String, String> base = baseParams();
        base.put("filter_type", tab);

        StatAgent.onExposure(e, base);
    }

    /**
     * Sends the same size, beauty and colour set as the tab events, plus the clicked filter type
     * under filtertype.
     */
    public static void reportFilterTypeClick(EditorVModel editorVModel, String clickType) {
        StatEvent event = buildEvent("filter_type_click", "filter_type", "click");

        Map<String, String> params = baseParams();
        params.put("size_id", sizeIdOf(editorVModel.getPhotoSize()));
        BeautyParams beautyParams = editorVModel.getImageStates().getValue();
        params.put("beauty", getBeautyString(beautyParams));
        params.put("colour", beautyParams.getSkinTypeName());
        params.put("filtertype", clickType);
        StatAgent.onClick(event, params);
    }

    /**
     * defaultfilter_type is added only when a non-empty default name is given, so a null or empty
     * name leaves the key absent.
     */
    public static void reportFilterChangeClick(String clickType, String filterName, String defaultFilterName) {
        StatEvent event = buildEvent("filter_change_click", "filter_change", "click");

        Map<String, String> params = baseParams();

        params.put("filter_type", clickType);
        params.put("filter_name", filterName);
        if (!StringUtils2.isEmpty(defaultFilterName)) {
            params.put("defaultfilter_type", defaultFilterName);
        }
        StatAgent.onClick(event, params);
    }

    /**
     * Sent through onEvent, unlike the click and exposure events elsewhere in this class.
     */
    public static void reportDefaultFilterChosen(String defaultFilterName) {
        StatEvent event = buildEvent("default_filter_chosen", "default_filter", "chosen");

        Map<String, String> params = baseParams();

        params.put("defaultfilter_type", defaultFilterName);
        StatAgent.onEvent(event, params);
    }

    public static void reportIntroBubbleClick() {
        StatEvent event = buildEvent("intro_bubble_click", "intro_bubble", "click");
        Map<String, String> params = baseParams();
        StatAgent.onClick(event, params);
    }

    /**
     * The cancel and adjust events for the beauty level merge the caller's extras when non-empty.
     */
    public static void reportBeautyLevelCancelClick(Map<String, String> extras) {
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "beauty_level_cancel_click",
                StrUtil.concat4("visual", "result", "beauty_level_cancel", "click"));

        Map<String, String> base = baseParams();
        if (extras != null && !extras.isEmpty()) {
            base.putAll(extras);
        }
        StatAgent.onClick(event, base);
    }

    public static void reportBeautyLevelAdjust(Map<String, String> extras) {
        // The event id and name here say beauty_level_click although the method reports an
        // adjustment; the values are sent as written.
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "beauty_level_click",
                StrUtil.concat4("visual", "result", "beauty_level", "click"));

        Map<String, String> base = baseParams();
        if (extras != null && !extras.isEmpty()) {
            base.putAll(extras);
        }
        StatAgent.onClick(event, base);
    }

    /**
     * Reports a beauty panel slide as a click, merging the caller's extras when non-empty.
     */
    public static void reportRaltaVioSlide(Map<String, String> extras) {
        StatEvent event = StatEvent.ofBasic(
                "page_visual_result",
                "beauty_panel_slide",
                StrUtil.concat4("visual", "result", "beauty_panel", "slide"));

        Map<String, String> base = baseParams();
        if (extras != null && !extras.isEmpty()) {
            base.putAll(extras);
        }
        StatAgent.onClick(event, base);
    }
}
