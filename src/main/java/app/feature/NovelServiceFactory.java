/*
 * Acts as a service locator for the novel feature. getService compares the requested interface
 * class by identity against a fixed chain of keys and builds the implementation paired with it. A
 * new object is created on every call, so callers that need one shared instance must keep the
 * result themselves. An unknown key, or null, yields null rather than an exception.
 */
package app.feature;

import com.alrivik.feature.clouddrive.download.CloudDownloadManager;
import com.alrivik.feature.novel.CommonDownloadServiceImpl;
import com.alrivik.feature.novel.NovelAudioServiceImpl;
import com.alrivik.feature.novel.NovelCoreStatImpl;
import com.alrivik.feature.novel.NovelDownloadServiceImpl;
import com.alrivik.feature.novel.NovelUserImpl;

import app.auth.AccountService;
import app.auth.Availability;
import app.auth.BookReportListener;
import app.auth.ConfigStore;
import app.auth.CoverUploader;
import app.auth.CryptoHelper;
import app.auth.EventSubscriber;
import app.auth.FloatViewController;
import app.auth.LabelProvider;
import app.auth.NovelBookshelfBridge;
import app.auth.OrderPayer;
import app.auth.PayListener;
import app.auth.ReadHistoryStore;
import app.auth.ReaderBridge;
import app.auth.ResultHandler;
import app.auth.ActionHandler;
import app.auth.ShelfListener;
import app.auth.TaskService;
import app.auth.TextProvider;
import app.auth.UserNotifier;
import app.auth.UserUpdater;
import app.auth.VersionProvider;
import app.auth.WindowEnvironment;
import app.auth.WindowFactory;
import app.auth.WindowFilter;

public class NovelServiceFactory {
    /**
     * The casts are unchecked, so each branch must pair a key with a class that really implements
     * it. A wrong pairing surfaces as a ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> key) {
        // Keys are matched with ==, so only the exact interface class works; passing a
        // subinterface or an implementation class falls through to null.
        if (key == WindowFactory.class) {
            return (T) new NovelViewFactory();
        } else if (key == FloatViewController.class) {
            return (T)new NovelTtsFloatBallService();
        }else if (key == VersionProvider.class) {
            return (T)new NovelCoinServerConfig();
        }else if (key == novelhost.NovelSettingsProvider.class) {
            return (T)new SystemInfoProvider();
        }else if (key == novelhost.NovelCacheProvider.class) {
            return (T)new ForegroundProvider();
        }else if (key == CryptoHelper.class) {
            return (T)new NovelEncryptor();
        }else if (key == BookReportListener.class) {
            return (T)new NovelCoreStatImpl();
        }else if (key == novelhost.DalmeRiaProvider.class) {
            return (T)new ReleaseInfoBridge();
        }else if (key == novelhost.NovelBookmarkProvider.class) {
            return (T)new NovelBookmarkImpl();
        }else if (key == novelhost.NovelFontProvider.class) {
            return (T)new NovelFontImpl();
        }else if (key == WindowEnvironment.class) {
            return (T)new novelad.NovelAdImpl();
        }else if (key == TextProvider.class) {
            return (T)new NovelDownloadPathImpl();
        }else if (key == novelplayer.NovelPlayerProvider.class) {
            return (T)new novelui.NovelPlayerImpl();
        }else if (key == ConfigStore.class) {
            return (T)new NovelSearchImpl();
        }else if (key == novelhost.NovelHomeProvider.class) {
            return (T)new AccountInfoProvider();
        }else if (key == AccountService.class) {
            return (T)new NovelUserImpl();
        }else if (key == app.auth.NovelLogger.class) {
            return (T)new NovelLogger();
        }else if (key == EventSubscriber.class) {
            return (T)new NovelDownloadServiceImpl();
        }else if (key == ReaderBridge.class) {
            return (T)new NovelAudioServiceImpl();
        }
        else if (key == OrderPayer.class) {
            return (T)new VipPayService();
        }else if (key == NovelBookshelfBridge.class) {
            return (T)new NovelSyncImpl();
        }else if (key == ShelfListener.class) {
            return (T)new NovelNavigatorImpl();
        }else if (key == WindowFilter.class) {
            return (T)new NovelWindowChecker();
        }else if (key == TaskService.class) {
            return (T)new ConnectCheckBridge();
        }else if (key == ResultHandler.class) {
            return (T)new CommonDownloadServiceImpl();
        }else if (key == CoverUploader.class) {
            return (T)new BookCoverBridge();
        }else if (key == ReadHistoryStore.class) {
            return (T)new ReadHistoryBridge();
        }else if (key == ActionHandler.class) {
            return (T)new NovelPayImpl();
        } else if (key == UserUpdater.class) {
            return (T)new UserConductBridge();
        }else if (key == PayListener.class) {
            // Unlike the other branches, this one does more than construct. Each lookup registers
            // a fresh NovelCloudDriveImpl as a listener on CloudDownloadManager, so repeated calls
            // add one listener per call.
            NovelCloudDriveImpl cloudDrive=new NovelCloudDriveImpl();
            CloudDownloadManager.getInstance().addListener(cloudDrive);
            return (T)cloudDrive;
        } else if (key == UserNotifier.class) {
            return (T)new UserPreferenceFetcher();
        }else if (key == LabelProvider.class) {
            return (T)new NovelWebImpl();
        }else if (key == Availability.class) {
            return (T)new NovelOfflineImpl();
        }
        // Reached for any class not listed above, including null.
        return null;
    }
}
