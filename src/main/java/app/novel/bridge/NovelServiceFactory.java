/*
 * Resolves the service interfaces the novel module asks for to concrete implementations by
 * comparing the requested Class object against a fixed chain of known interfaces. Most matches
 * build a fresh instance on every call, so callers share no state through this factory. The
 * WindowHost match instead returns the NovelDispatchManager singleton, and the JsonListener match
 * also registers its new object with DownloadObserverHub. Unknown classes yield null, and a static
 * ISurgeon supporting key "1" replaces the whole lookup.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.clouddrive.download.DownloadObserverHub;
import com.alrivik.feature.novel.CommonDownloadServiceImpl;
import com.alrivik.feature.novel.NovelAudioServiceImpl;
import com.alrivik.feature.novel.NovelCoreStatImpl;
import com.alrivik.feature.novel.NovelDownloadServiceImpl;
import com.alrivik.feature.novel.NovelUserImpl;

import dalmeria.ReaderLayoutConfig;

import app.info.AppConfigProvider;
import app.info.ForegroundState;
import app.info.LegacyStringResolver;
import app.info.StringResolver;

import auth.sms.AccountBridge;
import auth.sms.CallbackHandler;
import auth.sms.CoverSyncer;
import auth.sms.CryptoCodec;
import auth.sms.DataLoader;
import auth.sms.JsonListener;
import auth.sms.Logger2;
import auth.sms.NovelStatListener;
import auth.sms.NumberProvider;
import auth.sms.OrderController;
import auth.sms.PayCallback;
import auth.sms.PrefsAccessor;
import auth.sms.ReadHistoryStore;
import auth.sms.ReaderController;
import auth.sms.ShelfListener;
import auth.sms.StateChecker;
import auth.sms.SubtitleProvider;
import auth.sms.TextProvider;
import auth.sms.Toggle;
import auth.sms.UserDataListener;
import auth.sms.UserInfoListener;
import auth.sms.WebBridge;
import auth.sms.WindowFactory;
import auth.sms.WindowHost;
import auth.sms.WindowInterceptor;

public class NovelServiceFactory {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Matching uses reference equality on Class, so only the exact interface resolves; asking for
     * a subinterface or an implementation class returns null. Casts to T are unchecked, so the
     * type is enforced only where the caller assigns the result.
     */
    public <T> T getService(Class<T> cls) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (T) surgeon.surgeon$dispatch("1", new Object[]{this, cls});
        } else if (cls == app.info.AppInfoProvider.class) {
            return (T) ((Object) new AppInfoProvider());
        } else {
            // Tests run top to bottom and the first match wins; because every tested class is
            // distinct, order only changes how many comparisons a late entry costs.
            if (cls == ForegroundState.class) {
                return (T) ((Object) new ForegroundProvider());
            } else if (cls == CryptoCodec.class) {
                return (T) ((Object) new NovelEncryptor());
            } else {
                if (cls == NovelStatListener.class) {
                    return (T) ((Object) new NovelCoreStatImpl());
                } else if (cls == app.info.StateChecker.class) {
                    return (T) ((Object) new ReleaseFlagProvider());
                } else if (cls == LegacyStringResolver.class) {
                    return (T) ((Object) new CdParamsProvider());
                } else if (cls == StringResolver.class) {
                    return (T) ((Object) new UrlFixProvider());
                } else if (cls == WindowHost.class) {
                    // Unlike the other branches, this returns the shared NovelDispatchManager
                    // instance, so every WindowHost caller gets the same object.
                    return (T) ((Object) com.uc.application.novel.controllers.NovelDispatchManager.getInstance());
                } else if (cls == TextProvider.class) {
                    return (T) ((Object) new DownloadPathProvider());
                } else if (cls == WindowFactory.class) {
                    return (T) ((Object) new NovelViewFactory());
                } else if (cls == novelpage.NovelPageEngine.class) {
                    return (T) ((Object) new ReaderLayoutConfig());
                } else if (cls == PrefsAccessor.class) {
                    return (T) ((Object) new DalmeRiaConfig());
                } else if (cls == AppConfigProvider.class) {
                    return (T) ((Object) new AccountInfoProvider());
                } else if (cls == AccountBridge.class) {
                    return (T) ((Object) new NovelUserImpl());
                } else if (cls == Logger2.class) {
                    return (T) ((Object) new NovelLogger());
                } else if (cls == CallbackHandler.class) {
                    return (T) ((Object) new NovelDownloadServiceImpl());
                } else if (cls == ReaderController.class) {
                    return (T) ((Object) new NovelAudioServiceImpl());
                } else if (cls == OrderController.class) {
                    return (T) ((Object) new VipPayBridge());
                } else if (cls == WebBridge.class) {
                    return (T) ((Object) new NovelHubBridge());
                } else if (cls == ShelfListener.class) {
                    return (T) ((Object) new NovelNavigator());
                } else if (cls == WindowInterceptor.class) {
                    return (T) ((Object) new NovelWindowChecker());
                } else if (cls == Toggle.class) {
                    return (T) ((Object) new ConnectCheckBridge());
                } else if (cls == PayCallback.class) {
                    return (T) ((Object) new CommonDownloadServiceImpl());
                } else if (cls == CoverSyncer.class) {
                    return (T) ((Object) new BookCoverBridge());
                } else if (cls == ReadHistoryStore.class) {
                    return (T) ((Object) new ReadHistoryBridge());
                } else if (cls == DataLoader.class) {
                    return (T) ((Object) new AudioPlayer());
                } else if (cls == UserInfoListener.class) {
                    return (T) ((Object) new UserConductBridge());
                } else if (cls == JsonListener.class) {
                    // Each JsonListener request creates a new AccountSwitchAction and registers it
                    // with DownloadObserverHub before returning it, so the caller holds the very
                    // instance the hub was given.
                    AccountSwitchAction accountSwitchAction = new AccountSwitchAction();
                    DownloadObserverHub.getInstance().addObserver(accountSwitchAction);
                    return (T) ((Object) accountSwitchAction);
                } else if (cls == UserDataListener.class) {
                    return (T) ((Object) new UserPreferenceBridge());
                } else if (cls == SubtitleProvider.class) {
                    return (T) ((Object) new ChannelGroupProvider());
                } else if (cls == NumberProvider.class) {
                    return (T) ((Object) new NovelEnvConfig());
                } else if (cls == StateChecker.class) {
                    return (T) ((Object) new FeatureGateProvider());
                } else {
                    // Any class not listed falls through to null, so callers must handle a missing
                    // service.
                    return null;
                }
            }
        }
    }
}
