package com.alrivik.feature.externalcontinuation;

import android.text.TextUtils;

import com.alrivik.base.system.ApkHelper;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import fileutil.FileNameUtil;
import spm.ParamBuilder;
import stat.StatEvent;

/**
 * Stats of the page that continues a file handed over by another app (page_file_midpage): its
 * exposure, its buttons, each step of opening the file and the install of an apk.
 */
public final class ExternalContinuationStat {
    private static final String PAGE = "page_file_midpage";
    private static final String EV_CT = "file_middle";

    private ExternalContinuationStat() {
    }

    private static String spm(String spmD) {
        return ParamBuilder.build("midpage", "0", spmD);
    }

    /** The parameters every stat of the page carries: the file's type and suffix, the apk's app. */
    public static HashMap<String, String> buildStatParams(ExternalContinuationParams params) {
        HashMap<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        map.put("file_type", params.getFileType() == null ? "" : params.getFileType().getDesc());
        String suffix = FileNameUtil.getFileSuffix(params.getFileName());
        map.put("file_suffix", suffix == null ? "" : suffix);
        ApkHelper.AppInfo appInfo = params.getAppInfo();
        if (appInfo != null) {
            map.put("pkg_name", appInfo.packageName == null ? "" : appInfo.packageName);
            map.put("app_version", appInfo.versionName == null ? "" : appInfo.versionName);
        }
        return map;
    }

    private static HashMap<String, String> withButton(ExternalContinuationParams params, String buttonText) {
        HashMap<String, String> map = buildStatParams(params);
        map.put("ev_ct", EV_CT);
        map.put("button_text", TextUtils.isEmpty(buttonText) ? "" : buttonText);
        return map;
    }

    public static void statShow(ExternalContinuationParams params, String openButtonText) {
        StatAgent.onEvent(StatAgent.EVENT_EXPOSURE, StatEvent.create(PAGE, "file_middle_show", spm("page")),
                withButton(params, openButtonText));
    }

    public static void statBackClick(ExternalContinuationParams params) {
        StatAgent.onClick(StatEvent.create(PAGE, "back_click", spm("back")), withButton(params, ""));
    }

    public static void statOpenClick(ExternalContinuationParams params, String buttonText) {
        StatAgent.onClick(StatEvent.create(PAGE, "open_click", spm("open")), withButton(params, buttonText));
    }

    public static void statUploadClick(ExternalContinuationParams params, String buttonText) {
        StatAgent.onClick(StatEvent.create(PAGE, "upload_click", spm("upload")), withButton(params, buttonText));
    }

    /**
     * One step of opening the file (start, grant, login, parse, upload_success, open_success,
     * open_failure …), with the time since the open began and the failure reason.
     */
    public static void statOpenStep(String step, ExternalContinuationParams params, long costMs, String msg) {
        HashMap<String, String> map = withButton(params, "");
        map.put("step", step == null ? "" : step);
        map.put("cost", String.valueOf(costMs));
        map.put("msg", msg == null ? "" : msg);
        StatAgent.onEvent(StatAgent.EVENT_CUSTOM, StatEvent.create(PAGE, "external_open_step", spm("0")), map);
    }

    /** The open button of the toast shown after an apk was installed was clicked. */
    public static void statOpenFailure(ExternalContinuationParams params, String buttonText) {
        StatAgent.onClick(StatEvent.create(PAGE, "install_toast_open_click", spm("install_toast")),
                withButton(params, buttonText));
    }

    /** The toast telling an apk was installed was shown. */
    public static void statInstallSuccess(ExternalContinuationParams params, String buttonText) {
        StatAgent.onEvent(StatAgent.EVENT_EXPOSURE, StatEvent.create(PAGE, "install_toast_show", spm("install_toast")),
                withButton(params, buttonText));
    }
}
