/*
 * Holds process-wide runtime state in static fields: startup, license and first-draw timestamps,
 * process identity, foreground and cold-start flags, and the web core init state. Most fields are
 * public and have no accessors. The few methods add small rules: cold start ends on the second
 * Activity creation, license display times are also forwarded to ActivePromotionTrace, and one
 * session id is built per process.
 */
package com.alrivik.config;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alrivik.startup.trace.ActivePromotionTrace;

import java.util.UUID;

public class RuntimeSettings {

    public static long sApplicationStartupTimestamp = 0L;


    public static long sApplicationRealStartupTimestamp = 0L;

    public static long sApplicationEndTimeStamp = 0L;

    // license页面展示起始
    public static long sLicenseStartTimeStamp = 0L;
    // license页面展示结束
    public static long sLicenseEndTimeStamp = 0L;

    public static String sApplicationStartupUID;

    /**
     * 是否冷启动，第二次创建 Activity 后置为 false
     */
    public static boolean sIsColdStart = true;

    /**
     * 已创建的 Activity 数量
     */
    private static int sActivityCreateCount;

    public static boolean sIsForeground = false;

    /**
     * 是否是从前台到后台 true 前台  false 后台
     */
    public static boolean sWhetherToFrontDesk;

    // 当前是否独立进程
    public static boolean sIsIsolateProcess = false;

    /**
     * 当前是否是主进程
     */
    public static boolean sIsMainProcess = false;

    public static String sProcessName = "";

    public static String sDataDir = null;

    public static boolean sIsStartUpFinish = false;

    /**
     * Values stored in sInitWebCoreState.
     */
    public static final int InitWebCoreState_NONE = 0;
    public static final int InitWebCoreState_RUNNING = 1;
    public static final int InitWebCoreState_COMPLETE = 2;
    /**
     * 存在多个线程修改的问题, 强制防过度优化
     */
    public static volatile int sInitWebCoreState = InitWebCoreState_NONE;

    public static String sTinkerException;

    /**
     * 是否进行activity分发完成，true: 分发完成 false: 分发未完成
     */
    public static boolean sIsIntentHandlerResult = false;

    // 全局onCreateProcess开始的时间
    public static volatile long sProcessAttachTimeMillis = 0;

    // 激活请求成功
    public static boolean isActivationRequestFinish = false;

    // 第一个activity draw完毕
    public static boolean isStartUpFinish = false;

    // webCoreInit完毕
    public static boolean isInitWebCoreFinish = false;

    // 首帧绘制时间
    public static long sFirstDrawTime = 0;

    // 首帧绘制时间
    public static long sFirstDrawTimeMillis = 0;

    // 是否正在解析intent
    public static boolean sIntentParsing = false;


    // License同意之后是否需要初始化OAID
    public static boolean sNeedInitOAIDAfterLicenseAccept = false;

    // License同意之后是否需要更新CrashSDK自定义信息
    public static boolean sNeedUpdateCrashSDKCustomInfoAfterLicenseAccept = false;

    private static volatile boolean sEnableUnetBootOptimize = false;

    public static boolean sIsStartupPermissionCallback = false;

    /**
     * app 同意License的时间
     */
    private static long sLicenseAcceptTimeMillis = 0;

    private static volatile String sRuntimeSession;

    public static boolean sHasExitWithoutKillProcess;

    public static void incActivityCreateCount() {
        // Pre-increment: the first call leaves the count at 1 and cold start true; the second
        // makes it 2 and clears sIsColdStart.
        if (++sActivityCreateCount > 1) {
            sIsColdStart = false;
        }
    }

    public static long getsLicenseAcceptTimeMillis() {
        return sLicenseAcceptTimeMillis;
    }

    public static void setsLicenseAcceptTimeMillis() {
        // elapsedRealtime counts milliseconds since boot, including sleep, so this compares with
        // other elapsedRealtime readings but not with wall-clock timestamps.
        RuntimeSettings.sLicenseAcceptTimeMillis = SystemClock.elapsedRealtime();
    }

    public static boolean enableUnetBootOptimize() {
        return sEnableUnetBootOptimize;
    }

    public static void setEnableUnetBootOptimize(boolean enable) {
        sEnableUnetBootOptimize = enable;
    }

    public static void setLicenseStart(long timeMillis) {
        RuntimeSettings.sLicenseStartTimeStamp = timeMillis;
        // Besides storing the time, reports it to ActivePromotionTrace; setLicenseEnd does the
        // same for the end time.
        ActivePromotionTrace.onLicenceShowStart(timeMillis);
    }

    public static void setLicenseEnd(long timeMillis) {
        RuntimeSettings.sLicenseEndTimeStamp = timeMillis;
        ActivePromotionTrace.onLicenceShowEnd(timeMillis);
    }

    /**
     * 本次进程运行期间的会话标识
     */
    @NonNull
    public static synchronized String getRuntimeSession() {
        // Built once under the class lock, from the attach time followed by a random UUID.
        // Example: attach time 1500 gives 1500 then the UUID; if the attach time is still 0, the
        // id starts with 0.
        if (sRuntimeSession == null) {
            sRuntimeSession = "" + sProcessAttachTimeMillis + UUID.randomUUID();
        }
        return sRuntimeSession;
    }
}
