/*
 * Supplies the bookstore's top-tab list and an on/off switch from a remote CMS configuration,
 * falling back to built-in values when none has arrived. A lazily created singleton does a
 * one-time load on the first call to either getter: it reads whatever config the CMS service
 * already holds, then registers itself as a listener. Later pushes replace the stored data through
 * onMultiDataChanged. Both getters read the same shared field, so their answers change once CMS
 * data appears.
 */
package com.alrivik.feature.readingcenter.novel.bookstore.config.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookstoreTabCmsModel implements MultiDataConfigListener<BookstoreTabCmsData> {
    /**
     * Built-in list of eight tabs, returned by getConfigList while no CMS data is held. Some
     * entries point at web page URLs and others at native keys such as native_male.
     */
    private List<BookstoreTabCmsData.Config> defaultConfigs = new ArrayList<BookstoreTabCmsData.Config>() {
        {
            add(new BookstoreTabCmsData.Config("推荐", "", "mixreco", "1", 0,
                    "https://b.novelhub.example/apps/qknovel_recommendtab/routes/home?uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckposxs&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&from=AppBookstoreTab",
                    String.valueOf(3), false));
            add(new BookstoreTabCmsData.Config("小说", "", "novelreco", "7", 0,
                    "https://b.novelhub.example/apps/qknovel_noveltab/routes/home?uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckposxs&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Afalse&webCompass=true&from=AppBookstoreTab",
                    String.valueOf(3), true));
            add(new BookstoreTabCmsData.Config("刷短剧", "", "shuaduanju", "12", 1,
                    "https://b.novelhub.example/apps/l1N34t3GE/routes/feed?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401&uc_param_str=dnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true&from=AppBookstoreTab",
                    String.valueOf(1), false));
            add(new BookstoreTabCmsData.Config("男生", "", "native_male", "2", 1, "native_male", String.valueOf(0), false));
            add(new BookstoreTabCmsData.Config("女生", "", "native_female", "3", 1, "native_female", String.valueOf(0), false));
            add(new BookstoreTabCmsData.Config("找短剧", "", "zhaoduanju", "11", 0,
                    "https://b.novelhub.example/apps/l1N34t3GE/routes/channel?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%401%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401&uc_param_str=dnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true&from=AppBookstoreTab",
                    String.valueOf(2), false));
            add(new BookstoreTabCmsData.Config("会员", "", "huiyuan", "6", 0,
                    "https://render-web.bookvip.example/render/app-bookstore/page/new_vip/?isQuarkNovel=1&uc_param_str=utkpfrve&from=AppBookstoreTab",
                    String.valueOf(0), false));
            add(new BookstoreTabCmsData.Config("出版", "", "chuban", "5", 1, "native_publish", String.valueOf(0), false));
        }
    };

    /**
     * Guards loadCmsData so the fetch and the listener registration happen at most once per
     * process.
     */
    private AtomicBoolean loadStarted = new AtomicBoolean(false);
    /**
     * Holds the first entry of the latest non-empty CMS data list. It stays null until one
     * arrives, which switches both getters to their defaults.
     */
    private BookstoreTabCmsData cmsData = null;

    /**
     * The holder class is loaded only on first access, so the instance is created lazily on that
     * call.
     */
    public static BookstoreTabCmsModel getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static BookstoreTabCmsModel instance = new BookstoreTabCmsModel();
    }

    private BookstoreTabCmsModel() {
    }

    private void loadCmsData() {
        // Only the first caller flips false to true and continues. Every later call returns here,
        // even if the first read found nothing, so later data can only come through the listener.
        if (!loadStarted.compareAndSet(false, true)) {
            return;
        }
        CMSData<BookstoreTabCmsData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_novel_bookstore_top_tab_config", BookstoreTabCmsData.class);
        // A null result, a null list or an empty list leaves cmsData unchanged, so the defaults
        // stay in effect.
        if (multiDataConfig != null && multiDataConfig.getBizDataList() != null && !multiDataConfig.getBizDataList().isEmpty()) {
            cmsData = multiDataConfig.getBizDataList().get(0);
        }
        // Registering after the direct read lets later config changes replace the value read here.
        CMSService.getInstance().addMultiDataConfigListener("cms_novel_bookstore_top_tab_config", true, this);
    }

    /**
     * Triggers the one-time load, then prefers the CMS tab list over defaultConfigs whenever CMS
     * data is present.
     */
    public List<BookstoreTabCmsData.Config> getConfigList() {
        loadCmsData();
        ULog.i("BookstoreTabCmsModel", "getCmsBookstoreTabConfigList mData = " + cmsData);
        if (cmsData != null) {
            return cmsData.config;
        }
        return defaultConfigs;
    }

    public boolean isSwitchOn() {
        loadCmsData();
        ULog.i("BookstoreTabCmsModel", "getCmsBookstoreTabSwitch mData = " + cmsData);
        if (cmsData != null) {
            return cmsData.switchOn;
        }
        // With no CMS data the switch counts as on.
        return true;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<BookstoreTabCmsData> multiData, boolean isFromCache) {
        // Only the first element of a non-empty list is kept. Empty or null pushes keep the
        // previous data, and isFromCache is not checked.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            cmsData = multiData.getBizDataList().get(0);
        }
    }

}
