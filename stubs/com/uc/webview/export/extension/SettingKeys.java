/*
 * Stand-in for the web engine SDK's SettingKeys (com.uc.webview.export.extension), which no public
 * registry serves: the names of the engine-wide settings kept in GlobalSettings.
 */
package com.uc.webview.export.extension;

public final class SettingKeys {
    public static final String EnableKLog = "EnableKLog";
    public static final String RenderProcMode = "RenderProcMode";
    public static final String GpuProcMode = "GpuProcMode";
    public static final String BackupRenderWarmupStrategy = "BackupRenderWarmupStrategy";
    public static final String RenderPipelineType = "RenderPipelineType";
    public static final String IsHardwareAC = "IsHardwareAC";
    public static final String CommonLibParsName = "CommonLibParsName";
    public static final String SdkLibVerifyPolicy = "SdkLibVerifyPolicy";
    public static final String ThreadWatchdogWatchList = "ThreadWatchdogWatchList";
    public static final String ThreadWatchdogDumpJSRate = "ThreadWatchdogDumpJSRate";
    public static final String ThreadWatchdogDumpNativeRate = "ThreadWatchdogDumpNativeRate";
    public static final String ThreadWatchdogAlarmDuration = "ThreadWatchdogAlarmDuration";
    public static final String SdkEnableReuseLastCore = "SdkEnableReuseLastCore";
    public static final String EnableDebugging = "EnableDebugging";
    public static final String SdkUsingDebugingCore = "SdkUsingDebugingCore";

    private SettingKeys() {
    }
}
