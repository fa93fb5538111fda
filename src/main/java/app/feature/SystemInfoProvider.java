/*
 * Answers the novel settings provider's queries for app version, build info and utdid by
 * delegating to the ScreenHelper and AppInfo singletons, adding no caching or formatting of its
 * own.
 */
package app.feature;

import com.alrivik.base.system.ScreenHelper;

import novel.NovelSettingsProvider;

public class SystemInfoProvider implements NovelSettingsProvider {

    @Override
    public String getAppVersion() {
        ScreenHelper screenHelper = ScreenHelper.INSTANCE;
        String versionName = screenHelper.getVersionName();
        return versionName;
    }

    @Override
    public String getBuildInfo() {
        return appinfo.AppInfo.getInstance().getBuildInfo();
    }

    @Override
    public String getUtdid() {
        ScreenHelper screenHelper = ScreenHelper.INSTANCE;
        String utdid = screenHelper.getUtdid();
        return utdid;
    }
}
