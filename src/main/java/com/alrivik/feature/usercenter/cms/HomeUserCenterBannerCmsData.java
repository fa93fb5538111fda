package com.alrivik.feature.usercenter.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry of "cms_home_user_center_banner": the user-center banner of the home toolbar menu and
 * when its tip shows ("general": always; "click": while the menu was clicked fewer than tip_num
 * times).
 */
@Keep
public class HomeUserCenterBannerCmsData extends BaseCMSBizData {

    public String tip_rule;

    public String tip_num;
}
