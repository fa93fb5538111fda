/*
 * Sends analytics events for the visual result screen: each public method builds a parameter map,
 * adds the keys for its own event, and passes an event descriptor to StatAgent as an exposure, a
 * click or a custom event with id 19999. Most maps come from one chain: buildStatParams calls
 * buildStatParamsWithExtra, which calls buildFullStatParams. That last method copies the caller's
 * extras and adds the entry name, tab, login, member, scan-mode and naming keys. The naming keys
 * and pay entry come from public static fields that other code sets. A second static field,
 * currentFileName, ties showShareTable to clickReturnToSystem. Two methods only hand work to
 * ThreadManager.execute.
 */
package app.syneto;

import statparams.CommonStatParams;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.cameraasset.api.BatchExportAssetHandler;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.privacy.PrivacyManager;
import com.alrivik.feature.study.shareexport.ShareExportHelper;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.contract.StatEvent;
import paper.page.AddMorePageData;
import app.camera.contract.StrUtil;

/**
 * All members are static, so the mutable fields below hold one value per process and every caller
 * shares it; every parameter map built here reads those fields at build time.
 */
public class VisualResultStat {

    /**
     * Sent as has_change_name, "true" or "false", in every map from buildFullStatParams; nothing
     * in this class writes or resets it.
     */
    public static boolean hasChangedName;
    /**
     * Sent raw as autoname_state; showShareTable also reads it and treats only the value 2 as
     * auto-named.
     */
    public static int autoNameState;
    /**
     * Passed through String.valueOf when sent, so an unset value is reported as the text null
     * rather than left out.
     */
    public static String autoName;
    /**
     * Sent as changed_name through String.valueOf, so a null value also becomes the text null.
     */
    public static String changedName;
    /**
     * Added as pay_entry only while it is non-empty; a null or empty value leaves the key out of
     * the map.
     */
    public static String payEntry;//支付申请页入口
    /**
     * Written only by showShareTable and read only by clickReturnToSystem; it keeps the last shown
     * entry name until the next share table is shown.
     */
    private static String currentFileName;

    /**
     * 整个分享弹窗分享框 show
     */
    public static void showShareTable(String fileName, Map<String, String> extParams, List<String> urls, boolean
            shouldAutoSaveChecked, boolean noWindowUI) {
        // Stored before any reporting so that clickReturnToSystem, which gets no file name of its
        // own, can later build its base params for this entry.
        currentFileName = fileName;
        StatEvent event = StatEvent.ofBasic("page_visual_result", "share_table_show", StrUtil
                .concat4("visual", "result", "share_table", "show"));
        // buildFullStatParams copies extParams, so the common params, file_name, with_autosave and
        // window_ui added below stay out of the caller's map and the shot-again event below.
        Map<String, String> params = buildFullStatParams(fileName, extParams, urls);
        // The common params are added after the base keys, so a key present in both takes the
        // common value; the three puts that follow then override anything with the same key.
        params.putAll(CommonStatParams.getCommonParams());
        // Only autoNameState 2 reports "auto_name"; 0, 1 or any other value reports "default".
        String fileNameState = "default";
        if (autoNameState == 2) {
            fileNameState = "auto_name";
        }
        params.put("file_name", fileNameState);
        // Booleans go out as "1" or "0" here, while the return and finish events below use
        // "default" or "uncheck" for the same auto-save choice.
        params.put("with_autosave", shouldAutoSaveChecked ? "1" : "0");
        params.put("window_ui", noWindowUI ? "1" : "0");
        StatAgent.statExposure(event, params);

        //重拍按钮显示
        if (ShareExportHelper.supportShotAgain(fileName)) {
            StatEvent statEvent = StatEvent.ofBasic("page_visual_result", "shot_again_show",
                    StrUtil.concat4("visual", "result", "shot_again", "show"));
            // Built from a fresh copy of extParams, so it carries none of the keys added for the
            // share_table_show exposure.
            Map<String, String> map = buildStatParamsWithExtra(fileName, extParams);
            StatAgent.statExposure(statEvent, map);
        }

    }

    /**
     * 分享面板添加标签 click
     */
    public static void clickShareTableAddLabels(String fileName, Map<String, String> extParams, String buttonName,
                                                String newLabelsName, int numberOfNewLabelsWords) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "share_table_add_labels_click", StrUtil.concat4("visual", "result", "share_table_add_labels", "click"));
        // The labels are put as given; the word count is sent as a decimal string, for example 3
        // becomes "3".
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        params.put("button_name", buttonName);
        params.put("labels_name", newLabelsName);
        params.put("labels_word_number", String.valueOf(numberOfNewLabelsWords));
        StatAgent.statClick(event, params);
    }

    /**
     * 分享面板添加标签 show
     */
    public static void showShareTableAddLabels(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "share_table_add_labels_show",
                StrUtil.concat4("visual", "result", "share_table_add_labels", "show"));
        // Same as the unqualified buildStatParamsWithExtra call used elsewhere; the class name
        // adds nothing.
        Map<String, String> params = VisualResultStat.buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statExposure(event, params);
    }

    /**
     * 分享面板标签 click
     */
    public static void clickShareTableLabels(String fileName, Map<String, String> extParams, String buttonName,
                                             String labelsName) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "share_table_labels_click", StrUtil.concat4("visual", "result", "share_table_labels", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        params.put("button_name", buttonName);
        params.put("labels_name", labelsName);
        StatAgent.statClick(event, params);
    }

    /**
     * 重拍 click
     */
    public static void clickShotAgain(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "shot_again_click", StrUtil.concat4("visual", "result", "shot_again", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statClick(event, params);
    }

    /**
     * 分享面板添加入口 click
     */
    public static void clickShareTableAdd(String fileName, Map<String, String> extParams, String pictureName) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "share_table_add_click",
                StrUtil.concat4("visual", "result", "share_table_add", "click"));
        // Calls the full builder with null urls, so pic_url and pic_number stay out, exactly as
        // buildStatParamsWithExtra would do.
        Map<String, String> params = buildFullStatParams(fileName, extParams, null);
        // The picture name goes under the key entry, which is separate from camera_entry, so both
        // appear in the event.
        params.put("entry", pictureName);
        StatAgent.statClick(event, params);
    }

    /**
     * 分享面板添加入口 show
     */
    public static void showShareTableAdd(String fileName, Map<String, String> extParams, String pictureName) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "share_table_add_show",
                StrUtil.concat4("visual", "result", "share_table_add", "show"));
        Map<String, String> params = buildFullStatParams(fileName, extParams, null);
        params.put("entry", pictureName);
        StatAgent.statExposure(event, params);
    }

    /**
     * 退出分享面板
     */
    public static void clickReturnToSystem(boolean shouldAutoSaveChecked) {
        // Nothing is reported until showShareTable has stored a non-empty name; a null or empty
        // stored name also ends the call here.
        if (TextUtils.isEmpty(currentFileName)) {
            return;
        }
        StatEvent event = StatEvent.ofBasic("page_visual_result", "return_android_system",
                StrUtil.concat4("visual", "result", "return_android_system", "click"));
        // Only the stored entry name is used; the extras passed to showShareTable are not kept, so
        // this event lacks them.
        Map<String, String> params = VisualResultStat.buildStatParams(currentFileName);
        // A checked box is reported as "default" and an unchecked one as "uncheck"; the two
        // methods below use the same mapping.
        String statNameCheck = shouldAutoSaveChecked ? "default" : "uncheck";
        params.put("if_autosave_idfolder", statNameCheck);
        StatAgent.statClick(event, params);
    }

    /**
     * 退出扫描王 click
     */
    public static void clickReturnMeltaBex(String fileName, Map<String, String> extParams,
                                           boolean shouldAutoSaveChecked) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "return_scan_king",
                StrUtil.concat4("visual", "result", "return_scan_king", "click"));
        // The auto-save choice is added after the base keys, so an if_autosave_idfolder key in
        // extParams is replaced.
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        String statNameCheck = shouldAutoSaveChecked ? "default" : "uncheck";
        params.put("if_autosave_idfolder", statNameCheck);
        StatAgent.statClick(event, params);
    }

    /**
     * 完成扫描王 click
     */
    public static void clickFinishMeltaBex(String fileName, Map<String, String> extParams,
                                           boolean shouldAutoSaveChecked) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "finish_scan_king_click",
                StrUtil.concat4("visual", "result", "finish_button", "click"));
        // The event id says finish_scan_king_click while the key parts say finish_button; both
        // strings are sent as written.
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        String statNameCheck = shouldAutoSaveChecked ? "default" : "uncheck";
        params.put("if_autosave_idfolder", statNameCheck);
        StatAgent.statClick(event, params);
    }

    /**
     * 重新编辑 click
     */
    public static void clickReEdit(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "re_edit_click",
                StrUtil.concat4("visual", "result", "re_edit", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statClick(event, params);
    }

    /**
     * 返回文件list click
     */
    public static void clickBackHome(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "back_home_click",
                StrUtil.concat4("visual", "result", "back_home", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statClick(event, params);
    }

    /**
     * 查看文件 click
     */
    public static void clickCheckFile(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "check_file_click",
                StrUtil.concat4("visual", "result", "check_file", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statClick(event, params);
    }

    /**
     * 查看 click
     */
    public static void clickCheck(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "check_click", StrUtil.concat4("visual", "result", "check", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statClick(event, params);
    }

    /**
     * 部分导出 click
     */
    public static void clickPartExport(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "part_export_click", StrUtil.concat4("visual", "result", "part_export", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statClick(event, params);
    }

    /**
     * JS 分享入口
     */
    public static void enterCameraJsShare(String fileName, Map<String, String> extParams, String enterFromQuickMenu) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "camera_js_share_enter",
                StrUtil.concat4("visual", "result", "share", "camera_js_enter"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        // The enterFromQuickMenu string is sent as given under js_biz.
        params.put("js_biz", enterFromQuickMenu);
        // Uses statCustom with id 19999 rather than a click or exposure call;
        // reportShareExportResult uses the same id.
        StatAgent.statCustom(19999, event, params);
    }

    /**
     * 保存到云空间 click
     */
    public static void clickSaveCloud(String fileName, Map<String, String> extParams, String saveResult) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "save_cloud_click",
                StrUtil.concat4("visual", "result", "save_cloud", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        // The result string from the caller is stored under type without any mapping.
        params.put("type", saveResult);
        StatAgent.statClick(event, params);
    }

    /**
     * 保存到云空间 fail
     */
    public static void clickSaveCloudFail(String fileName, Map<String, String> extParams, String cloud_code,
                                          String cloud_msg) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "save_cloud_fail",
                StrUtil.concat4("visual", "result", "save_cloud", "fail"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        // Message and code are both strings from the caller and are stored as given, message
        // first; the order does not matter in a map.
        params.put("cloud_msg", cloud_msg);
        params.put("cloud_code", cloud_code);
        StatAgent.statClick(event, params);
    }

    /**
     * 保存到云空间 success
     */
    public static void showSaveCloudSuccess(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "save_cloud_success",
                StrUtil.concat4("visual", "result", "save_cloud", "success"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        // Sent through statClick, the same call the click events use.
        StatAgent.statClick(event, params);
    }

    /**
     * 保存到云空间 trigger
     */
    public static void clickSaveCloudTrigger(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "save_cloud_trigger",
                StrUtil.concat4("visual", "result", "save_cloud", "trigger"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statClick(event, params);
    }

    /**
     * 保存到云空间提示show
     */
    public static void showSaveCloudTips(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "save_cloud_tips_show",
                StrUtil.concat4("visual", "result", "save_cloud_tips", "show"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statExposure(event, params);
    }

    /**
     * 保存到云空间提示链接点击
     */
    public static void clickSaveCloudTips(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "save_cloud_tips_click",
                StrUtil.concat4("visual", "result", "save_cloud_tips", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statClick(event, params);
    }

    /**
     * 发送到电脑dropdown选择格式
     */
    public static void clickSendToPcPopSelectFormat(String fileName, Map<String, String> extParams, String format_name) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "send_to_pc_pop_select_format",
                StrUtil.concat4("visual", "result", "send_to_pc_pop", "select_format"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        // The selected format is sent under format_name; clickSendToPcPopSave below uses the same
        // key.
        params.put("format_name", format_name);
        StatAgent.statClick(event, params);
    }

    /**
     * 发送到电脑dropdown保存
     */
    public static void clickSendToPcPopSave(String fileName, Map<String, String> extParams, String format_name) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "send_to_pc_pop_save",
                StrUtil.concat4("visual", "result", "send_to_pc_pop", "save"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        params.put("format_name", format_name);
        StatAgent.statClick(event, params);
    }

    /**
     * 发送到电脑dropdown show
     */
    public static void showSendToPcPopShow(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "send_to_pc_pop_show",
                StrUtil.concat4("visual", "result", "send_to_pc_pop", "show"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statExposure(event, params);
    }

    /**
     * 链接格式 click
     */
    public static void clickLinkFormat(String fileName, Map<String, String> extParams, String format_name) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "link_format_click",
                StrUtil.concat4("visual", "result", "link_format", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        // Unlike the send-to-PC events, this format goes under the key format, not format_name.
        params.put("format", format_name);
        StatAgent.statClick(event, params);
    }

    /**
     * 链接格式 show
     */
    public static void showLinkFormat(String fileName, Map<String, String> extParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "link_format_show",
                StrUtil.concat4("visual", "result", "link_format", "show"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatAgent.statExposure(event, params);
    }

    /**
     * 自动保存到会议记录 show
     */
    public static void showShareExportAutosave(String fileName, String cameraEntry) {
        // Built without extras; save_location is fixed to meeting_record whatever the entry, and
        // the caller's entry string is put under entry.
        Map<String, String> statParams = buildStatParams(fileName);
        statParams.put("save_location", "meeting_record");
        statParams.put("entry", cameraEntry);
        // Uses a different page id from the rest of this class, while the key parts still begin
        // with visual.
        StatEvent event =
                StatEvent.ofBasic("quark_scan_king", "share_export_autosave_show", StrUtil.concat4("visual", "scan_king", "share_export_autosave", "show"));
        StatAgent.statExposure(event, statParams);
    }

    /**
     * 自动保存位置修改 click
     */
    public static void clickShareExportAutosaveModify(String fileName, String cameraEntry) {
        // Same parameters as the autosave exposure above, so the click can be matched with its
        // exposure.
        Map<String, String> statParams = buildStatParams(fileName);
        statParams.put("save_location", "meeting_record");
        statParams.put("entry", cameraEntry);
        StatEvent event = StatEvent.ofBasic("quark_scan_king", "share_export_autosave_modify_click"
                , StrUtil.concat4("visual", "scan_king", "share_export_autosave_modify", "click"));
        StatAgent.statClick(event, statParams);
    }

    /**
     * 自动保存 click
     */
    public static void clickShareExportAutosave(String pictureName, String cameraEntry) {
        // No save_location here, and the page id is page_visual_result, unlike the two autosave
        // events above.
        Map<String, String> params = buildStatParams(pictureName);
        params.put("entry", cameraEntry);
        StatEvent event = StatEvent.ofBasic("page_visual_result", "share_export_autosave",
                StrUtil.concat4("visual", "result", "share_export_autosave", "click"));
        StatAgent.statClick(event, params);
    }

    /**
     * 面板广告 show
     */
    public static void showPanelAdvert(boolean isStyeOne, ScanMemberInfo scanMemberInfo) {
        // Both ad events need member_status from the user object, so they report nothing when the
        // info or its user is missing.
        if (scanMemberInfo == null || scanMemberInfo.user == null) {
            return;
        }
        // ofWithArg takes a fourth argument, visual; the events built with ofBasic do not pass
        // one.
        StatEvent event = StatEvent.ofWithArg("page_visual_result", "panel_advert_show",
                StrUtil.concat4("visual", "result", "panel_advert", "show"), "visual");
        // A fresh map, not buildStatParams, so this event has none of the shared keys such as
        // camera_entry or login_status.
        Map<String, String> params = new HashMap<>();
        params.put("member_status", scanMemberInfo.user.memberStatus);
        // true is sent as "1" and false as "0".
        params.put("module_style", isStyeOne ? "1" : "0");
        StatAgent.statExposure(event, params);
    }

    /**
     * 面板广告 click
     */
    public static void clickPanelAdvert(boolean isStyeOne, ScanMemberInfo scanMemberInfo) {
        if (scanMemberInfo == null || scanMemberInfo.user == null) {
            return;
        }
        StatEvent event = StatEvent.ofWithArg("page_visual_result", "panel_advert_click",
                StrUtil.concat4("visual", "result", "panel_advert", "click"), "visual");
        Map<String, String> params = new HashMap<>();
        // Same two keys as the exposure, so the click and the show can be compared.
        params.put("member_status", scanMemberInfo.user.memberStatus);
        params.put("module_style", isStyeOne ? "1" : "0");
        StatAgent.statClick(event, params);
    }

    /**
     * 重命名 click
     */
    public static void clickChangeName(String fileName, Map<String, String> extParams) {
        Map<String, String> params = buildStatParamsWithExtra(fileName, extParams);
        StatEvent event = StatEvent.ofBasic("page_visual_result", "changename_click", StrUtil.concat4("visual", "result", "changename", "click"));
        StatAgent.statClick(event, params);
    }


    /**
     * 导出引导提示 show
     */
    public static void showExportGuide(String fileName, Map<String, String> extStatParams, String guide_item) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "export_guide_show",
                StrUtil.concat4("visual", "result", "export_guide", "show"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extStatParams);
        // The guide item is sent as given; the agree and abandon events use the same key.
        params.put("guide_item", guide_item);
        StatAgent.statExposure(event, params);
    }

    /**
     * 导出引导提示 同意
     */
    public static void clickExportGuideAgree(String fileName, Map<String, String> extStatParams, String guide_item) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "export_guide_agree",
                StrUtil.concat4("visual", "result", "export_guide", "agree"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extStatParams);
        params.put("guide_item", guide_item);
        StatAgent.statClick(event, params);
    }

    /**
     * 点击放弃导出
     */
    public static void clickExportGuideAbandon(String fileName, Map<String, String> extStatParams, String guide_item) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "export_guide_abandon",
                StrUtil.concat4("visual", "result", "export_guide", "abandon"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extStatParams);
        params.put("guide_item", guide_item);
        StatAgent.statClick(event, params);
    }

    /**
     * 证件夹自动保存 click
     */
    public static void clickIdfolderAutosave(String fileName, Map<String, String> extStatParams) {
        StatEvent event =
                StatEvent.ofBasic("page_visual_result", "idfolder_autosave_click", StrUtil.concat4
                        ("visual", "result", "idfolder_auto_save", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extStatParams);
        // Overwrites the camera_entry that buildFullStatParams set through T2C with the narrower
        // idFolderEntry mapping; for example "asset" stays "asset" here, although T2C would give
        // "meltabex_export".
        params.put("camera_entry", idFolderEntry(fileName));
        StatAgent.statClick(event, params);
    }

    /**
     * 证件夹 banner click
     */
    public static void clickIdfolderBanner(String fileName, Map<String, String> extStatParams) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "idfolder_banner_click",
                StrUtil.concat4("visual", "result", "idfolder_banner", "click"));
        Map<String, String> params = buildStatParamsWithExtra(fileName, extStatParams);
        // Same override as the autosave click: only the two ID entries are renamed and every other
        // name passes through.
        params.put("camera_entry", idFolderEntry(fileName));
        StatAgent.statClick(event, params);
    }

    /**
     * 分享及导出按钮 click
     */
    public static void clickExportClick(String fileName, Map<String, String> extParams,
                                        IExportManager.ExportResultType type, List<String> paths) {
        // Only these seven SHARE types count as the share bar; every other type, SHARE_OS,
        // SHARE_WORD, SHARE_EXCEL and SHARE_PDF included, goes to file_export_click. For example
        // SHARE_PDF reports export_name "share_pdf".
        if (type == IExportManager.ExportResultType.SHARE_WX
                || type == IExportManager.ExportResultType.SHARE_QQ
                || type == IExportManager.ExportResultType.SHARE_DING_TALK
                || type == IExportManager.ExportResultType.SHARE_SMS
                || type == IExportManager.ExportResultType.SHARE_MORE
                || type == IExportManager.ExportResultType.SHARE_MINIPROGRAM
                || type == IExportManager.ExportResultType.SHARE_LINK) {
            StatEvent event = StatEvent.ofBasic("page_visual_result", "share_bar_click",
                    StrUtil.concat4("visual", "result", "share_bar", "click"));
            // The paths become pic_url, joined with ^, and pic_number in the full builder.
            Map<String, String> params = buildFullStatParams(fileName, extParams, paths);
            String nameType = exportTypeName(type);
            // Share types use the key sharebar_name, while the branch below uses export_name for
            // the same label.
            params.put("sharebar_name", nameType);
            StatAgent.statClick(event, params);
        } else {
            StatEvent event = StatEvent.ofBasic("page_visual_result", "file_export_click",
                    StrUtil.concat4("visual", "result", "file_export", "click"));
            Map<String, String> params = buildFullStatParams(fileName, extParams, paths);
            String nameType = exportTypeName(type);
            params.put("export_name", nameType);
            StatAgent.statClick(event, params);
        }
    }

    /**
     * Compares the expected page count with the number of image paths, where a null or empty list
     * counts as 0. Examples: an expected count of 0 or below gives "invalid" whatever the list
     * holds; 3 expected with 3 paths gives "complete"; with 2 paths "lack"; with 5 paths
     * "unknown".
     */
    private static String getPageNumStatus(List<String> imgPaths, int expectPageCount) {
        int imgPathsNum = 0;
        if (imgPaths != null && !imgPaths.isEmpty()) {
            imgPathsNum = imgPaths.size();
        }
        String pageNumStatus;
        if (expectPageCount <= 0) {
            pageNumStatus = "invalid";
        } else if (expectPageCount == imgPathsNum) {
            pageNumStatus = "complete";
        } else if (expectPageCount > imgPathsNum) {
            pageNumStatus = "lack";
        } else if (expectPageCount < imgPathsNum) {
            pageNumStatus = "unknown";
        } else {
            pageNumStatus = "default";
        }
        return pageNumStatus;
    }

    /**
     * 导出结果上报
     */
    public static void reportShareExportResult(ErrorHandler handler, List<String> imgPaths, boolean success,
                                               int expectPageCount) {
        // The whole build and send runs inside the try, so any Exception is dropped, the caller
        // never sees it, and no event goes out for that call.
        try {
            // The handler's bizName stands in as the entry name with no extras; the image paths
            // fill pic_url and pic_number.
            Map<String, String> params = buildFullStatParams(handler.bizName, null, imgPaths);
            params.put("success", String.valueOf(success));
            // cost_time is the milliseconds since startTime and is left out unless startTime is
            // positive; for example a start 1500 ms ago sends "1500".
            if (handler.startTime > 0) {
                params.put("cost_time", String.valueOf(System.currentTimeMillis() - handler.startTime));
            }
            // file_name comes from the handler here, unlike showShareTable, which sends the
            // default or auto_name state under the same key.
            params.put("file_name", handler.fileName);
            // Sent through toString(), not exportTypeName, so this value is not one of the
            // lower-case labels used by the other events.
            params.put("export_type", handler.exportResultType.toString());
            // The error code is turned into a string, and the message is put as the handler holds
            // it.
            params.put("err_code", String.valueOf(handler.errorCode));
            params.put("err_msg", handler.errorMsg);
            // Network state is read when the report is built, not when the export started.
            params.put("net_connect", String.valueOf(NetworkUtil.isNetworkConnected()));
            params.put("net_type", String.valueOf(Network.getNetworkType()));
            // The derived status and the raw expected count are both sent, so "invalid" can be
            // told apart as 0 or a negative count.
            params.put("page_num_status", getPageNumStatus(imgPaths, expectPageCount));
            params.put("expect_page_count", String.valueOf(expectPageCount));
            StatEvent event = StatEvent.ofBasic("page_visual_result", "share_export_result",
                    StrUtil.concat4("visual", "result", "share_export", "result"));
            StatAgent.statCustom(19999, event, params);
        } catch (Exception ignore) {
        }
    }

    /**
     * 导出结果上报
     */
    public static void reportShareExportResultAsync(ErrorHandler handler, List<String> imgPaths, boolean success,
                                                    int expectPageCount) {
        // The lambda captures the handler and the list by reference without copying them; the list
        // is passed on as it stands when the lambda runs.
        ThreadManager.execute(() -> reportShareExportResult(handler, imgPaths, success, expectPageCount));
    }

    /**
     * 返回确认弹窗 show
     */
    public static void showReturnConfirm(String fileName) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "return_confirm_show"
                , StrUtil.concat4("visual", "result", "return_confirm", "show"));
        // No extras for the return-confirm events; only the base keys for this entry name are
        // sent.
        Map<String, String> params = buildStatParams(fileName);
        StatAgent.statExposure(event, params);
    }

    /**
     * 返回确认弹窗 重新编辑
     */
    public static void clickReturnConfirmReEdit(String fileName) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "return_confirm_re_edit"
                , StrUtil.concat4("visual", "result", "return_confirm", "re_edit"));
        // Same base map as the exposure, so the re-edit and exit choices can be matched to the
        // dialog show.
        Map<String, String> params = buildStatParams(fileName);
        StatAgent.statClick(event, params);
    }

    /**
     * 返回确认弹窗 直接退出
     */
    public static void clickReturnConfirmSimplyExit(String fileName) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "return_confirm_simply_exit"
                , StrUtil.concat4("visual", "result", "return_confirm", "simply_exit"));
        Map<String, String> params = buildStatParams(fileName);
        StatAgent.statClick(event, params);
    }

    /**
     * 扫描王付费页 show
     */
    public static void showPayMeltabexPage(String fileName, IExportManager.ExportResultType type) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "pay_meltabex_page_show"
                        , StrUtil.concat4("visual", "result",
                        "pay_meltabex_page", "show"));
        Map<String, String> params = buildStatParams(fileName);
        // The label comes from exportTypeName, the same mapping used by the share and export
        // clicks.
        params.put("export_name", exportTypeName(type));
        StatAgent.statExposure(event, params);
    }

    /**
     * Maps each export type to a fixed report label; some types share a label, for example PDF,
     * PDF_TEXT and PDF_DIRECT all give "pdf", and JPEG and JPEG_SMALL both give "photo". Labels
     * are sent as spelled here, so changing one changes what reports contain.
     */
    public static String exportTypeName(IExportManager.ExportResultType type) {
        switch (type) {
            case SHARE_WX:
                return "wechat";
            case SHARE_MINIPROGRAM:
                return "miniprogram";
            case SHARE_QQ:
                return "qq";
            case SHARE_DING_TALK:
                return "ding";
            case SHARE_SMS:
                return "message";
            case SHARE_MORE:
                return "more";
            case SHARE_LINK:
                return "sharelink";
            case PDF:
            case PDF_TEXT:
            case PDF_DIRECT:
                return "pdf";
            case WORD:
                return "word";
            case WORD_FORM:
                return "wordform";
            case WORD_FORM_GUIDE:
                return "wordformguide";
            case WORD_FORM_DIRECT:
            case WORD_FORM_DIRECT2:
                return "wordformdirect";
            case EXCEL:
            case EXCEL_FILE_DIRECT:
                return "excel";
            case EXCEL_FORM:
                return "excelform";
            case EXCEL_FORM_DIRECT:
                return "excelformdirect";
            case PC_ASSET:
                return "pc_asset";
            case CERT_CLOUD_PRINT:
                return "cert_cloud_print";
            case JPEG:
            case JPEG_SMALL:
                return "photo";
            case LONG_JPEG:
                return "longpic";
            case SAVE_ASSET:
                return "meltabex";
            case PRINT:
                return "print";
            case PC:
                return "pc";
            case COPY_TEXT:
                return "copy_text";
            case SAVE_SELFIE_HD_IMAGE:
                return "hd_photo";
            case SAVE_SELFIE_FORMAT_IMAGE:
                return "sd_photo";
            case DOWNLOAD_WORD:
                return "download_word";
            case SHARE_WORD:
                return "share_word";
            case DOWNLOAD_EXCEL:
                return "download_excel";
            case SHARE_EXCEL:
                return "share_excel";
            case SHARE_OS:
                return "share_os";
            case DOWNLOAD_PDF:
                return "download_pdf";
            case SHARE_PDF:
                return "share_pdf";
            case ORIGIN_PIC_PDF:
                return "picpdf_export";
            case STANDARD_PDF:
                return "stdpdf_download";
            case STANDARD_PDF_SHARE:
                return "sdtpdf_share";
            case PRINT_STANDARD_PDF:
                return "sdtpdf_print";
        }
        // Reached by any type that has no case above.
        return "unknown";
    }


    /**
     * Shortest form of the chain: no extras and no urls; each call returns a new mutable map that
     * the caller adds its own keys to.
     */
    public static Map<String, String> buildStatParams(String currentCameraEntryName) {
        return buildStatParamsWithExtra(currentCameraEntryName, null);
    }

    public static Map<String, String> buildStatParamsWithExtra(String cameraEntryName, Map<String, String> extParams) {
        // Passes null urls, so maps from this path never carry pic_url or pic_number.
        return buildFullStatParams(cameraEntryName, extParams, null);
    }

    public static Map<String, String> buildFullStatParams(String cameraEntryName, Map<String,
                String> extParams, List<String> urls) {
        // The caller's extParams map is copied into a fresh HashMap, so the keys below never land
        // in the caller's map. A null extParams gives an empty fresh HashMap.
        Map<String, String> res = extParams == null ? new HashMap<>() : new HashMap<>(extParams);
        // The fixed keys are put after the copy, so an extras map with ev_ct, camera_entry or any
        // later key has that value replaced.
        res.put("ev_ct", "visual");
        res.put("camera_entry", T2C(cameraEntryName));
        // Three labels are offered and whichever pickByLoginState returns is stored.
        String loginStatue = CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out");
        res.put("login_status", loginStatue);

        // camera_member is always present as String.valueOf of the member value, while
        // member_status is added only when the member info and its user are both non-null.
        res.put("camera_member", String.valueOf(MemberManager.getInstance().getCameraMember()));
        if (MemberManager.getInstance().getMemberInfo() != null && MemberManager.getInstance().getMemberInfo().user != null) {
            res.put("member_status", MemberManager.getInstance().getMemberInfo().user.memberStatus);
        }

        // Joins the urls with ^ and no trailing separator; for example a, b, c gives "a^b^c" with
        // pic_number "3", one url gives just that url, and a null or empty list adds neither key.
        if (urls != null && !urls.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < urls.size(); i++) {
                if (i < urls.size() - 1) {
                    sb.append(urls.get(i));
                    sb.append("^");
                } else {
                    sb.append(urls.get(i));
                }
            }
            res.put("pic_url", sb.toString());
            res.put("pic_number", String.valueOf(urls.size()));
        }
        // T2T picks the tab pair; for example "word" gives tab_type duguang and sub_tab word,
        // while "asset" returns null and gets tab_type "sub_tab" with sub_tab "asset".
        Pair<String, String> tabInfo = T2T(cameraEntryName);
        if (tabInfo != null) {
            res.put("tab_type", tabInfo.first);
            res.put("sub_tab", tabInfo.second);
        } else {
            res.put("tab_type", "sub_tab");
            res.put("sub_tab", cameraEntryName);
        }
        // 入口业务编码
        res.put("export_biz_name", cameraEntryName);
        // Starts at normal, becomes wuhen_online when CameraConfig reports it, and becomes wuhen
        // for scan_document in privacy wuhen mode; that last check runs after the online one and
        // so wins.
        String wuhenStatus = "normal";
        if (CameraConfig.isWuhenOnline()) {
            wuhenStatus = "wuhen_online";
        }
        if ("scan_document".equals(cameraEntryName) && PrivacyManager.getInstance().isWuhenMode()) {
            wuhenStatus = "wuhen";
        }
        res.put("scan_type", wuhenStatus);
        //文件名称
        res.put("has_change_name", String.valueOf(hasChangedName));//扫描王重新命名  true/false 是否点击过重命名，
        // The naming fields are read at build time, so a change to them affects every event built
        // afterwards.
        res.put("autoname_state", String.valueOf(autoNameState));
        res.put("autoname", String.valueOf(autoName));
        res.put("changed_name", String.valueOf(changedName));
        
        // Checked with TextUtils.isEmpty, so both null and empty leave pay_entry out.
        if (!TextUtils.isEmpty(payEntry)) {
            res.put("pay_entry", payEntry);//支付申请页入口
        }
        return res;
    }

    /**
     * Turns an entry name into its camera_entry label; for example "word" gives "scan_word", and
     * both "assets_paper" and "homework_beautify" give "scan_paper_writing". Any name not listed,
     * including null, is returned unchanged, and several names map to themselves.
     */
    private static String T2C(String cameraEntryName) {
        if ("asset".equals(cameraEntryName)) {
            return "meltabex_export";
        } else if ("word".equals(cameraEntryName)) {
            return "scan_word";
        } else if ("excel".equals(cameraEntryName)) {
            return "scan_table";
        } else if ("scan_document".equals(cameraEntryName)) {
            return "scan_document";
        } else if ("screen_recorder".equals(cameraEntryName)) {
            return "scan_screen";
        } else if ("pay_wipe_write_scan".equals(cameraEntryName)) {
            return "scan_paper";
        } else if ("credentials_scan".equals(cameraEntryName)) {
            return "scan_licence";
        } else if ("certificate".equals(cameraEntryName)) {
            return "selfie";
        } else if ("restoration".equals(cameraEntryName)) {
            return "restoration";
        } else if ("eraser".equals(cameraEntryName)) {
            return "eraser";
        } else if ("pose_photo".equals(cameraEntryName)) {
            return "pose_photo";
        } else if ("word_restore_1".equals(cameraEntryName)) {
            return "word_restore_1";
        } else if ("scan_book".equals(cameraEntryName)) {
            return "scan_book";
        } else if ("assets_paper".equals(cameraEntryName)
                || "homework_beautify".equals(cameraEntryName)) {
            return "scan_paper_writing";
        } else if ("mistake_record".equals(cameraEntryName)) {
            return "extract_question";
        } else if ("question_practice".equals(cameraEntryName)) {
            return "question_practice";
        } else if ("qk-pic-editor".equals(cameraEntryName)) {
            return "stencil";
        }

        return cameraEntryName;

    }

    /**
     * 证件夹埋点的 camera_entry，仅转换证件相关入口
     */
    private static String idFolderEntry(String cameraEntryName) {
        // Renames only the two ID entries, "credentials_scan" to "scan_licence" and "certificate"
        // to "selfie", the same labels T2C uses for them; any other name comes back unchanged.
        switch (cameraEntryName) {
            case "credentials_scan":
                return "scan_licence";
            case "certificate":
                return "selfie";
            default:
                return cameraEntryName;
        }
    }

    /**
     * Returns the tab_type and sub_tab pair for an entry; only "asset" gives null, which
     * buildFullStatParams turns into the "sub_tab" fallback. Unlisted names give the name twice,
     * for example "eraser" gives both fields "eraser".
     */
    private static Pair<String, String> T2T(String cameraEntryName) {
        if ("asset".equals(cameraEntryName)) {
            return null;
        } else if ("word".equals(cameraEntryName)) {
            return new Pair<>("duguang", "word");
        } else if ("excel".equals(cameraEntryName)) {
            return new Pair<>("duguang", "table");
        } else if ("scan_document".equals(cameraEntryName)) {
            return new Pair<>("scan_document", "scan_document");
        } else if ("screen_recorder".equals(cameraEntryName)) {
            return new Pair<>("screen_recorder", "screen_recorder");
        } else if ("pay_wipe_write_scan".equals(cameraEntryName)) {
            return new Pair<>("paper", "paper");
        } else if ("credentials_scan".equals(cameraEntryName)) {
            return new Pair<>("scan_document", "license");
        } else if ("scan_book".equals(cameraEntryName)) {
            return new Pair<>("scan_document", "scan_book");
        }
        return new Pair<>(cameraEntryName, cameraEntryName);
    }

    /**
     * 在后台线程执行任务
     */
    public static void runExportJob(AddMorePageData pageData, boolean force) {
        // Builds an AccountExitAction from the page data and the force flag and hands it to
        // ThreadManager.execute; nothing is reported from here.
        ThreadManager.execute(new AccountExitAction(pageData, force));
    }

    /**
     * 批量导出到 asset
     */
    public static void exportAssetsBatch(String source, boolean isExternalIdea, @NonNull List<BatchExportAssetHandler.AssetItem> assets, int expectPageCount, String updateAssetType) {
        // The runnable takes isExternalIdea before source, the reverse of this method's parameter
        // order, so keep the two in step when changing either signature.
        ThreadManager.execute(new AssetBatchRunnable(isExternalIdea, source, expectPageCount, updateAssetType, assets));
    }
}
