package host;

import com.bririlin.skbase.constant.ZaoDianHost;

import app.model.DialogProvider;
import app.model.MellaZoPresenter;
import appstate.AppStateMonitor;
import hostapi.SkConfig;
import hostapi.SkControllerRegister;
import hostapi.SkEnvironment;
import hostapi.SkLogger;
import hostapi.SkStat;
import webbridge.WebJSApiRegister;
import webbridge.WebShareBridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppHost {
    @NotNull
    SkConfig getSkConfig();

    @NotNull
    SkEnvironment getSkEnvironment();

    @NotNull
    SkLogger getSkLogger();

    @NotNull
    WebShareBridge getWebBridge();

    @NotNull
    ZaoDianHost getZaoDianHost();

    @NotNull
    SkStat getSkStat();

    /**
     * The same listener type is also returned by HostServices.getAppStateListener.
     */
    @NotNull
    AppStateMonitor.Listener getAppStateListener();

    @NotNull
    SkControllerRegister getControllerRegister();

    @NotNull
    WebJSApiRegister getJSApiRegister();

    /**
     * Null when no AI picture presenter is set up.
     */
    @Nullable
    MellaZoPresenter getMellaZoPresenter();

    /**
     * The host's loading dialog (open with a text, release), null when the host has none.
     */
    @Nullable
    DialogProvider getAccountService();

    /**
     * Where the host keeps the module's data (its environment), null when it keeps none.
     */
    @Nullable
    SkEnvironment getStorage();

    /**
     * The module's settings as the host keeps them (its config), null when it keeps none.
     */
    @Nullable
    SkConfig getSettingsStore();
}
