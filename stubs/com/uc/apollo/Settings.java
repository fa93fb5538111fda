/*
 * Stand-in for the global settings of the Apollo media engine (com.uc.apollo.Settings), which no
 * public registry serves. This build has no Apollo engine and no player service: the stand-in
 * keeps the options the app sets (global options, per-url pre-options, the settings provider) so
 * that the code reading them back runs; the engine that would act on them is absent.
 */
package com.uc.apollo;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Settings {

    /** Answers the engine's questions about the app's settings (user agent, cookies, switches). */
    public interface Provider {
        String getUserAgent(Uri uri);

        String getCookie(Uri uri);

        boolean getBoolValue(String key);

        String getStringValue(String key);

        int getIntValue(String key);

        float getFloatValue(String key);
    }

    private static final Map<String, String> GLOBAL_OPTIONS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> PRE_OPTIONS = new HashMap<>();
    private static volatile Provider sProvider;
    private static volatile Context sContext;
    private static volatile boolean sServiceInitialized;

    private Settings() {
    }

    public static void setProvider(Provider provider) {
        sProvider = provider;
    }

    public static Provider getProvider() {
        return sProvider;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** The application context given to the engine; the app's context when none was given. */
    public static Context getContext() {
        Context context = sContext;
        return context != null ? context : appcontext.AppContextHolder.getContext();
    }

    public static void setGlobalOption(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            GLOBAL_OPTIONS.remove(key);
        } else {
            GLOBAL_OPTIONS.put(key, value);
        }
    }

    public static String getGlobalOption(String key) {
        return key == null ? null : GLOBAL_OPTIONS.get(key);
    }

    /** An option for the next playback of the url (the page url may be null). */
    public static synchronized void setPreOption(String pageUrl, String url, String key, String value) {
        if (url == null || key == null) {
            return;
        }
        Map<String, String> options = PRE_OPTIONS.get(url);
        if (options == null) {
            options = new HashMap<>();
            PRE_OPTIONS.put(url, options);
        }
        options.put(key, value);
    }

    public static synchronized void clearPreOptions(String pageUrl, String url) {
        if (url != null) {
            PRE_OPTIONS.remove(url);
        }
    }

    /** Starts the engine's player service; without the engine there is none to start. */
    public static void mediaPlayerServiceInit() {
        sServiceInitialized = true;
    }

    /** The class name of the engine's remote player service (absent in this build). */
    public static String getMediaPlayerServiceClassName() {
        return "com.uc.apollo.media.service.MediaPlayerService";
    }
}
