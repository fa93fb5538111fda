package com.alrivik.services.permission;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatContext;
import com.alrivik.newfeature.UTPageChangeManager;

import java.util.HashMap;
import java.util.Map;

public class PermissionStatHelper {

    public static String permissionType;

    private static int agreeSource = 1;

    // Registers the button click events of the permission notice window.
    static {
        String button0Spm = spm.ParamBuilder.buildSpm("permission_notice", "permission_notice_window", "button0");
        spm.StatArgs button0Args = spm.StatArgs.create();
        button0Args.setCategory("permission_ask");
        spm.ClickStatRegistry.register("Page_home_default", "button0_click", button0Spm, button0Args.build());
        String button1Spm = spm.ParamBuilder.buildSpm("permission_notice", "permission_notice_window", "button1");
        spm.StatArgs button1Args = spm.StatArgs.create();
        button1Args.setCategory("permission_ask");
        spm.ClickStatRegistry.register("Page_home_default", "button1_click", button1Spm, button1Args.build());
        permissionType = "allfile";
    }

    static String getPageName() {
        return resolvePageName();
    }

    private static String resolvePageName() {
        String ute = UTPageChangeManager.getInstance().getCurrentPageName();
        String utpn = null;
        if (!TextUtils.isEmpty(ute)) {
            utpn = spm.ParamBuilder.getSpmA(ute);
        }
        if (utpn == null) {
            utpn = "";
        }
        return utpn;
    }

    private static int indexOfMatchingPermission(String[] requestedPermissions, String[] supportedPermissions) {
        int index = 0;
        if (requestedPermissions != null && requestedPermissions.length > 0 && supportedPermissions != null && supportedPermissions.length > 0) {
            for (String requested : requestedPermissions) {
                for (String permission : supportedPermissions) {
                    if (media.MediaMetadataParser.matches(requested, permission)) {
                        return index;
                    }
                }
                index++;
            }
        }
        return -1;
    }

    public static String getPermissionType(String[] permissions) {
        if (containsAnyPermission(permissions, AppRuntime.CAMERA_PERMISSIONS)) {
            return "camera";
        }
        if (containsAnyPermission(permissions, AppRuntime.STORAGE_PERMISSIONS)) {
            return "storage";
        }
        if (containsAnyPermission(permissions, AppRuntime.MIC_PERMISSIONS)) {
            return "";
        }
        if (containsAnyPermission(permissions, AppRuntime.LOCATION_PERMISSIONS)) {
            return "gps";
        }
        if (containsAnyPermission(permissions, AppRuntime.DEVICE_PERMISSIONS)) {
            return "device";
        }
        return "other";
    }

    private static boolean isGranted(int[] grantResults, int index) {
        return index >= 0 && grantResults != null && index < grantResults.length && grantResults[index] == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean containsAnyPermission(String[] permissions, String[] supportedPermissions) {
        if (!(permissions == null || permissions.length <= 0 || supportedPermissions == null || supportedPermissions.length <= 0)) {
            for (String permission : permissions) {
                for (String p : supportedPermissions) {
                    if (media.MediaMetadataParser.matches(permission, p)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void reportPermissionDenied(String pmType, String entry) {
        Map<String, String> arg = new HashMap<>();
        arg.put("entry", TextUtils.isEmpty(entry) ? "" : entry);
        arg.put("pm_type", pmType);
        arg.put("", "permission_ask");
        StatAgent.customEvent(null, 19999, "permission_denied_display", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "permission_denied_window", ""), arg);
    }

    public static void reportPermissionWindowClick(boolean isConfirm, String pmType, String entry, String cancelType) {
        Map<String, String> arg = new HashMap<>();
        arg.put("entry", TextUtils.isEmpty(entry) ? "" : entry);
        arg.put("denied_state", isConfirm ? "1" : "0");
        arg.put("cancel_type", cancelType);
        arg.put("pm_type", pmType);
        arg.put("", "permission_ask");
        if (isConfirm) {
            StatAgent.customEvent(null, 19999, "button0_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "permission_denied_window", "button0"), arg);
        } else {
            StatAgent.customEvent(null, 19999, "button1_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "permission_denied_window", "button1"), arg);
        }
    }

    public static void reportPermissionDisplay(String[] permissionsRequests, boolean isDisplay, String requestSource) {
        if (permissionsRequests != null && permissionsRequests.length > 0) {
            if (containsAnyPermission(permissionsRequests, AppRuntime.STORAGE_PERMISSIONS)) {
                StatContext.ensureInitialized();
                Map<String, String> args = new HashMap<>();
                args.put("agree_srce", PermissionStatHelper.agreeSource + "");
                args.put("entry", TextUtils.isEmpty(requestSource) ? "" : requestSource);
                args.put("dialog_visible", isDisplay ? "1" : "0");
                args.put("", "permission_ask");
                StatAgent.customEvent(null, 19999, "storage_permission_window_display", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "storage_permission_window", ""), args);
            }
            if (containsAnyPermission(permissionsRequests, AppRuntime.DEVICE_PERMISSIONS)) {
                Map<String, String> deviceArgs = new HashMap<>();
                deviceArgs.put("agree_srce", PermissionStatHelper.agreeSource + "");
                deviceArgs.put("entry", TextUtils.isEmpty(requestSource) ? "" : requestSource);
                deviceArgs.put("dialog_visible", isDisplay ? "1" : "0");
                deviceArgs.put("", "permission_ask");
                StatAgent.customEvent(null, 19999, "device_info_window_display", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "device_info_window", ""), deviceArgs);
            }
            if (containsAnyPermission(permissionsRequests, AppRuntime.LOCATION_PERMISSIONS)) {
                Map<String, String> locationArgs = new HashMap<>();
                locationArgs.put("", "permission_ask");
                locationArgs.put("dialog_visible", isDisplay ? "1" : "0");
                locationArgs.put("entry", TextUtils.isEmpty(requestSource) ? "" : requestSource);
                StatAgent.customEvent(null, 19999, "gps_info_window_display", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "gps_info_window", ""), locationArgs);
            }
            if (containsAnyPermission(permissionsRequests, AppRuntime.MIC_PERMISSIONS)) {
                Map<String, String> micArgs = new HashMap<>();
                micArgs.put("", "permission_ask");
                micArgs.put("dialog_visible", isDisplay ? "1" : "0");
                micArgs.put("entry", TextUtils.isEmpty(requestSource) ? "" : requestSource);
                StatAgent.customEvent(null, 19999, "mic_permission_window_display", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "mic_permission_window", ""), micArgs);
            }
            if (containsAnyPermission(permissionsRequests, AppRuntime.CAMERA_PERMISSIONS)) {
                Map<String, String> cameraArgs = new HashMap<>();
                cameraArgs.put("", "permission_ask");
                cameraArgs.put("dialog_visible", isDisplay ? "1" : "");
                cameraArgs.put("entry", TextUtils.isEmpty(requestSource) ? "" : requestSource);
                StatAgent.customEvent(null, 19999, "camera_permission_window_display", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "camera_permission_window", ""), cameraArgs);
            }
        }
    }

    public static void reportPermissionResult(String[] permissionsRequest, int[] grantResults, boolean isDisplay, String requestSource) {
        if (permissionsRequest != null && permissionsRequest.length > 0) {
            if (containsAnyPermission(permissionsRequest, AppRuntime.STORAGE_PERMISSIONS)) {
                boolean success = isGranted(grantResults, indexOfMatchingPermission(permissionsRequest, AppRuntime.STORAGE_PERMISSIONS));
                StatReportTask task = new StatReportTask(requestSource, isDisplay, success);
                if (success) {
                    task.run();
                } else {
                    ThreadManager.post(ThreadManager.THREAD_UI, task);
                }
            }
            if (containsAnyPermission(permissionsRequest, AppRuntime.DEVICE_PERMISSIONS)) {
                boolean deviceGranted = isGranted(grantResults, indexOfMatchingPermission(permissionsRequest, AppRuntime.DEVICE_PERMISSIONS));
                StatContext.ensureInitialized();
                Map<String, String> args = new HashMap<>();
                args.put("agree_srce", PermissionStatHelper.agreeSource + "");
                args.put("entry", TextUtils.isEmpty(requestSource) ? "" : requestSource);
                args.put("dialog_visible", isDisplay ? "1" : "0");
                args.put("", "permission_ask");
                if (deviceGranted) {
                    StatAgent.customEvent(null, 19999, "button0_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "device_info_window", "button0"), args);
                } else {
                    StatAgent.customEvent(null, 19999, "button1_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "device_info_window", "button1"), args);
                }
            }
            if (containsAnyPermission(permissionsRequest, AppRuntime.LOCATION_PERMISSIONS)) {
                boolean locationGranted = isGranted(grantResults, indexOfMatchingPermission(permissionsRequest, AppRuntime.LOCATION_PERMISSIONS));
                Map<String, String> locationArgs = new HashMap<>();
                locationArgs.put("", "permission_ask");
                locationArgs.put("dialog_visible", isDisplay ? "1" : "0");
                locationArgs.put("entry", TextUtils.isEmpty(requestSource) ? "" : requestSource);
                if (locationGranted) {
                    StatAgent.customEvent(null, 19999, "button0_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "gps_info_window", "button0"), locationArgs);
                } else {
                    StatAgent.customEvent(null, 19999, "button1_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "gps_info_window", "button1"), locationArgs);
                }
            }
            if (containsAnyPermission(permissionsRequest, AppRuntime.MIC_PERMISSIONS)) {
                boolean micGranted = isGranted(grantResults, indexOfMatchingPermission(permissionsRequest, AppRuntime.MIC_PERMISSIONS));
                Map<String, String> micArgs = new HashMap<>();
                micArgs.put("", "permission_ask");
                micArgs.put("dialog_visible", isDisplay ? "1" : "0");
                micArgs.put("entry", TextUtils.isEmpty(requestSource) ? "" : requestSource);
                if (micGranted) {
                    StatAgent.customEvent(null, 19999, "button0_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "mic_permission_window", "button0"), micArgs);
                } else {
                    StatAgent.customEvent(null, 19999, "button1_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "mic_permission_window", "button1"), micArgs);
                }
            }
            if (containsAnyPermission(permissionsRequest, AppRuntime.CAMERA_PERMISSIONS)) {
                boolean cameraGranted = isGranted(grantResults, indexOfMatchingPermission(permissionsRequest, AppRuntime.CAMERA_PERMISSIONS));
                Map<String, String> cameraArgs = new HashMap<>();
                String str = "";
                cameraArgs.put("", "permission_ask");
                cameraArgs.put("dialog_visible", isDisplay ? "1" : str);
                cameraArgs.put("entry", TextUtils.isEmpty(requestSource) ? str : requestSource);
                if (cameraGranted) {
                    StatAgent.customEvent(null, 19999, "button0_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "camera_permission_window", "button0"), cameraArgs);
                } else {
                    StatAgent.customEvent(null, 19999, "button1_click", null, null, spm.ParamBuilder.buildSpm(resolvePageName(), "camera_permission_window", "button1"), cameraArgs);
                }
            }
        }
    }

    static int getAgreeSource() {
        return agreeSource;
    }

    public static void setAgreeSource(int agreeSource2) {
        agreeSource = agreeSource2;
    }
}
