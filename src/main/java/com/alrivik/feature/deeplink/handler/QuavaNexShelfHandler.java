/*
 * Opens the book shelf page through the novel router once the novel SDK is loaded. If the SDK is
 * not loaded, it starts a preload and returns without opening the page.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.application.novel.framework.router.NovelRouter;
import com.alrivik.feature.novel.sdk.NovelSdkLoader;
import lifecycle.DataMap;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

public class QuavaNexShelfHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        if (!NovelSdkLoader.loaded) {
            NovelSdkLoader.preload("1");
            return true;
        }
        DalmeRiaHandler.reportVirtualPage(params);
        NovelRouter.openPageWithTitle("clouddrive_book_shelf", new DataMap());
        return true;
    }
}
