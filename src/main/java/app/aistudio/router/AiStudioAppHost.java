package app.aistudio.router;

import com.bririlin.skbase.constant.ZaoDianHost;

import app.model.DialogProvider;
import app.model.MellaZoPresenter;
import appstate.AppStateMonitor;
import host.AppHost;
import hostapi.SkConfig;
import hostapi.SkControllerRegister;
import hostapi.SkEnvironment;
import hostapi.SkLogger;
import hostapi.SkStat;
import webbridge.WebJSApiRegister;
import webbridge.WebShareBridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The browser's host of the AI studio module (host.AppHost): one instance per process, built from
 * the parts in this package. Each service is created once and handed out on every call.
 */
public final class AiStudioAppHost implements AppHost {

    @NotNull
    public static final AiStudioAppHost INSTANCE = new AiStudioAppHost();

    /** The module's config, environment, logger and stats carry nothing the browser sets. */
    private final SkConfig mSkConfig = new SkConfig() {
    };
    private final SkEnvironment mSkEnvironment = new SkEnvironment() {
    };
    private final SkLogger mSkLogger = new SkLogger() {
    };
    private final SkStat mSkStat = new SkStat() {
    };

    private final WebShareBridge mWebBridge = new ShareBridge();
    private final AppStateMonitor.Listener mAppStateListener = new ForegroundStateListener();
    private final AiStudioMessageRouter mControllerRegister = new AiStudioMessageRouter();
    private final WebJSApiRegister mJSApiRegister = new JsApiRegistrar();
    private final MellaZoPresenter mMellaZoPresenter = new UrlInterceptor();
    private final DialogProvider mAccountService = new StudioNavigator();

    private AiStudioAppHost() {
    }

    @NotNull
    public static AiStudioAppHost getInstance() {
        return INSTANCE;
    }

    @NotNull
    @Override
    public SkConfig getSkConfig() {
        return mSkConfig;
    }

    @NotNull
    @Override
    public SkEnvironment getSkEnvironment() {
        return mSkEnvironment;
    }

    @NotNull
    @Override
    public SkLogger getSkLogger() {
        return mSkLogger;
    }

    @NotNull
    @Override
    public WebShareBridge getWebBridge() {
        return mWebBridge;
    }

    /** The browser itself hosts the module. */
    @NotNull
    @Override
    public ZaoDianHost getZaoDianHost() {
        return ZaoDianHost.ZAO_DIAN;
    }

    @NotNull
    @Override
    public SkStat getSkStat() {
        return mSkStat;
    }

    @NotNull
    @Override
    public AppStateMonitor.Listener getAppStateListener() {
        return mAppStateListener;
    }

    /** Also an ExtraControllerRegister, as the controller registrar casts it. */
    @NotNull
    @Override
    public SkControllerRegister getControllerRegister() {
        return mControllerRegister;
    }

    @NotNull
    @Override
    public WebJSApiRegister getJSApiRegister() {
        return mJSApiRegister;
    }

    @Nullable
    @Override
    public MellaZoPresenter getMellaZoPresenter() {
        return mMellaZoPresenter;
    }

    @Nullable
    @Override
    public DialogProvider getAccountService() {
        return mAccountService;
    }

    /** The module's data lives in the environment this host gives it. */
    @Nullable
    @Override
    public SkEnvironment getStorage() {
        return mSkEnvironment;
    }

    /** The module's settings are the config this host gives it. */
    @Nullable
    @Override
    public SkConfig getSettingsStore() {
        return mSkConfig;
    }
}
