/*
 * Builds and installs user agent strings for the web core. getUserAgent fills the web core's
 * template from version, language and build data. setDefaultUserAgents pushes provider-made agents
 * into the UserAgentFeature under fixed keys. The constructor checks that the web core is already
 * initialized.
 */
package useragent.device;

import android.os.Build;
import android.text.TextUtils;

import com.uc.nezha.feature.useragent.UserAgentFeature;
import com.alrivik.config.LanguageUtil;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.useragent.UaProviderImpl;
import com.alrivik.webcore.WebCoreManager;
import com.alrivik.webcore.WebUserAgent;

import logging.Logger2;
import app.features.FeatureRegistry;
import util.StringUtils2;

public class UserAgentManager {
    private UaProvider provider;

    public UserAgentManager(UaProvider uaProvider) {
        Logger2.check(WebCoreManager.getInstance().isInitialized());
        this.provider = uaProvider;
    }

    // Fills the placeholders of the web core's user agent template.
    public String getUserAgent() {
        String str = WebUserAgent.getTemplate();
        try {
            // An empty template yields null rather than an empty string.
            if (TextUtils.isEmpty(str)) {
                str = null;
            } else {
                String versionName = SoftInfo.getVersionName();
                String languageTag = LanguageUtil.getLanguageTag();
                if (StringUtils2.isEmpty(languageTag)) {
                    languageTag = "zh-CN";
                }
                // Example: MODEL X1 and ID AB12 give "X1 Build/AB12", and RELEASE 13 gives
                // "Android 13".
                String deviceName = Build.MODEL + " Build/" + Build.ID;
                String str3 = "Android " + Build.VERSION.RELEASE;
                // str is assigned only after all four replacements succeed, so a failure partway,
                // such as a null version name that String.replace rejects, leaves the template
                // unfilled.
                str = str.replace("$version_uc_platform$", versionName).replace("$os_version$", str3).replace("$lang$", languageTag).replace("$devicename$", deviceName);
            }
        } catch (Exception unused) {
            // keeps the unfilled template
        }
        return str;
    }

    public void setDefaultUserAgents() {
        UaProvider uaProvider = this.provider;
        Logger2.checkNotNull(uaProvider);
        if (uaProvider != null) {
            // Provider codes 1 to 3 fill the three Mobile keys; the provider must be a
            // UaProviderImpl, or the cast throws.
            setUserAgent("MobileUADefault", ((UaProviderImpl) uaProvider).getUserAgent(1));
            setUserAgent("MobileUAChrome", ((UaProviderImpl) uaProvider).getUserAgent(2));
            setUserAgent("MobileUAIphone", ((UaProviderImpl) uaProvider).getUserAgent(3));
            setUserAgent("XUCBrowserUA", "dv(HTC 802t);pr(UCBrowser/10.2.0.535);ov(Android 5.0.2);ss(360*640);pi(1080*1920);bt(UC);pm(1);bv(1);nm(0);im(0);sr(0);nt(2);");
        }
    }

    public void setUserAgent(String str, String str2) {
        // Without a registered UserAgentFeature, the call is skipped silently.
        if (FeatureRegistry.get(UserAgentFeature.class) != null) {
            FeatureRegistry.get(UserAgentFeature.class).setUserAgent(str, str2);
        }
    }
}
