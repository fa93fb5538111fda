/*
 * Connects the app's settings to the network engine's setting values. init registers a provider
 * for each user, device, page and CMS value, and Controller refreshes some of them when app
 * notifications report a change. CMS values resolve through lookupValue, which tries a local ini
 * file, an optional private provider, CMS and then the CD service before falling back to the
 * default. The ini file is loaded when the engine reports INITIALIZING. The singleton's config,
 * context, preconnect flag and the static cached utdid are shared across calls, and init has to
 * run before the engine starts.
 */
package com.alrivik.base.unet;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.base.net.unet.impl.UnetSettingCast;
import com.uc.base.net.unet.impl.UnetSettingManager;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.platform.base.MobilePlatform;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.alrivik.FeatureFlags;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.config.SoftInfo;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import appconfig.AppConfig;
import ini.IniConfig;
import param.ParamMode;
import fv2.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UNetSettings {
    /**
     * Refreshes engine settings on app notifications. UA and UBIDn are updated directly, and the
     * others are updated through the same key that init gave them with setKey.
     */
    public static class Controller extends BaseController {
        @Override
        public void onNotification(int notifyId, Message e) {
            UnetSettingManager unetSettings = UnetSettingManager.getInstance();
            UnetSettingManager.Values values = unetSettings.getValues();
            String paramKey = null;
            if (NotificationDef.N_CHANGE_SELECT_UA_COMPLETE == notifyId) {
                values.UserAgent.update();
            } else if (NotificationDef.N_CHANGE_NETWORK_PROXY == notifyId) {
                paramKey = "setting_webcore_network_proxy";
            } else if (NotificationDef.N_SMART_NO_IMAGE == notifyId) {
                paramKey = "setting_enable_smart_no_image";
            } else if (NotificationDef.N_SMART_READER == notifyId) {
                paramKey = "setting_smart_reader";
            } else if (NotificationDef.N_ADAPT_SCREEN == notifyId) {
                paramKey = "setting_enable_adapt_screen";
            } else if (NotificationDef.N_CHANGE_ADVANCED_AD_BLOCK_SWITCHER == notifyId) {
                paramKey = "setting_ad_filter_level";
            } else if (NotificationDef.N_ON_RECEIVE_US_BASE_DATA == notifyId) {
                values.UBIDn.update();
            }

            // Notifications without a key mapping, including the two handled directly above, leave
            // paramKey null and end here.
            if (!TextUtils.isEmpty(paramKey))
                unetSettings.update(paramKey);
        }

        @Override
        public void onMessage(int msgId, Message e) {

        }
    }

    enum PageImageQuality {
        ImageQualityNoImage,
        ImageQualityLowColor,
        ImageQualityStandard,
        ImageQualityFullColor
    }

    public static UNetSettings getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * This is static and shared by every caller. Null means not fetched yet; an empty string means
     * a fetch has started or no usable utdid was found.
     */
    private static volatile String cachedUtdId;

    private Context context;
    private IniConfig config;
    private String configPath;
    /**
     * Set only by enablePreconnect; until then getPreconnectUrlsValue returns null.
     */
    private boolean preconnectEnabled;

    /**
     * Reacts to engine state changes, and only the INITIALIZING state leads to loading the ini
     * file.
     */
    private UnetEngineFactory.EngineStateListener engineStateListener = state -> loadConfigOnInit(this, state);

    /**
     * A single listener instance shared by every CMS key registered in init.
     */
    private ParamConfigListener paramConfigListener = new CmsParamChangeListener();

    private UNetSettings() {
    }

    /**
     * Call this once, before the engine initializes. The context is stored before the listener is
     * added because loadConfigOnInit uses it to open the assets file.
     */
    public void init(Context context) {
        this.context = context;

        UnetEngineFactory unetEngineFactory = UnetEngineFactory.getInstance();
        unetEngineFactory.addListener(engineStateListener);

        UnetSettingManager unetSettings = UnetSettingManager.getInstance();
        UnetSettingManager.Values values = unetSettings.getValues();
        {
            values.UserAgent.setValueProvider(new UserAgentValueProvider());
        }

        // Each page key matches a key that Controller passes to update for its notification.
        values.PageEnableAdBlock
                .setKey("setting_ad_filter_level")
                .setValueProvider(new AdFilterLevelValueProvider());
        values.PageEnableSmartReader
                .setKey("setting_smart_reader")
                .setValueProvider(new SmartReaderValueProvider());
        values.PageLayoutStyle
                .setKey("setting_enable_adapt_screen")
                .setValueProvider(new PageLayoutValueProvider());
        values.PageImageQuality
                .setKey("setting_enable_smart_no_image")
                .setValueProvider(new PageImageQualityValueProvider(this));

        // Both proxy switches share one key and the isNetworkFoxyEnabled provider, so they resolve
        // the same way.
        values.NetworkFoxyEnable
                .setKey("setting_webcore_network_proxy")
                .setValueProvider(this::isNetworkFoxyEnabled);
        values.NetworkWifiFoxyEnable
                .setKey("setting_webcore_network_proxy")
                .setValueProvider(this::isNetworkFoxyEnabled);
        values.NetworkFoxyServerAddr.setValueProvider(new NotWifiFoxyAddrProvider());
        values.NetworkWifiFoxyServerAddr.setValueProvider(new WifiFoxyAddrProvider());

        values.UBIMiScreenWidth.setValueProvider(new DeviceWidthValueProvider());
        values.UBIMiScreenHeight.setValueProvider(new ScreenHeightValueProvider());
        values.UBIUtdId.setValueProvider(new UtdIdValueProvider(this));
        // Resolved in two steps. The first call marks the cache and returns an empty string while
        // a background task fetches the utdid. Calls made in between also get the empty string and
        // do not start another fetch.
        values.UBIEnUtdId
                .setValueConditionProvider(new EnUtdIdConditionProvider())
                .setValueProvider(() -> {
                    synchronized (UNetSettings.this) {
                        if (cachedUtdId != null) return cachedUtdId;
                        cachedUtdId = "";
                    }
                    // the utdid is fetched asynchronously; until then an empty value is reported
                    ThreadManager.execute(() -> {
                        String utdid = StatUtils.getUtdid();
                        synchronized (UNetSettings.this) {
                            // An empty or one-character utdid is unusable, so "-" is stored as an
                            // empty string.
                            if (TextUtils.isEmpty(utdid) || utdid.length() == 1) {
                                cachedUtdId = "";
                            } else {
                                cachedUtdId = utdid;
                            }
                        }
                        // The result is pushed with setValue because the call that started the
                        // fetch has already returned.
                        values.UBIEnUtdId.setValue(cachedUtdId);
                    });
                    return cachedUtdId;
                });
        values.UBISn.setValueProvider(new SnValueProvider(UsSPModel.getInstance()));
        values.UBISn2.setKey("UBISn2").setValueProvider(new Sn2ValueProvider());
        values.UBISiLang.setValueProvider(new SiLangValueProvider());
        values.UBIAid
                .setKey("UBIAid")
                .setValueConditionProvider(new AidConditionProvider())
                .setValueProvider(new AidValueProvider());
        values.UBIEnAid
                .setKey("UBIEnAid")
                .setValueConditionProvider(new EnAidConditionProvider())
                .setValueProvider(new EnAidValueProvider());
        values.UBISiBrandId.setValueProvider(new BrandIdValueProvider());
        values.UBISiProfileId.setValueProvider(new ProfileIdValueProvider());
        values.UBISiBuildSeq.setValueProvider(new BuildSeqValueProvider());
        values.UBIDn.setValueProvider(new DnValueProvider(UsSPModel.getInstance()));
        values.UBISiPrd.setValueProvider(new ProductValueProvider());
        values.UBISiBtype.setValueProvider(new BTypeValueProvider())
                .setDefaultValue("UC");
        values.UBISiCh.setValueProvider(new ChannelValueProvider());
        values.UBISiBmode
                .setValueProvider(new BModeValueProvider())
                .setDefaultValue("WWW");
        values.UBISiPver.setValueProvider(new PverValueProvider());
        // Exactly one parameter scheme is wired: either the single xs_param value or the five
        // cp_param values, which all share the cp_param key.
        if (ParamMode.useXsParam()) {
            values.UBIXsParam.setKey("xs_param").setValueProvider(new XsParamValueProvider());
        } else {
            values.UBICpParamIsp.setKey("cp_param").setValueProvider(new CpParamIspValueProvider());
            values.UBICpParamProv.setKey("cp_param").setValueProvider(new CpParamProvValueProvider());
            values.UBICpParamCity.setKey("cp_param").setValueProvider(new CpParamCityValueProvider());
            values.UBICpParamCountry.setKey("cp_param").setValueProvider(new CpParamCountryValueProvider());
            values.UBICpParam.setKey("cp_param").setValueProvider(new CpParamValueProvider());
        }
        // AppConfig's getString serves directly as the provider and receives the setting's key and
        // default.
        values.UBIMiGi
                .setKey("UBIMiGi")
                .setValueProvider(AppConfig.getInstance()::getString);
        values.UBIMiModel.setValueProvider(new ModelValueProvider());

        values.UBIOaid
                .setValueConditionProvider(new OaidConditionProvider())
                .setKey("UBIOaid")
                .setValueProvider(new OaidValueProvider());
        values.UBIOaidCache
                .setValueConditionProvider(new OaidCacheConditionProvider())
                .setValueProvider(new OaidCacheValueProvider());

        // Runtime
        values.PlatformBuildSequence.setValue(SoftInfo.getBuildSeq());
        values.AbTestTag.setValueProvider(new AbTestTagValueProvider());

        // CMS keys
        UnetSettingManager.CmsValues cmsValues = unetSettings.getCmsValues();
        // Every CMS value first gets the shared change listener and the generic lookupValue
        // provider. The providers set after this loop replace that generic one, so the loop has to
        // stay before them.
        for (UnetSettingManager.CmsValue value : cmsValues.getValues()) {
            CMSService.getInstance().addParamConfigListener(value.getKey(), paramConfigListener);
            value.setValueProvider((key, defaultValue) -> lookupValue(key, defaultValue));
        }
        cmsValues.UCDC_HOSTS.setDefaultValue("m.browser.example,portal.search.example,gateway.webcore.example");
        cmsValues.DOH_HOSTS.setDefaultValue("vt.browser.example,s2.images.example,img1.search.example,ims.search.example,cdn.search.example,image.browser.example,g.cdn.example,ppt.browser.example,e.cdn.mybrowser.example,at.cdn.example");
        cmsValues.UNET_MSL_FORCE_HOSTS.setDefaultValue("*.search.example:0,*.browser.example:0,*.mybrowser.example:0");
        // Uses getForcedServerAddr, which prefers a stored preference over the normal lookup.
        cmsValues.UNET_MSL_FORCE_SERVER_ADDR.setValueProvider((key, defaultValue) -> getForcedServerAddr(UNetSettings.this, key, defaultValue));

        /************************* Probe ******************************/

        cmsValues.UNET_PREDICTOR_ENABLE.setValueProvider((key, defaultValue) -> getProbeValue(UNetSettings.this, key, defaultValue));
        // Gated by enablePreconnect and the main process; see getPreconnectUrlsValue.
        cmsValues.UNET_PREDICTOR_PRECONNECT_URLS_ENABLE.setValueProvider((key, defaultValue) -> getPreconnectUrlsValue(UNetSettings.this, key, defaultValue));
        // The default is true only in the main process. Outside it, getProbeValue returns null.
        cmsValues.DOH_PROBE.setDefaultValue(RuntimeSettings.sIsMainProcess).setValueProvider((key, defaultValue) -> getProbeValue(UNetSettings.this, key, defaultValue));
        cmsValues.UCDC_PROBE.setDefaultValue(RuntimeSettings.sIsMainProcess).setValueProvider((key, defaultValue) -> getProbeValue(UNetSettings.this, key, defaultValue));

        /***************************** VSI *****************************/
        cmsValues.UNET_VSIBKRE.setValueProvider((key, defaultValue) -> getVsibkreFlag(UNetSettings.this, key, defaultValue));
        // Always appends the fixed live host. A lookup of "a.example" gives "a.example", a comma
        // and the fixed host, and an empty lookup gives the fixed host alone.
        cmsValues.UNET_VSIBKRH.setValueProvider((key, defaultValue) -> {
            String value = lookupValue(key, defaultValue);
            value = TextUtils.isEmpty(value) ? "" : value + ",";
            return value + "live.browser.example";
        });

        cmsValues.STAT_SAMPLING_WPK_BIDS.setDefaultValue("quark-ai-search:1,quark-ai-search2:1");

        cmsValues.UNET_HTTP_CACHE_NO_VARY_SEARCH_BY_REF_HOSTS.setDefaultValue("office-cdn.browser.example,workspace-cdn.browser.example,scan-assets-cdn.browser.example");
    }

    /**
     * This is the engine state listener. It acts only on INITIALIZING, only when the feature flag
     * allows it and only when the config manager has not disabled local config. It loads
     * unet.config.ini and prefers the copy in the external files directory over the bundled asset.
     */
    public static void loadConfigOnInit(UNetSettings thiz, UnetEngineFactory.EngineState engineState) {
        if (engineState != UnetEngineFactory.EngineState.INITIALIZING) return;
        if (!FeatureFlags.localConfigEnabled) return;
        UNetConfigManager manager = UNetConfigManager.InstanceHolder.instance;
        if (manager.isLocalConfigDisabled()) return;

        InputStream is = null;
        File file = new File(AppContextHolder.getContext().getExternalFilesDir(null), "unet.config.ini");
        // There is one attempt on the asset path. Any error, including a missing asset, leaves
        // config null.
        if (!file.exists()) {
            try {
                is = thiz.context.getAssets().open("unet.config.ini");
                thiz.loadConfigStream(is);
                thiz.configPath = "assets://unet.config.ini";
            } catch (Throwable e) {
                // keep running without a local config
            } finally {
                thiz.closeStream(is);
            }
        } else {
            // The path is recorded before loading, so getConfigPath reports the external file even
            // while parsing keeps failing.
            thiz.configPath = file.getAbsolutePath();
            // retry until the file on the sdcard could be parsed
            do {
                // There is no attempt limit: the loop ends only when config is non-null. Each
                // attempt, including the successful one, is followed by a 500 ms pause.
                FileInputStream ify = null;
                try {
                    ify = new FileInputStream(file);
                    thiz.loadConfigStream(ify);
                } catch (Throwable e) {
                    Log.e("UNetSettings", "initConfigFromSdcard(init:error):" + e);
                } finally {
                    thiz.closeStream(ify);
                }
                try {
                    Thread.sleep(500);
                } catch (Throwable e) {
                    Log.e("UNetSettings", "initConfigFromSdcard(sleep:error):" + e);
                }
            } while (thiz.config == null);
        }
    }

    /**
     * Parses into a fresh IniConfig and assigns it only after load returns, so a parse error
     * leaves the previous config, or null, in place. A null stream throws so that callers count it
     * as a failure.
     */
    private void loadConfigStream(InputStream is) throws IOException {
        if (is == null) {
            throw new IOException("InputStream(error:null)");
        } else {
            IniConfig config = new IniConfig();
            config.load(is);
            this.config = config;
            // Applied right away because the newly loaded ini file may set logLevel.
            UnetManager.getInstance().setLogLevel(getLogLevel());
        }
    }

    private void closeStream(InputStream is) {
        try {
            if (is == null)
                return;
            is.close();
        } catch (Throwable e) {
        }
    }

    public String getConfigPath() {
        // Gives the bare file name while nothing has been loaded.
        return configPath == null ? "unet.config.ini" : configPath;
    }

    /**
     * A level held by UNetConfigManager wins, then logLevel from the ini [unet] section. A missing
     * or unparsable value gives 2: "abc" yields 2 and "4" yields 4.
     */
    public int getLogLevel() {
        UNetConfigManager manager = UNetConfigManager.InstanceHolder.instance;
        if (manager.hasLogLevel())
            return manager.getLogLevel();
        if (hasConfig()) {
            String logLevel = config.getValue("unet", "logLevel");
            if (!TextUtils.isEmpty(logLevel)) {
                try {
                    return Integer.parseInt(logLevel);
                } catch (Throwable e) {
                    return 2;
                }
            }
        }
        return 2;
    }

    /**
     * True if crjz_msl_igcbs resolves to true through lookupValue, with a default of "0".
     * Otherwise the result is the app config switch, which defaults to true.
     */
    public Boolean isNetworkFoxyEnabled() {
        Boolean enableFoxy = UnetSettingCast.ToBoolean(lookupValue("crjz_msl_igcbs", "0"));
        if (enableFoxy!= null && enableFoxy) {
            return true;
        }
        return AppConfig.getInstance().getBoolean("setting_webcore_network_proxy", true);
    }

    public boolean hasConfig() {
        return config != null;
    }

    /**
     * The flag is set before the update, so any read that the update triggers sees preconnect as
     * on.
     */
    public void enablePreconnect() {
        UnetSettingManager.CmsValues cmsValues = UnetSettingManager.getInstance().getCmsValues();
        preconnectEnabled = true;
        cmsValues.UNET_PREDICTOR_PRECONNECT_URLS_ENABLE.update();
    }

    /**
     * An optional second source for lookupValue, set from outside; null skips that step.
     */
    UnetSettingValue.ValueProvider<String> valueProvider;

    public void setValueProvider(UnetSettingValue.ValueProvider<String> valueProvider) {
        this.valueProvider = valueProvider;
    }

    /**
     * Resolves by precedence: the ini [unet] entry first, then the private provider, then CMS once
     * MobilePlatform is initialized, then the CD service, then defaultValue. With no ini file, no
     * provider and CMS giving "1", the result is "1"; if every source is empty, defaultValue is
     * returned.
     */
    private String lookupValue(String key, String defaultValue) {
        String value = null;
        IniConfig config = this.config;
        if (config != null) {
            value = config.getValue("unet", key);
            // Only null moves on, so an empty ini entry is returned as it is.
            if (value != null) {
                return value;
            }
        }
        // private Value
        if (valueProvider != null) value = valueProvider.getValue(key, defaultValue);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        // value from CMS
        if (MobilePlatform.isInitialize()) {
            value = CMSService.getInstance().getParamConfig(key, null);
        }
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        // value from CD
        value = CDParamsService.getInstance().getParamValue(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return defaultValue;
    }

    /**
     * The instance is built the first time getInstance touches this class. JVM class
     * initialization makes that happen exactly once.
     */
    static class InstanceHolder {
        static UNetSettings instance = new UNetSettings();
    }

    /**
     * Returns null, not the default, outside the main process; in the main process it is a plain
     * lookupValue.
     */
    public static String getProbeValue(UNetSettings thiz, String key, String defaultValue) {
        String value = null;
        if (RuntimeSettings.sIsMainProcess) {
            value = thiz.lookupValue(key, defaultValue);
        }
        return value;
    }

    /**
     * A value that casts to true becomes "1", or "0" when UNetConfigManager disables the flag.
     * Anything else, including null, is returned unchanged.
     */
    public static String getVsibkreFlag(UNetSettings thiz, String key, String defaultValue) {
        String value = thiz.lookupValue(key, defaultValue);
        if (Boolean.TRUE.equals(UnetSettingCast.ToBoolean(value))) {
            value = UNetConfigManager.InstanceHolder.instance.isVsibkreDisabled() ? "0" : "1";
        }
        return value;
    }

    public static String getForcedServerAddr(UNetSettings thiz, String key, String defaultValue) {
        // A non-empty stored preference overrides every lookupValue source.
        String value = PreferenceStore.getString("79D4683F52B31C61", "");
        if (TextUtils.isEmpty(value)) {
            // private Value
            value = thiz.lookupValue(key, defaultValue);
        }
        // lookupValue already falls back to defaultValue, so this check matters only when it
        // returns an empty ini entry.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Null unless enablePreconnect has run and this is the main process; otherwise a plain
     * lookupValue.
     */
    public static String getPreconnectUrlsValue(UNetSettings thiz, String key, String defaultValue) {
        String value = null;
        if (thiz.preconnectEnabled && RuntimeSettings.sIsMainProcess) {
            value = thiz.lookupValue(key, defaultValue);
        }
        return value;
    }
}
