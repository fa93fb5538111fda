/*
 * Stand-in for the UNet network SDK's manager (com.uc.base.net.unet.impl), which no public
 * registry serves: engine-wide switches (log level, environment) and hints (preconnections, user
 * log lines). Without the native engine the hints are only recorded; the connection type is
 * unknown.
 */
package com.uc.base.net.unet.impl;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UnetManager {
    public static final int CONNECTION_TYPE_UNKNOWN = 0;

    private static final UnetManager sInstance = new UnetManager();

    private final Map<String, Integer> mPreconnections = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile int mLogLevel = Log.WARN;
    private volatile UnetSettingValue.EnvType mEnvType = UnetSettingValue.EnvType.RELEASE;

    public static UnetManager getInstance() {
        return sInstance;
    }

    public void addPreconnection(String url, int count) {
        addPreconnection(url, count, true);
    }

    /** Asks the engine to open count connections to url's host ahead of use. */
    public void addPreconnection(String url, int count, boolean allowCrossOrigin) {
        if (url == null || url.isEmpty() || count <= 0) {
            return;
        }
        mPreconnections.put(url, count);
    }

    public Map<String, Integer> getPreconnections() {
        synchronized (mPreconnections) {
            return new LinkedHashMap<>(mPreconnections);
        }
    }

    public int getConnectionType() {
        return CONNECTION_TYPE_UNKNOWN;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    public void setEnvType(UnetSettingValue.EnvType envType) {
        mEnvType = envType != null ? envType : UnetSettingValue.EnvType.RELEASE;
    }

    public UnetSettingValue.EnvType getEnvType() {
        return mEnvType;
    }

    /** Writes a line of the host's own to the engine log. */
    public void onUnetUserLog(int level, String tag, String message) {
        if (level >= mLogLevel || level == 0) {
            Log.i("UNet." + tag, message != null ? message : "");
        }
    }
}
