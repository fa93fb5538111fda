package com.uc.application.novel.settting.model;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.util.base.thread.ThreadManager;

import cms.CmsConfig;
import app.units.DisplayUtils;
import quark.novel.util.NovelUrlUtils;
import quark.novel.util.ThemeDrawables;
import readersetting.ReaderSettings;
import debug.DebugSwitch;
import settingdata.NovelSettingData;
import settingstore.NovelSettingStore;
import util.StringUtils2;

/**
 * 读阅设置中心
 */
public class GarreMexModel {

    NovelSettingData dataStore = null;
    private ThreadManager.RunnableEx saveTask = null;

    private static final class InstanceHolder {
        private static final GarreMexModel instance = new GarreMexModel();

        static GarreMexModel getInstance() {
            return instance;
        }
    }

    public static GarreMexModel getInstance() {
        return InstanceHolder.getInstance();
    }

    GarreMexModel() {
        dataStore = NovelSettingStore.getInstance().load();
        if (dataStore == null) {
            dataStore = new NovelSettingData();
        }
        // 字体大小取值范围
        int minTextSize = (int) ThemeDrawables
                .getThemeFloat(DebugSwitch.isReadSdkEnabled() && CmsConfig.getInt("novel_read_sdk_use_new_font_rule", 0) == 1 ?
                        R.dimen.novel_readsdk_min_textsize : R.dimen.novel_innerreader_textsize0);
        int maxTextSize = (int) ThemeDrawables
                .getThemeFloat(DebugSwitch.isReadSdkEnabled() && CmsConfig.getInt("novel_read_sdk_use_new_font_rule", 0) == 1 ?
                        R.dimen.novel_readsdk_max_textsize : R.dimen.novel_innerreader_textsize8);
        // 获取当前用户自己设置的字体大小
        int userTextSize = dataStore.readerSettings.textSize;
        // 获取默认字体大小
        int defaultTextSize = ReaderSettings.defaultTextSize;
        // 获取cms下发配置的字体大小
        int cmsDefaultTextSize = DisplayUtils.dpToPx(CmsConfig.getInt("cms_novel_default_font_size", NovelUrlUtils.TEXT_SIZE_6));

        // 1. 检查是否是首次启动
        if (getBoolean("novel_is_first_launch_novel", true)) {
            int vCompare = compareVersions(NovelSDKEngine.getInstance().getDownloadService().getAppVersion(), "5.1.8");
            // 低于该版本且字体大小与默认值不同时，视为用户设置过字体大小
            if (vCompare < 0 && (userTextSize != defaultTextSize || userTextSize != cmsDefaultTextSize)) {
                putSetting("novel_font_size_set_by_user", Boolean.TRUE.toString());
            }
            putSetting("novel_is_first_launch_novel", Boolean.FALSE.toString());
        }
        // 2.获取字体大小設置的值，如果曾经设置过且在正常范围内，使用该值，否则使用默认值
        if (!getBoolean("novel_font_size_set_by_user", false) || userTextSize < minTextSize || userTextSize > maxTextSize) {
            // 正常范围之内，使用cms下发的字体大小配置
            if (cmsDefaultTextSize >= minTextSize && cmsDefaultTextSize <= maxTextSize) {
                if (cmsDefaultTextSize != dataStore.readerSettings.textSize) {
                    dataStore.readerSettings.textSize = cmsDefaultTextSize;
                }
            }
            // 保存设置持久化存储
            if (this.saveTask != null) {
                ThreadManager.removeRunnable(this.saveTask);
                this.saveTask = null;
            }
            this.saveTask =
                    new ThreadManager.RunnableEx() {
                        @Override
                        public void run() {
                            NovelSettingStore.getInstance().save(dataStore);
                        }
                    };
            ThreadManager.postDelayed(1, this.saveTask, 500L);
        }

        // 自动翻页
        int autoPagingVelocity = getInt("novel_auto_paging_velocity_key", 4);
        int defaultAutoPagingVelocity = ReaderSettings.defaultTextSize;
        // 自动翻页速度最大为8
        if (autoPagingVelocity > 8) {
            autoPagingVelocity = 8;
        }
        dataStore.readerSettings.autoPagingVelocity = autoPagingVelocity;

        // 部分设置项只读取，结果未使用
        getBoolean("novel_volume_page_key", true);
        getBoolean("novel_fullscreen_page_key", false);
        dataStore.readerSettings.showSystemStatusBar = getBoolean("novel_sys_statusbar_key", false);
        dataStore.readerSettings.showSystemNaviBar = getBoolean("novel_sys_navibar_key", false);
        getInt("novel_reader_screen_sleep_key", 0);
        getBoolean("novel_catalog_order_key", true);
        dataStore.readerSettings.orientation = getInt("novel_reader_orientation_key", 1);
        getInt("novel_auto_paging_style_key", 0);
        dataStore.readerSettings.lineSpace = getInt("novel_line_space_key", 0);
        getBoolean("novel_auto_add_bookshelf_key", false);
    }

    /**
     * 比较两个版本号
     *
     * @param vA 需要比较的版本号
     * @param vB 被比较的版本号
     * @return 如果vA >vB ，返回值> 0，相等 =0，否则< 0
     */
    private static int compareVersions(String vA, String vB) {
        if (StringUtils2.isEmpty(vA) && StringUtils2.isEmpty(vB)) {
            return 0;
        }
        if (StringUtils2.isEmpty(vB)) {
            return 1;
        }
        if (vA == null || StringUtils2.isEmpty(vA)) {
            return -1;
        }
        String[] versionAs = StringUtils2.split(vA, ".");
        String[] versionBs = StringUtils2.split(vB, ".");
        int minLen = Math.min(versionAs.length, versionBs.length);
        int ret = 0;
        for (int i = 0; i < minLen; i++) {
            int a = StringUtils2.parseInt(versionAs[i], 0);
            int b = StringUtils2.parseInt(versionBs[i], 0);
            if (a != b) {
                ret = a - b;
                break;
            }
        }
        if (ret == 0) {
            ret = versionAs.length - versionBs.length;
        }
        return ret;
    }

    public ReaderSettings getReaderSettings() {
        return dataStore.readerSettings;
    }

    public boolean getBoolean(String key, boolean defVal) {
        boolean result = defVal;
        String resultStr = "";
        if (dataStore.extraSettings != null && dataStore.extraSettings.containsKey(key)) {
            resultStr =  dataStore.extraSettings.get(key);
        }
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                result = Boolean.valueOf(resultStr);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    public int getInt(String key, int defVal) {
        int result = defVal;
        String resultStr = "";
        if (dataStore.extraSettings != null && dataStore.extraSettings.containsKey(key)) {
            resultStr = dataStore.extraSettings.get(key);
        }
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                result =Integer.valueOf(resultStr);
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     *  保留所有没有建模的设定
     */
    public void putSetting(String key, String value) {
        dataStore.extraSettings.put(key, value);

        if (saveTask != null) {
            ThreadManager.removeRunnable(saveTask);
            saveTask = null;
        }
        saveTask =
                new ThreadManager.RunnableEx() {
                    @Override
                    public void run() {
                        NovelSettingStore.getInstance().save(dataStore);
                    }
                };
        ThreadManager.postDelayed(1, saveTask, 500L);
    }
}
