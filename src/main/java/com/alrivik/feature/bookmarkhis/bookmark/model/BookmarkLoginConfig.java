/*
 * Lazily loaded singleton that supplies the CMS settings for the bookmark login prompt and banner,
 * and counts how often the prompt has been shown. The config is read once from the CMS store under
 * "cms_bookmark_login_banner_config", keeping only the first entry, and onMultiDataChanged can
 * later replace it. Every getter calls ensureConfigLoaded first and falls back to false or a
 * default resource string while no config exists. The shown count is stored as "<time
 * key>_<count>" and is read back only while the stored time key matches the current one, so the
 * count resets each time the key changes.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.ui.resource.ResourceHelper;
import com.ucweb.common.util.SystemUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import fv2.KeyValueStore;

public class BookmarkLoginConfig implements MultiDataConfigListener<BookmarkLoginCmsData> {

    /**
     * Volatile so that a config swapped in by onMultiDataChanged becomes visible to getter threads
     * without taking the lock.
     */
    private volatile BookmarkLoginCmsData loginConfig;
    /**
     * Guarded by the synchronized ensureConfigLoaded; once set it is never cleared, so the CMS
     * store is queried at most once.
     */
    private boolean configLoaded = false;

    private BookmarkLoginConfig() {
    }

    private static class InstanceHolder {
        static BookmarkLoginConfig instance = new BookmarkLoginConfig();
    }

    public static BookmarkLoginConfig getInstance() {
        return InstanceHolder.instance;
    }

    // 值格式：时间key_次数
    private static final String KEY_DAILY_ADD_BM_COUNT = "202A1961437CD319";

    /**
     * Read with getInt in isWithinDailyLimit as the overall number of shows; this class never
     * writes it.
     */
    private static final String KEY_TOTAL_ADD_BM_COUNT = "BFB3CE2002DFF19F";

    /**
     * The key has hour precision (yyyyMMddHH), so the "today" count actually covers the current
     * clock hour. If formatting throws, the number of whole days since the epoch is used instead.
     */
    private String getDateHourKey() {
        String dateHourStr;
        try {
            DateFormat df = SystemUtil.getDateFormat("yyyyMMddHH");
            dateHourStr = df.format(new Date());
        } catch (Exception e) {
            long time = System.currentTimeMillis();
            long timeDay = time / 1000L / 60L / 60L / 24L;
            dateHourStr = timeDay + "";
        }
        return dateHourStr;
    }

    /**
     * Returns 0 when nothing is stored, when the stored value is for another time key, or when the
     * part after the separator fails to parse.
     */
    private int getTodayShownCount() {
        int todayShownCount = 0;
        String dailyCount = KeyValueStore.getString(KEY_DAILY_ADD_BM_COUNT, "");
        String dateHourStr = getDateHourKey();
        // The stored value must contain the current key and be longer than the key plus the
        // underscore. For a ten-character key, the value is those ten characters, then '_', then
        // "3"; substring(11) yields "3", which parses to 3.
        if (!TextUtils.isEmpty(dailyCount) && dailyCount.contains(dateHourStr)
                && dailyCount.length() > dateHourStr.length() + 1) {
            try {
                String countInString = dailyCount.substring(dateHourStr.length() + 1);
                todayShownCount = Integer.parseInt(countInString);
            } catch (Exception e) {
                e.getStackTrace();
            }

        }
        return todayShownCount;
    }

    /**
     * Overwrites any value stored under an older key, so the first show after the key changes
     * stores a count of 1.
     */
    public void recordShown() {
        int todayShownCount = getTodayShownCount();
        //update count for today
        todayShownCount++;
        String todayData = getDateHourKey() + "_" + todayShownCount;
        KeyValueStore.putString(KEY_DAILY_ADD_BM_COUNT, todayData);
    }

    /**
     * 判断当天登录banner是否小于最多显示次数
     */
    public boolean isWithinDailyLimit() {
        ensureConfigLoaded();
        if (loginConfig == null) {
            return false;
        }
        // A missing limit is treated as "0", which makes its comparison false for any non-negative
        // stored count, so the banner is reported as over its limit. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        String dailyCountConfig = loginConfig.totalTimes == null ? "0" : loginConfig.totalTimes;
        String todayCountConfig =
                loginConfig.timesPerDay == null ? "0" : loginConfig.timesPerDay;
        // Both limits must hold: the overall count is below totalTimes, and the count for the
        // current time key is below timesPerDay. For example, timesPerDay "2" with one recorded
        // show gives 2 > 1, which is true.
        return Integer.parseInt(dailyCountConfig) > KeyValueStore.getInt(KEY_TOTAL_ADD_BM_COUNT, 0)
                && Integer.parseInt(todayCountConfig) > getTodayShownCount();
    }

    /**
     * 添加书签登录是否打开
     *
     * @return true打开，false关闭
     */
    public boolean isAddBookmarkLoginSwitchOn() {
        ensureConfigLoaded();
        if (loginConfig == null) {
            return false;
        }
        return TextUtils.equals(loginConfig.addBookmarkLoginSwitch, "1");
    }

    public boolean isBannerSwitchOn() {
        ensureConfigLoaded();
        if (loginConfig == null) {
            return false;
        }
        return TextUtils.equals(loginConfig.bannerSwitch, "1");
    }

    public String getBannerSubTitle() {
        ensureConfigLoaded();
        if (loginConfig == null) {
            return ResourceHelper.getString(R.string.bookmark_banner_default_sub_title);
        }
        // The resource default is used only when no config was loaded; a loaded config returns its
        // field as it is, even if that field is null or empty.
        return loginConfig.bannerSubTitle;
    }

    public String getBannerTitle() {
        ensureConfigLoaded();
        if (loginConfig == null) {
            return ResourceHelper.getString(R.string.bookmark_banner_default_title);
        }
        return loginConfig.bannerTitle;
    }

    /**
     * 书签登录是否打开
     *
     * @return true打开，false关闭
     */
    public boolean isBookmarkLoginSwitchOn() {
        ensureConfigLoaded();
        if (loginConfig == null) {
            return false;
        }
        return TextUtils.equals(loginConfig.bookmarkLoginSwitch, "1");
    }

    /**
     * The flag is set before the fetch, so a null result or an empty list is not retried later;
     * the getters then fall back to defaults until onMultiDataChanged supplies data.
     */
    public synchronized void ensureConfigLoaded() {
        if (!configLoaded) {
            configLoaded = true;
            CMSData<BookmarkLoginCmsData> cmsData =
                    CMSService.getInstance().getMultiDataConfig("cms_bookmark_login_banner_config", BookmarkLoginCmsData.class);
            if (cmsData != null) {
                List<BookmarkLoginCmsData> data = cmsData.getBizDataList();
                if (data != null && data.size() > 0) {
                    loginConfig = data.get(0);
                }
            }
        }
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<BookmarkLoginCmsData> cmsMultiData, boolean b) {
        // A null push, or one with an empty list, keeps the config already held.
        if (cmsMultiData == null) {
            return;
        }
        List<BookmarkLoginCmsData> bizDataList = cmsMultiData.getBizDataList();
        if (bizDataList != null && bizDataList.size() > 0) {
            loginConfig = bizDataList.get(0);
        }
    }
}
