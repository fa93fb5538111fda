/*
 * Reads user center settings from CMS, lets a stored app setting override the toolbar menu style,
 * and decides from both whether the toolbar menu tip shows.
 */
package app.usercenter;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.usercenter.cms.HomeUserCenterBannerCmsData;

import fv2.PreferenceStore;

import appconfig.AppConfig;

public class UserCenterHelper {
    private static String toolbarMenuStyle;
 
    public static HomeUserCenterBannerCmsData getBannerData() {
        CMSData<HomeUserCenterBannerCmsData> homePageBanner =
            CMSService.getInstance().getDataConfig("cms_home_user_center_banner", HomeUserCenterBannerCmsData.class);
        // Only the first banner entry is used; no config or an empty list gives null.
        if (homePageBanner != null && homePageBanner.getBizDataList() != null && homePageBanner.getBizDataList().size() != 0) {
            return homePageBanner.getBizDataList().get(0);
        }
        return null;
    }
 
    public static String getToolbarMenuStyle() {
        toolbarMenuStyle =
            CMSService.getInstance().getParamConfig("cms_user_center_enable", "1");
        // For "0" or "1" a non-empty stored style wins, e.g. CMS "1" with stored "0" returns "0";
        // any other CMS value clears the stored style and is returned as is.
        if ("0".equals(toolbarMenuStyle) || "1".equals(toolbarMenuStyle)) {
            String oldSp = AppConfig.getInstance().getString("setting_toolbar_menu_style", "");
            if (!TextUtils.isEmpty(oldSp)) {
                toolbarMenuStyle = oldSp;
            }
        } else {
            AppConfig.getInstance().putString("setting_toolbar_menu_style", "");
        }
        return toolbarMenuStyle;
    }
 
    public static boolean shouldShowMenuTip() {
        // The tip can show only while the menu style is "0"; rule "general" always shows it, and
        // an unknown rule never does.
        if (!"0".equals(getToolbarMenuStyle())) {
            return false;
        }
        HomeUserCenterBannerCmsData bannerData = getBannerData();
        if (bannerData == null) {
            return false;
        }
        String tipRule = bannerData.tip_rule;
        if ("general".equals(tipRule)) {
            return true;
        }
        if ("click".equals(tipRule)) {
            String tipNum = getBannerData().tip_num;
            if (TextUtils.isEmpty(tipNum)) {
                return false;
            }
            // Shows the tip while the stored click count is below tip_num, e.g. 2 clicks against
            // "3" shows it and 3 does not; tip_num must be a decimal integer string, as
            // Integer.parseInt throws NumberFormatException otherwise.
            return PreferenceStore.getInt("home_toolbar_menu_tips_click_num", 0) < Integer.parseInt(tipNum);
        }
        return false;
    }
}
