/*
 * Lazily created singleton that wires up the reader SDK. init sets up the SDK, storage paths and
 * database, then installs this package's URL mapper, network config, chapter info provider,
 * chapter loader and paragraph comment handler. After that it records a first-launch timestamp
 * once and uploads pending reading-time records. It also implements the network-change listener
 * and uploads again whenever a change finds the network connected.
 */
package reader.business;

import android.net.NetworkInfo;

import com.bravadex.android.readsdk.api.SdkConfig;
import com.norveza.novel.platform.reader.business.paragraph.comment.CommentListenerHolder;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.framework.util.StoragePaths;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import account.AccountManager2;
import app.novel.loader.ChapterLoaderHolder;
import app.reader.webnovel.ProviderHolder;
import appcontext.AppContextHolder;
import appenv.AppEnv;
import database.DatabaseConfig;
import database.DatabaseHelperProvider;
import network.NetworkUtils;
import readernet.ReaderNetRegistry;
import readtime.TimeUploadManager;
import locator.ServiceLocator;

/**
 * SDK Initializer
 */
public class ReaderSdkInitializer implements NetworkUtil.OnNetworkChangeListener {

    /**
     * The holder class delays creating and registering the instance until the first call, and
     * relies on Java class initialization being thread-safe.
     */
    public static ReaderSdkInitializer getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 初始化Initialization方法
     */
    public void init() {
        AccountManager2.setEnabled(false);

        // Initialization ReadSDK
        SdkConfig.init(AppContextHolder.getApplication());

        // Initialization路径配置
        StoragePaths.init(AppContextHolder.getApplication());

        // NovelDatabase初始化
        DatabaseConfig.setVersion(1);
        // Version 1 is set before the helper is obtained and the BookInfo table callback is added.
        DatabaseHelperProvider.forContext(AppContextHolder.getContext()).addCreateCallback(new TableCreateCallback());

        // 服务URL配置
        AccountManager2.setKeyMapper(new UrlProvider());

        // 网络层配置
        ReaderNetRegistry.setConfig(new NovelSdkCallbacks());

        // Initialization章节信息获取
        ProviderHolder.setProvider(new ChapterInfoFetcher());

        // Initialization内容获取
        ChapterLoaderHolder.setLoader(new ParagraphFetcher());

        // Initialization段评功能
        CommentListenerHolder.setListener(new ParagraphCommentHandler());

        //  记录第一次启动APPTime
        if (!SharedPrefsUtil.hasKey("user_time_stat_config_file_name", "new_install_time")) {
            // Written only when the key is absent, so later calls to init keep the first recorded
            // timestamp.
            SharedPrefsUtil.putLong("user_time_stat_config_file_name", "new_install_time", System.currentTimeMillis());
        }

        // User阅读Time统计
        TimeUploadManager.getInstance().setBookId(locator.ServiceLocator.get(AccountManagerApi.class).getUserId());
        // 上报所有未上报阅读Time
        TimeUploadManager.getInstance().uploadAll();
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {
        // 网络可用时上报
        TimeUploadManager manager = TimeUploadManager.getInstance();
        // Any network change while connected triggers a full upload; changes while disconnected do
        // nothing.
        if (NetworkUtils.isNetworkConnected(AppEnv.getContext())) {
            manager.uploadAll();
        }
    }

    private static class SingletonHolder {
        private static final ReaderSdkInitializer instance = createAndRegister();

        static ReaderSdkInitializer getInstance() {
            return instance;
        }

        private static ReaderSdkInitializer createAndRegister() {
            ReaderSdkInitializer holder = new ReaderSdkInitializer();
            // The instance is registered with the service locator as part of its creation, so
            // registration happens exactly once.
            ServiceLocator.register(holder);
            return holder;
        }
    }
}
