/*
 * Static replacements for File calls. mkdir returns false for a null file or until the privacy
 * settings load. exists counts its main-thread callers in sCallerCount and passes them to
 * tryReport. tryReport sends nothing until tryReportFirstTime has run, and after that it sends at
 * most one batch of stat events per ten seconds of uptime.
 */
package com.uc.asm.bcmod;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.business.stat.StatAgent;

import appcontext.AppContextHolder;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import license.PrivacyAgreementManager;

import app.camera.contract.StatEvent;

@Keep
public class java_io_File {
    private static final String TAG = "java_io_File";

    public static boolean mkdir(File file) {
        if (!PrivacyAgreementManager.ensureSettingsLoaded(AppContextHolder.getContext())) {
            return false;
        }
        if(file == null){
            return false;
        }
        return file.mkdir();
    }

    public static boolean exists(File file) {
        if (ThreadManager.isMainThread()) {
            // Only main-thread calls are counted and may trigger a report. Unlike mkdir, a null
            // file reaches file.exists() and throws NullPointerException.
            increaseCallerCount(getCallerClass());
            tryReport();
        }
        return file.exists();
    }

    /**
     * Returns the frame after the first frame outside this class, plus the frame after that. For a
     * stack ending getCallerClass, exists, A.m, B.n, C.o, the loop stops at A.m and yields
     * "B.n;C.o". If A.m is the last frame it yields "A.m". If no frame of this class is found it
     * returns null.
     */
    private static String getCallerClass() {
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        int existMethodPosition = -1, callPosition = -1;
        for (int i = 0 ; i < stackElements.length ; i++) {
            if (TextUtils.equals(java_io_File.class.getName(), stackElements[i].getClassName())) {
                existMethodPosition = i;
            } else {
                if (existMethodPosition >= 0) {
                    callPosition = i + 1;
                    if (callPosition >= stackElements.length) {
                        // 没有父节点，则取exists()方法的调用者
                        callPosition = i;
                    }
                    break;
                }
            }
        }
        if (callPosition >= 0) {
            String res = stackElements[callPosition].getClassName() + "." + stackElements[callPosition].getMethodName();
            ++callPosition;
            if (callPosition < stackElements.length) {
                res += ";" + stackElements[callPosition].getClassName() + "." + stackElements[callPosition].getMethodName();
            }
            return res;
        }
        return null;
    }

    private static final ConcurrentHashMap<String, Integer> sCallerCount = new ConcurrentHashMap<>();
    private static void increaseCallerCount(String className) {
        // Null or empty names, such as a null result from getCallerClass, are not counted.
        if (TextUtils.isEmpty(className)) {
            return;
        }
        Integer count = sCallerCount.get(className);
        if (count == null) {
            count = 0;
        }
        sCallerCount.put(className, count + 1);
    }

    private static volatile long sLastReportTime;
    public static void tryReport() {
        if (!sFirstReported) {
            return;
        }
        long timestamp = android.os.SystemClock.uptimeMillis();
        // sLastReportTime starts at 0, so the first report after tryReportFirstTime goes out at
        // once unless uptime is under ten seconds.
        if (timestamp - sLastReportTime < 10000L) {
            return;
        }
        sLastReportTime = timestamp;
        for (Map.Entry<String, Integer> entry : sCallerCount.entrySet()) {
            Map<String, String> map = new HashMap<>();
            map.put("caller_name", entry.getKey());
            map.put("caller_count", String.valueOf(entry.getValue()));
            map.put("caller_type", "file_exists");
            // Each caller key sends one event with its count, and the loop then clears the counts
            // so the next batch holds only newer calls.
            StatAgent.trackEvent(19999, StatEvent.ofBasic("", "detect_bcmod_caller", null), map);
        }
        sCallerCount.clear();
    }

    private static boolean sFirstReported = false;
    public static void tryReportFirstTime() {
        sFirstReported = true;
        tryReport();
    }

}
