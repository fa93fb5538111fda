package com.alrivik.feature.mainmenu.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS config "cms_menu_title_config": the title and subtitle shown at the top of the menu drawer.
 */
@Keep
public class MenuTitleCmsData extends BaseCMSBizData {

    public String menuTitle;

    public String menuSubTitle;
}
