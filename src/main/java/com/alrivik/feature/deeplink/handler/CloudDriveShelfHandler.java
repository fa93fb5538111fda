/*
 * Opens the novel reader's cloud-drive bookshelf page when the decoded extra JSON has type
 * "cloud_alvania_shelf", after reporting a virtual page view through DalmeRiaHandler.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.application.novel.framework.router.NovelRouter;
import com.alrivik.feature.novel.sdk.NovelSdkLoader;
import com.alrivik.ui.resource.ResourceUtil;
import app.request.AdRequestParams;
import app.request.LottieToasts;
import app.deeplink.DeepLinkHandler;
import app.request.RequestMatcher;
import lifecycle.DataMap;

import java.net.URLDecoder;

import org.json.JSONObject;

public class CloudDriveShelfHandler implements DeepLinkHandler {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        // When the reader SDK is not loaded yet, this starts a preload tagged "3" and returns
        // true, so the link is consumed without opening anything.
        if (!NovelSdkLoader.loaded) {
            NovelSdkLoader.preload("3");
            //阅读SDK未加载
            return true;
        }
        String type = "";
        try {
            // A missing or undecodable extra leaves type empty, which fails the check below. The
            // method then returns false, so other handlers may try the link.
            type = new JSONObject(URLDecoder.decode(adRequestParams.getExtra(), "UTF-8")).optString("type");
        } catch (Exception ignored) {
        }
        if (!TextUtils.equals(type, "cloud_alvania_shelf")) {
            return false;
        }
        // The stat and the toast come after the type check, only for the shelf that opens.
        DalmeRiaHandler.reportVirtualPage(adRequestParams);
        if (adRequestParams.isEnabled()) {
            LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        NovelRouter.openPageWithTitle("clouddrive_book_shelf", new DataMap());
        return true;
    }

}
