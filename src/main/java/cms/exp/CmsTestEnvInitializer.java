/*
 * Clears CMS data and related local settings, but only when the package name ends in "exp" and
 * AppStatusHelper reports status 2. It first points the shared CMS context at the given
 * application under a lock. It then deletes the CMS file store, resets the prefs helper, empties
 * the in-memory CMS cache and resumes config notifications. After checking the same two conditions
 * again, it force-clears CMS data, empties every preference file in preferenceNames, turns off the
 * CMS test-environment flag, and writes release-dependent and fixed values back into several
 * stored settings.
 */
package cms.exp;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.encrypt.EncryptModel;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.core.CMSInitializer;
import com.uc.sdk.cms.core.ConfigNotifier;
import com.uc.sdk.cms.model.store.CMSFileStore;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.model.SettingFlags;

import app.context.ApplicationContextHolder;
import appconfig.AppConfig;
import appcontext.AppContextHolder;
import appstatus.AppStatusHelper;
import cmsstate.CmsStateManager;
import app.cms3.FileUtils;
import app.cms3.PrefsUtils;
import fv2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 exp 包且状态为 2 时，清理 CMS 测试环境留下的数据
 */
public class CmsTestEnvInitializer {
    /**
     * Names of SharedPreferences files whose entries are all removed by resetExpEnvironment; the
     * static block registers a single name.
     */
    static final List<String> preferenceNames = new ArrayList<>();

    static {
        preferenceNames.add("sgi_config");
    }

    public static void resetExpEnvironment(final Application application) {
        if (!AppContextHolder.getContext().getPackageName().endsWith("exp")) {
            return;
        }

        if (AppStatusHelper.getStatus() != 2) {
            //只有包名以 exp 结尾并且状态为 2 时才执行，否则啥都不让执行
            return;
        }

        // The context swap locks on the CMSInitializer class object, so it is serialized with any
        // other code that synchronizes on that class.
        synchronized (CMSInitializer.class) {
            //尝试修改cms所使用的context
            ApplicationContextHolder.getInstance().setContext(application);
        }
        //clear cache of cms
        FileUtils.deleteFile(CMSFileStore.getStoreDir());
        PrefsUtils.reset();
        CMSDataCacheManager.getInstance().clearAll();
        ConfigNotifier.getInstance().resumeAll();

        if (!AppContextHolder.getContext().getPackageName().endsWith("exp")) {
            return;
        }

        if (AppStatusHelper.getStatus() != 2) {
            //只有包名以 exp 结尾并且状态为 2 时才执行，否则啥都不让执行
            return;
        }

        //尝试清理CMS数据
        CMSService.getInstance().forceClearAllCMSData();
        CmsStateManager.getInstance().setCleared(false);

        //清理本地缓存
        for (String name : preferenceNames) {
            // Each file is cleared in its own try block, so an exception on one name is swallowed
            // and the loop goes on to the next.
            try {
                SharedPreferences preferences = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getContext(), name);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                // apply() updates the in-memory map at once and writes to disk in the background,
                // so the method does not wait for disk I/O.
                editor.apply();
            } catch (Exception ignore) {
            }
        }

        // 确保 CMSInitManager 已创建
        CMSInitManager.getInstance();

        //关闭 CMS 测试环境标记
        SettingFlags.setBoolean("cms_framework_is_test_env", false);

        // The dev-release flag is read here and again on the next lines, so the stored boolean and
        // the EncryptModel setting get the same value.
        boolean defaultOnlineUtdId = ReleaseConfig.isDevRelease();
        AppConfig.getInstance().setValue("UBIEnUtdId", null);
        PreferenceStore.putBoolean("0461E49002186CE8389B5E2B95A067DB", defaultOnlineUtdId);
        EncryptModel.getInstance().setDevRelease(ReleaseConfig.isDevRelease());

        PreferenceStore.putBoolean("EF2BFC8A6FFD791E81AD1C7537165BC5", false);

        String feedbackTestToken = "";
        if (TextUtils.isEmpty(feedbackTestToken)) {
            PreferenceStore.putString("79D4683F52B31C61", "");
        }
    }
}
