package com.alrivik.feature.searchpage.main;

import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;

/**
 * The stat page of the search page, made current when the rich search input takes focus. Same
 * page name and spm as the search page window.
 */
public final class BubbleShowRunnable {

    public static final PageInfo PAGE_INFO = new PageInfo() {
        @Override
        public String getPageName() {
            return "Page_home_search";
        }

        @Override
        public String getSpm() {
            return StrUtil.stringOf("8995277");
        }
    };

    private BubbleShowRunnable() {
    }
}
