/*
 * Opens the cloud-drive bookshelf page in the novel SDK. If the SDK is not loaded yet, it only
 * starts a preload and still reports the link as handled, without preparing or opening anything
 * for this link.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.application.novel.framework.router.NovelRouter;
import com.alrivik.feature.novel.sdk.NovelSdkLoader;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import lifecycle.DataMap;

// 打开网盘书架
public class OpenCloudDriveBookHandler implements DeepLinkHandler {

    @Override
    public boolean handle(DeepLink deepLink) {
        if (!NovelSdkLoader.loaded) {
            NovelSdkLoader.preload("1");
            return true;
        }
        CloudDriveBookOpener.prepare(deepLink);
        NovelRouter.openPageWithTitle("clouddrive_book_shelf", new DataMap());
        return true;
    }
}
