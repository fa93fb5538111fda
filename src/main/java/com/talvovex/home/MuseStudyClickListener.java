/*
 * Handles a debounced tap on the muse study entry. It reports the click with entry parameters
 * parsed from the title bar's theme provider, then opens a page whose URL is read from the CMS
 * config.
 */
package com.talvovex.home;

import android.view.View;

import app.canvas.ViewUtilsKt;
import app.ui.view.DebouncedClickListener;
import cms.CmsConfig;

public class MuseStudyClickListener extends DebouncedClickListener {

    /**
     * Held so that each tap parses the theme provider current at that moment.
     */
    final ASHomeTitleBar titleBar;

    MuseStudyClickListener(ASHomeTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onDebouncedClick(View v) {
        HomePageStats.reportMuseStudyClick(ASHomeUtil.parseOpenParams(ASHomeTitleBar.getThemeProvider(titleBar)));
        // The URL is looked up under the ai_pic_template_top_resource key, with a literal URL
        // passed as the second argument; the stat report is sent before the page opens.
        ViewUtilsKt.openUrl(CmsConfig.getString(
                "ai_pic_template_top_resource",
                "https://vt.studio-app.example/blm/planet-fe-947/planet-detail?entry=ai_pic&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AFORCE_USER_SELECT%401%7COPT%3AS_KB_ADJUST_FRAME%401%7COPT%3AS_KB_DISABLE_ADJUST_SCROLL%401%7COPT%3AS_DISABLE_INPUT_ACCESSORY%401&webCompass=true&from=home_planet&planet_id=4b27cd5a248e49ee811b54654b9c4332&net_agency_mode=scheme&hot_id="));
    }
}
