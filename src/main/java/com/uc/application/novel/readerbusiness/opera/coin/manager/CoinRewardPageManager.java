/*
 * Opens the reward page for a given entry point, after blocking repeated taps and requiring login.
 * openRewardPage drops calls that come too close together and sends a logged-out user to the
 * account login, re-entering itself when login succeeds. It then builds the URL with
 * buildRewardPageUrl and hands it to the VIP service. buildRewardPageUrl starts from a
 * CMS-configured address, swaps in a test address for some network environment values, and appends
 * the entry as a query parameter.
 */
package com.uc.application.novel.readerbusiness.opera.coin.manager;

import android.content.Context;
import android.text.TextUtils;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.uc.application.novel.adapter.NovelSDKEngine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import cms.CmsConfig;

import locator.ServiceLocator;

public class CoinRewardPageManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenRewardPageEntry {
    }

    /**
     * Time of the last accepted call. It is static, so it is shared by every caller, and any call
     * within 500 ms of it is dropped.
     */
    private static long lastClickTime = 0L;

    /**
     * 根据入口打开奖励页面
     *
     * @param entry 入口，详见 {@link OpenRewardPageEntry}
     */
    public static void openRewardPage(Context context, @OpenRewardPageEntry String entry) {
        // 防止短时间重复点击
        if (System.currentTimeMillis() - lastClickTime <= 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // 未登录时，弹出登录框
        if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            // A result code of 0 retries the same call with the original entry, and any other code
            // ends here. The retry passes the same 500 ms check, so it is dropped if it comes
            // within 500 ms of the first call.
            ServiceLocator.get(AccountManagerApi.class).login(context, "coin_reward", new AccountManagerApi.ResultCallback() {
                @Override
                public void onResult(int resultCode) {
                    if (resultCode == 0) {
                        openRewardPage(context, entry);
                    }
                }
            });
            return;
        }

        String url = buildRewardPageUrl(entry);

        if (!TextUtils.isEmpty(url)) {
            // Only a non-empty URL is passed on. buildRewardPageUrl always returns at least the
            // entry suffix.
            NovelSDKEngine.getInstance().getVipService().setFlag(url, true);
        }
    }

    public static String buildRewardPageUrl(@OpenRewardPageEntry String entry) {
        String baseUrl = CmsConfig.getString("cms_novel_welfare_center_page_url", "https://welfare.example/apps/welfare_center/routes/home?webCompass=true&from_channel=novel");
        String urlParam = "";

        int envType = NovelSDKEngine.getInstance().getNetworkService().getValue();

        // Environment values 2 and 3 select the test address carrying env=pre, and 0 selects the
        // test address without it. Any other value keeps the CMS address.
        switch (envType) {
            case 2:
            case 3:
                urlParam = "https://welfare.example/apps/welfare_center_test/routes/home?webCompass=true&from_channel=novel&env=pre";
                break;
            case 0:
                urlParam = "https://welfare.example/apps/welfare_center_test/routes/home?webCompass=true&from_channel=novel";
                break;
        }

        if (!TextUtils.isEmpty(urlParam)) {
            baseUrl = urlParam;
        }

        // The entry is appended as it is, with no encoding, and the base is assumed to already
        // have a query string. For the entry "store_pop" the result ends in "&entry=store_pop".
        baseUrl += "&entry=" + entry;

        return baseUrl;
    }
}
