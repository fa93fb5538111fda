package com.alrivik.feature.video;

import android.content.Context;

import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.feature.webwindow.nezha.service.quickappblock.QuickAppBlockData;
import com.uc.apollo.Settings;

/**
 * Sets up the Apollo video engine once: its context, the provider that answers its settings
 * questions ({@link ApolloSettingsProvider}), its player service, and the loading of its native
 * libraries. The engine version is kept for the download and cache stats ("a_version").
 */
public final class ApolloInitializer {

    /** The engine version reported with the video stats; "" while no engine has reported one (this build carries none). */
    public static volatile String version = "";

    /** Same as {@link #version}, under the name the cloud drive and cache stats read. */
    public static volatile String apolloVersion = "";

    private static volatile boolean sInitialized;

    private ApolloInitializer() {
    }

    /** Sets the engine up; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (sInitialized || context == null) {
            return;
        }
        Settings.setContext(context.getApplicationContext());
        Settings.setProvider(new ApolloSettingsProvider());
        Settings.mediaPlayerServiceInit();
        ApolloSoManager.getInstance().checkAndLoad();
        sInitialized = true;
    }

    public static void initialize(Context context) {
        init(context);
    }

    public static void ensureInitialized(Context context) {
        init(context);
    }

    /**
     * Hands the engine the quick-app block switch: when on, pages it plays from may not jump into
     * a quick app. Null turns it off.
     */
    public static void handleQuickAppBlockData(QuickAppBlockData data) {
        Settings.setGlobalOption("quick_app_block_enable", data != null && data.enable ? "1" : "0");
    }
}
