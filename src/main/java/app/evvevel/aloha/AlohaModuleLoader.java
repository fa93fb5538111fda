/*
 * Loads the aloha split module, binds its implementation object to AlohaHandler, and on the first
 * successful install sets the handler up for the signed-in account. One lazily created instance is
 * shared. installAloha asks the base loader to install, and its success listener runs setupAloha
 * and then the caller's callback. onInstalled and initInterfaceIfNeed create the implementation by
 * reflection, and only while the handler reports no API. setupAloha fills in user info and string
 * options, registers biz info and calls init, then attaches adapters and face data, guarded by the
 * initialized flag.
 */
package app.evvevel.aloha;

import android.content.Context;

import com.uc.sdk.ulog.ULog;
import com.alrivik.bundle.AbsSplitLoader;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.push.api.AlohaHandler;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaEncryptAdapter;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaHttpAdapter;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaImageLoader;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaEvveVelInteractAdapter;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaULogAdapter;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaUtCallback;
import com.alrivik.feature.evvevel.push.api.adapter.AlohaUtStatAdapter;
import com.alrivik.feature.evvevel.push.api.entity.AlohaUserInfo;

import account.AccountInfo;
import appcontext.AppContextHolder;
import cms.CmsConfig;
import livebiz.LiveBizConfig;
import modulestat.ModuleLoadStat;

public class AlohaModuleLoader extends AbsSplitLoader {

    /**
     * Set by setupAloha before it checks the account, so a first call made with no account info
     * still marks setup as done and every later install success skips configuration.
     */
    private boolean initialized = false;

    private AlohaModuleLoader() {
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the loader is
     * created lazily and once, with no explicit locking.
     */
    private static class InstanceHolder {
        private static final AlohaModuleLoader instance = new AlohaModuleLoader();

        static AlohaModuleLoader getInstance() {
            return instance;
        }
    }

    public static AlohaModuleLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    protected String getModuleName() {
        return "aloha_app";
    }

    @Override
    protected String getModuleImplClass() {
        // initInterfaceIfNeed hard-codes this same class name rather than calling this method, so
        // both strings must change together.
        return "com.uc.module.aloha.AlohaApi";
    }

    /**
     * Left empty; the handler is bound in onInstalled and user setup happens in installAloha's
     * listener.
     */
    @Override
    protected void initModuleSuccess() {

    }

    @Override
    protected Object getModuleEmptyImpl() {
        return null;
    }

    @Override
    protected void onInstalled() {
        // The base installation steps run first, then the implementation object is bound to the
        // handler.
        super.onInstalled();
        initInterfaceIfNeed();
    }

    @Override
    protected void initInterfaceIfNeed() {
        // Skipped when the handler already holds an API object, so repeated installs do not
        // replace the bound instance.
        if (!AlohaHandler.get().isApiAvailable()) {
            try {
                // ClassLoader.loadClass throws ClassNotFoundException instead of returning null,
                // so a missing class reaches the catch block and is reported as a failed load.
                Class impl = AppContextHolder.getContext().getClassLoader().loadClass("com.uc.module.aloha.AlohaApi");
                if (impl != null) {
                    // Stored in the module field inherited from the base loader, then handed to
                    // the handler; newInstance needs an accessible no-argument constructor.
                    module = impl.newInstance();
                    AlohaHandler.get().initAipObj(module);
                }

                // Reported as a success whenever the steps above threw nothing.
                ModuleLoadStat.report("com.uc.module.aloha.AlohaApi", true);
            } catch (Throwable e) {
                // Throwable is caught, so reflection and linkage errors are logged and reported as
                // a failed load instead of propagating.
                ULog.e("AlohaModuleHelper", "initInterfaceIfNeed: ", e);
                ModuleLoadStat.report("com.uc.module.aloha.AlohaApi", false);
            }
        }
    }

    /**
     * alwaysInstall is passed to the base loader unchanged; the callback may be null and fires
     * only after setupAloha has run.
     */
    public void installAloha(final Context context, final InstallCallback callback, boolean alwaysInstall) {
        installModule(new AbsSplitLoader.InstallListener() {
            @Override
            public void onSuccess() {
                setupAloha(context);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Install failures are not passed on to the callback.
            }
        }, alwaysInstall);
    }

    private void setupAloha(Context context) {
        if (!initialized) {
            initialized = true;
            // Only the current account info is read here, with no cached fallback, unlike
            // LiveBenefitChecker.
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo != null) {
                // vcode is the current epoch time in milliseconds as a decimal string; the same
                // value goes into the signature and into the user info, so both carry one
                // timestamp.
                String vcode = String.valueOf(System.currentTimeMillis());
                String userId = accountInfo.getUid();
                String nickName = accountInfo.getNickname();
                String deviceId = AccountManager.getInstance().getDeviceId();
                String wg = AccountManager.getInstance().getSignWg(vcode, deviceId, userId, nickName);
                String kpsWg = AccountManager.getInstance().getKpsWg(deviceId, userId, nickName);
                AlohaUserInfo alohaUserInfo = new AlohaUserInfo();
                alohaUserInfo.setAvatar_url(accountInfo.getAvatarUrl());
                // A null nickname becomes an empty user name, but the raw nickname, null included,
                // is still passed to both signature calls.
                alohaUserInfo.setUserName(nickName != null ? nickName : "");
                alohaUserInfo.setUserId(userId);
                alohaUserInfo.setKpsWg(kpsWg);
                alohaUserInfo.setSignWg(wg);
                alohaUserInfo.setVCode(vcode);
                AlohaHandler.get().setUserInfo(alohaUserInfo);
                // setOption takes string values, so each boolean from CmsConfig becomes the
                // literal "true" or "false", and string options keep the config value or the
                // default given.
                AlohaHandler.get().setOption("publish_limit_open", "true");
                AlohaHandler.get().setOption("enable_live_test",
                        (CmsConfig.getBoolean("evvevel_aloha_test_start_enable", false)) ? "true" : "false");
                AlohaHandler.get().setOption("publish_video_blur_detect",
                        CmsConfig.getString("evvevel_aloha_video_blur_detect_tips", "0"));
                AlohaHandler.get().setOption("aloha_image2video_music_url",
                        CmsConfig.getString("evvevel_aloha_image2video_music_url", ""));
                AlohaHandler.get().setOption("aloha_music_paster_category",
                        CmsConfig.getString("evvevel_aloha_music_paster_category_new", "0"));
                AlohaHandler.get().setOption("aloha_album_enter_tips",
                        CmsConfig.getString("evvevel_aloha_album_enter_tips", ""));
                AlohaHandler.get().setOption("aloha_paster_panel_auto_show",
                        CmsConfig.getString("evvevel_aloha_paster_panel_auto_show", "0"));
                AlohaHandler.get().setOption("aloha_paster_enter_tips",
                        CmsConfig.getString("evvevel_aloha_paster_enter_tips", ""));
                AlohaHandler.get().setOption("aloha_paster_pre_down_url_new",
                        CmsConfig.getString("evvevel_aloha_paster_pre_down_url_new", ""));
                AlohaHandler.get().setOption("enable_vista",
                        (CmsConfig.getBoolean("evvevel_aloha_enable_vista", false)) ? "true" : "false");
                AlohaHandler.get().setOption("aloha_skip_live_cover", "true");
                AlohaHandler.get().setOption("aloha_live_preLive_title", "false");
                AlohaHandler.get().setOption("aloha_live_service_agreement_url",
                        CmsConfig.getString("evvevel_aloha_service_agreement_url",
                                "https://terms.example/legal/service-agreement.html"));
                AlohaHandler.get().setOption("aloha_live_service_regulation_url",
                        CmsConfig.getString("evvevel_aloha_service_regulation_url",
                                "https://terms.example/legal/service-regulation.html"));
                AlohaHandler.get().setOption("enable_pyramid",
                        (CmsConfig.getBoolean("evvevel_aloha_pyramid_enable", true)) ? "true" : "false");
                // When this is false, the LLVO sub-options below are not set at all, rather than
                // being set to "false".
                boolean isLlvoEnable = CmsConfig.getBoolean("evvevel_aloha_llvo_enable", true);
                AlohaHandler.get().setOption("enable_llvo",
                        isLlvoEnable ? "true" : "false");
                if (isLlvoEnable) {
                    AlohaHandler.get().setOption("enable_llvo_codec",
                            (CmsConfig.getBoolean("evvevel_aloha_llvo_codec_enable", true)) ? "true" : "false");
                    AlohaHandler.get().setOption("enable_llvo_play_trim_scene",
                            (CmsConfig.getBoolean("evvevel_aloha_llvo_play_trim_enable", true)) ? "true" : "false");
                    AlohaHandler.get().setOption("enable_llvo_play_publish_scene",
                            (CmsConfig.getBoolean("evvevel_aloha_llvo_play_publish_enable", true)) ? "true" : "false");
                    AlohaHandler.get().setOption("enable_llvo_benchmark",
                            (CmsConfig.getBoolean("evvevel_aloha_llvo_benchmark_enable", true)) ? "true" : "false");
                    AlohaHandler.get().setOption("aloha_select_cover",
                            CmsConfig.getBoolean("evvevel_aloha_llvo_codec_enable", true) ? "true" : "false");
                }
                AlohaHandler.get().setOption("enable_open_acamera",
                        (CmsConfig.getBoolean("evvevel_aloha_open_acamera", false)) ? "true" : "false");
                AlohaHandler.get().setOption("enable_live_stream_softencode",
                        (CmsConfig.getBoolean("evvevel_aloha_stream_soft_encode", false)) ? "true" : "false");
                // The sample cycle defaults to the string "20000" and is passed as text, with no
                // parsing here.
                AlohaHandler.get().setOption("llvo_live_stat_sample_cycle",
                        CmsConfig.getString("evvevel_aloha_stat_sample_cycle", "20000"));
                AlohaHandler.get().setOption("enable_live_stream_1080p",
                        (CmsConfig.getBoolean("evvevel_aloha_stream_1080p_enable", false)) ? "true" : "false");
                AlohaHandler.get().setOption("aloha_live_benefit",
                        "true");
                AlohaHandler.get().setOption("open_live_adapter", "true");
                // The reconnection limits default to "3" and "10" and are likewise passed as
                // strings.
                AlohaHandler.get().setOption("aloha_live_reconnection_count",
                        CmsConfig.getString("evvevel_aloha_reconnect_count", "3"));
                AlohaHandler.get().setOption("aloha_live_reconnection_total_count",
                        CmsConfig.getString("evvevel_aloha_reconnect_max_count", "10"));
                // The negation and the swapped branches cancel out: a config value of true yields
                // "true", and false or absent yields "false".
                AlohaHandler.get().setOption("aloha_live_start_auto",
                        (!CmsConfig.getBoolean("evvevel_aloha_start_auto", false)) ? "false" : "true");
                String bizEnv = LiveBizConfig.getBizId();
                LiveConfig liveConfig = LiveBizConfig.getLiveConfig(bizEnv);
                // A trailing slash is appended to each host, so a liveApi value h is passed as h
                // followed by '/'.
                AlohaHandler.get().setOption("aloha_live_biz_host", liveConfig.liveApi + '/');
                AlohaHandler.get().setOption("aloha_live_push_host", liveConfig.streamApi + '/');
                String ucParam = "mtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchpc";
                AlohaHandler.get().setUcParamStr(ucParam);
                // Only the biz id is registered; the other four fields are empty strings.
                AlohaHandler.get().registerBizInfo(bizEnv, "", "", "", "");
                // User info and options are all set before init, the adapters below are attached
                // after it, and the version given to the crash SDK is read once init has run.
                AlohaHandler.get().init(context);
                // Crash reports gain an alohaVer entry of the form "ver: V/buildSeq: S", built
                // from the handler's version and build sequence.
                CrashSDKWrapper.addCustomInfo("alohaVer", "ver: " + AlohaHandler.get().getAlohaVersion()
                        + "/buildSeq: " + AlohaHandler.get().getAlohaBuildSeq());
                // Each setup creates fresh adapter objects, except the upload client, which uses
                // the handler's default.
                AlohaHandler.get().setHttpClientAdapter(new AlohaHttpAdapter());
                AlohaHandler.get().setDefaultUploadClientAdapter();
                AlohaHandler.get().setULogAdapter(new AlohaULogAdapter());
                AlohaHandler.get().setUtStatAdapter(new AlohaUtStatAdapter());
                AlohaHandler.get().setImageLoaderAdapter(new AlohaImageLoader());
                AlohaHandler.get().setEvveVelInteractAdapter(new AlohaEvveVelInteractAdapter());
                AlohaHandler.get().setEncryptAdapter(new AlohaEncryptAdapter());
                AlohaHandler.get().setUtCallback(new AlohaUtCallback());
                // The face data path lies under the app's private data directory; it is passed
                // with the key to initFace2 as the last setup step.
                String faceSoPath = AppContextHolder.getContext().getApplicationInfo().dataDir + "/files/basketball/face/";
                String faceKey = "jBMbi6Kq1jCo2aZ74zE4FkLln3yiIIF4m8e/7ay8HveUEHpEtlWjIJegpeHFuVU3NAuRq6cqSq0h5TcksuA+0LooSVIjPqfcso2iohRQhCA=";
                AlohaHandler.get().initFace2(faceSoPath, faceKey);
            }
        }
    }

    public interface InstallCallback {
        void onSuccess();
    }
}
