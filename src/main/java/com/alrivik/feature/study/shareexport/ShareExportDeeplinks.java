/*
 * Maps an export tool name, and for some tools a sub tab id, to a deeplink string. isSupportedTool
 * checks a fixed allow list, but only while the share-export switch is on. getDeeplink first asks
 * getRetakeDeeplinkFromCms for a link from a remote CMS parameter. It falls back to its built-in
 * switch only when that lookup is empty. The CMS parameter is read and parsed once into static
 * fields that all calls share. Each method first asks InstrumentAPI whether its dispatch id is
 * supported and, if so, returns the dispatched result instead of running its own body.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class ShareExportDeeplinks {

    /**
     * Each method reads this once into a local at its top and passes it to InstrumentAPI.support
     * with that method's own id, "1" to "6". When support returns false, the method runs its own
     * body.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Raw CMS text, which also marks whether the parameter has been loaded: null means not loaded
     * yet. Once a non-null value is stored, even an empty one, the parameter is not read again
     * while the class stays loaded.
     */
    private static String retakeDeeplinkConfig = null;
    /**
     * Maps a tool name to its override link and is filled only by getRetakeDeeplinkFromCms. It is
     * never cleared, so entries parsed at first load stay even if the CMS parameter changes later.
     */
    private static Map<String, String> retakeDeeplinkMap = new HashMap<>();

    /**
     * Without dispatch, returns true only for the twelve tools listed below and only while
     * ShareExportConstants.isShareExportEnabled() is true. A null exportTool that reaches the
     * switch throws NullPointerException, because switching on a String calls hashCode on it.
     */
    public static boolean isSupportedTool(String exportTool) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{exportTool})).booleanValue();
        }
        // The feature switch is checked before the tool name, so when it is off every tool, even
        // null, gets false without reaching the switch.
        if (!ShareExportConstants.isShareExportEnabled()) {
            return false;
        }
        // This list is narrower than the set getDeeplink handles: pdf, human_counting,
        // assets_paper and several others have links there but return false here.
        switch (exportTool) {
            case "screen_recorder":
            case "credentials_scan":
            case "scan_book":
            case "eraser":
            case "scan_document":
            case "word":
            case "excel":
            case "pay_wipe_write_scan":
            case "word_restore_1":
            case "translate":
            case "pose_photo":
            case "certificate":
                return true;
            default:
                return false;
        }
    }

    /**
     * Resolves the link in three stages: a dispatched result for id "2", then a non-empty CMS
     * override for the tool, then the built-in link. The built-in link is chosen by tool, and for
     * certificate, assets_paper and unmatched tools also by sub tab. This method does not call
     * isSupportedTool or check the enabled flag, so it returns a link even for tools that
     * isSupportedTool rejects, such as pdf.
     */
    public static String getDeeplink(String exportTool, String exportSubTab) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{exportTool, exportSubTab});
        }
        // The override is keyed by tool only, so when one exists it wins for every sub tab. For
        // example, a CMS entry for certificate replaces all five selfie links below.
        String retakeDeeplink = getRetakeDeeplinkFromCms(exportTool);
        // TextUtils.isEmpty treats both a missing key, which gives null, and an empty configured
        // value as no override.
        if (!TextUtils.isEmpty(retakeDeeplink)) {
            return retakeDeeplink;
        }
        // A null exportTool throws here, as in isSupportedTool. Every case ends in a return, so no
        // case falls through into the next one.
        switch (exportTool) {
            case "word":
                // Each link below is a fixed string. Only a CMS override can replace one at run
                // time, and only for a whole tool.
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dword%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "excel":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dtable%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            // pdf and pdf_origin share one link.
            case "pdf":
            case "pdf_origin":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dpdf%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "screen_recorder":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dscreen_recorder%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "pay_wipe_write_scan":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dpaper%26trytab%3Dpaper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "credentials_scan":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dlicense%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            // The sub tab is compared in order with the ids of the four CameraSubTabID selfie
            // stubs, and the first match wins.
            case "certificate":
                // Dispatch id "4" receives only the sub tab. It is checked inside the call that
                // already passed the id "2" check.
                if (InstrumentAPI.support(surgeon, "4")) {
                    return (String) surgeon.surgeon$dispatch("4", new Object[]{exportSubTab});
                } else if (StringUtils2.isEqual(exportSubTab, CameraSubTabID.SELFIE_STUB1.getUniqueTabId())) {
                    return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie_stub1%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                } else if (StringUtils2.isEqual(exportSubTab, CameraSubTabID.SELFIE_STUB2.getUniqueTabId())) {
                    return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie_stub2%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                } else if (StringUtils2.isEqual(exportSubTab, CameraSubTabID.SELFIE_STUB3.getUniqueTabId())) {
                    return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie_stub3%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                } else if (StringUtils2.isEqual(exportSubTab, CameraSubTabID.SELFIE_STUB4.getUniqueTabId())) {
                    return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie_stub4%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                } else {
                    // Reached for any sub tab other than the four stub ids, so without dispatch
                    // the certificate tool always gets a link.
                    return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dselfie%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                }
            case "pose_photo":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dpose_photo%26trytab%3Dselfie%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "eraser":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Deraser%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "word_restore_1":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dpictureword%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "translate":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dmit-ocr-trans%26trytab%3Dmit-ocr-trans%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "human_counting":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dhuman_counting%26trytab%3Dhuman_counting%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "stick_counting":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dstick_counting%26trytab%3Dhuman_counting%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "scan_book":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dscan_book%26trytab%3Dscan_book%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "assets_paper":
                // Dispatch id "5" gets only the sub tab, like ids "3" and "4".
                if (InstrumentAPI.support(surgeon, "5")) {
                    return (String) surgeon.surgeon$dispatch("5", new Object[]{exportSubTab});
                }
                // This branch calls equals directly on exportSubTab, so exportSubTab must not be
                // null here, unlike the certificate branch, which uses StringUtils2.isEqual. Only
                // the exact sub tab remove_answer gets the second link, and every other sub tab
                // gets the first.
                if (!exportSubTab.equals("remove_answer")) {
                    return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dtest_paper_scan%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                }
                // This string is identical to the one the remove_answer tool case returns, so both
                // routes give the same link.
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dremove_answer%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "homework_beautify":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dhomework_beautify%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "mistake_record":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dmistake_record%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "question_practice":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dquestion_practice%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            case "remove_answer":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dremove_answer%26trytab%3Dtest_paper%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            // This link targets the camera album module rather than the brivanix page that every
            // other entry uses. Edits to the shared brivanix parameters therefore do not apply to it.
            case "ai_matting":
                return "https://www.deeplink.example/?qk_biz=camera_album&qk_module=album&open_type=native&qk_params=%7B%22maxcount%22%3A1%2C%22type%22%3D%22matting_image%22%2Centry%3D%22scan_king_alltools%22%2C%22singletask%22%3A1%2C%22windowtag%22%3A%22camera_asset%22%7D&qk_tool_stat=true";
            case "matting_image":
                return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dmatting_image%26trytab%3Dhuman_counting%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
            default:
                // scan_document and unknown tools are resolved by sub tab
                if (InstrumentAPI.support(surgeon, "3")) {
                    return (String) surgeon.surgeon$dispatch("3", new Object[]{exportSubTab});
                }
                // A scan_document or unknown tool with sub tab ocrtranslate returns the same
                // string as the translate tool case.
                if (StringUtils2.isEqual(exportSubTab, "ocrtranslate")) {
                    return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dmit-ocr-trans%26trytab%3Dmit-ocr-trans%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                } else if (StringUtils2.isEqual(exportSubTab, "relic_recognition")) {
                    return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Drelic_recognition%26trytab%3Drelic_recognition%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                } else {
                    // The final fallback, so without dispatch the switch never returns null. For
                    // example, the tool "foo" with the sub tab "bar" gets this default link.
                    return "https://www.deeplink.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FYOUR_APP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dshareexport%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%20%22clearwindow%22%3A1%7D";
                }
        }
    }

    /**
     * Returns the override link for exportTool, or null when none is configured. The first call
     * that finds retakeDeeplinkConfig null reads and parses the CMS parameter, and later calls are
     * plain map lookups.
     */
    private static String getRetakeDeeplinkFromCms(String exportTool) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{exportTool});
        }
        // If getParamConfig returns null, the marker stays null and the parameter is read again on
        // the next call.
        if (retakeDeeplinkConfig == null) {
            // Config entries look like "tool`deeplink", separated by ';'
            String config = CMSService.getInstance().getParamConfig("cms_camera_export_retake_deeplink", "");
            // The text is stored before parsing, so a parse that throws is not retried. In that
            // case the map keeps whatever entries were put before the exception, and the catch
            // below discards the exception.
            retakeDeeplinkConfig = config;
            try {
                if (!TextUtils.isEmpty(config)) {
                    // For example, "word`linkA;;excel`linkB" splits into three pieces. The empty
                    // middle piece is skipped, and the map gets entries for word and excel.
                    String[] split = retakeDeeplinkConfig.split(";");
                    for (String temp : split) {
                        if (!TextUtils.isEmpty(temp)) {
                            // String.split drops trailing empty strings, so "word`" gives one part
                            // and is skipped, while "`link" gives two parts and maps the empty
                            // tool name. A value that contains a second backtick gives three parts
                            // and is skipped.
                            String[] maps = temp.split("`");
                            if (maps.length == 2) {
                                // If a tool is listed twice, the later link is kept, because put
                                // replaces the earlier value.
                                retakeDeeplinkMap.put(maps[0], maps[1]);
                            }
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
        // Map.get returns null for a tool with no entry, which getDeeplink treats as no override.
        return retakeDeeplinkMap.get(exportTool);
    }
}
