/*
 * Supplies the search page's video-template list from the CMS config "ai_video_template", falling
 * back to three built-in templates when no module or template list is available. The first
 * getTemplates call reads the config once through loadConfig, keeps the first non-null module and
 * the image-pack path, and registers for pushes handled by onMultiDataChanged. getTemplates copies
 * all CMS templates, lets jumpUrl replace linkUrl, merges copies of MivoViaConfig's templates,
 * weight-sorts the result and may append an explore-more item.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MivoViaTemplateManager implements MultiDataConfigListener<MivoViaTempModuleData> {
    /**
     * Set by the first loadConfig call so the config is read directly only once.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private MivoViaTempModuleData moduleData;
    private String imagePackPath;

    public static MivoViaTemplateManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The body runs at most once; a missing or empty config on the first read is not retried here,
     * and the listener added at the end supplies later values.
     */
    private synchronized void loadConfig() {
        if (!loaded.compareAndSet(false, true)) return;
        CMSMultiData<MivoViaTempModuleData> multiData = CMSService.getInstance().getMultiDataConfig("ai_video_template", MivoViaTempModuleData.class);
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            for (MivoViaTempModuleData mivoViaTempModuleData : multiData.getBizDataList()) {
                // No status check here: the first non-null module is taken whatever its state.
                if (mivoViaTempModuleData != null) {
                    this.moduleData = mivoViaTempModuleData;
                    break;
                }
            }
            this.imagePackPath = multiData.getImagePackSavePath();
        }
        CMSService.getInstance().addMultiDataConfigListener("ai_video_template", MivoViaTempModuleData.class, false, this);
    }

    /**
     * Does not trigger loadConfig, so it is null until getTemplates or a push has set it.
     */
    public String getImagePackPath() {
        return imagePackPath;
    }

    public List<MivoViaTemplateData> getTemplates() {
        loadConfig();
        if (moduleData == null || CollectionUtils.isEmpty(moduleData.templateList)) {
            // CMS 没有模版配置的时候，使用内置模版
            return getDefaultTemplates();
        }
        // 从cms配置获取模版，并排序
        Collections.sort(moduleData.templateList, new MivoViaTemplateWeightComparator());
        // No limit is applied; the count is the whole list, so base is a full copy of the sorted
        // list.
        int duplicateCount = moduleData.templateList.size();
        ArrayList<MivoViaTemplateData> base = new ArrayList<>(moduleData.templateList.subList(0, duplicateCount));
        if (!CollectionUtils.isEmpty(base)) {
            for (MivoViaTemplateData data : base) {
                if (data != null && !TextUtils.isEmpty(data.jumpUrl)) {
                    // base copies the list but not its elements, so this write also changes the
                    // objects held in moduleData.templateList; repeating it on later calls gives
                    // the same result.
                    data.linkUrl = data.jumpUrl;
                }
            }
        }
        List<MivoViaTemplateData> mellaZoOperaTemplateData = MivoViaConfig.getInstance().getTemplateList();
        if (!CollectionUtils.isEmpty(mellaZoOperaTemplateData)) {
            for (MivoViaTemplateData operaTemplateData : mellaZoOperaTemplateData) {
                if (operaTemplateData != null) {
                    // Copied into new objects so the MivoViaConfig entries are not changed. Fields
                    // not copied here, such as prompt, stay at their defaults.
                    MivoViaTemplateData mivoViaTemplateData = new MivoViaTemplateData();
                    mivoViaTemplateData.templateId = operaTemplateData.templateId;
                    mivoViaTemplateData.staticImage = operaTemplateData.staticImage;
                    mivoViaTemplateData.staticImagePath = operaTemplateData.staticImagePath;
                    mivoViaTemplateData.dynamicImage = operaTemplateData.dynamicImage;
                    mivoViaTemplateData.headFrameImage = operaTemplateData.headFrameImage;
                    mivoViaTemplateData.tailFrameImage = operaTemplateData.tailFrameImage;
                    mivoViaTemplateData.linkUrl = operaTemplateData.linkUrl;
                    // A non-empty jumpUrl wins over linkUrl, the same rule applied to the CMS
                    // entries above.
                    if (!TextUtils.isEmpty(operaTemplateData.jumpUrl)) {
                        mivoViaTemplateData.linkUrl = operaTemplateData.jumpUrl;
                    }
                    mivoViaTemplateData.templateWeight = operaTemplateData.templateWeight;
                    base.add(mivoViaTemplateData);
                }
            }
        }

        // Sorts CMS and operational templates together by weight; the explore-more item is
        // appended afterwards, so it stays last.
        Collections.sort(base, new MivoViaTemplateWeightComparator());

        if (!TextUtils.isEmpty(MivoViaConfig.getInstance().getExploreMoreUrlOrNull())) {
            // Added only when the explore-more URL is non-empty; the item holds just the static
            // image and the isMoreItem flag.
            MivoViaTemplateData mivoViaTemplateData = new MivoViaTemplateData();
            mivoViaTemplateData.staticImage = MivoViaConfig.getInstance().getExploreMoreImg();
            mivoViaTemplateData.isMoreItem = true;
            base.add(mivoViaTemplateData);
        }
        return base;
    }

    /**
     * Returns a new list of three templates with size "4:3", bgm "autoBgm" and polish
     * "disableAutoPolish"; unlike the CMS path, no explore-more item is added.
     */
    private List<MivoViaTemplateData> getDefaultTemplates() {
        List<MivoViaTemplateData> list = new ArrayList<>();

        MivoViaTemplateData mellaZoTemplateDataOne = new MivoViaTemplateData();
        mellaZoTemplateDataOne.templateId = "video_default_1";
        mellaZoTemplateDataOne.prompt = "\u4e1c\u65b9\u795e\u5973\u4f2b\u7acb\u661f\u8fb0\u95f4\uff0c\u53cc\u81c2\u53e0\u5408\u9759\u60ac\u5149\u7403\uff0c\u968f\u540e\u8212\u5c55\u65cb\u52a8\uff0c\u5149\u7403\u8ff8\u53d1\u70b9\u4eae\u661f\u57df\uff0c\u98d8\u5e26\u6380\u52a8\u52fe\u52d2\u5f27\u7ebf\u98de\u65cb\uff1b\u4e2d\u6bb5\u7a7a\u95f4\u626d\u66f2\u5d29\u88c2\uff0c\u4e1d\u5e26\u7ffb\u6d8c\uff0c\u795e\u5973\u6602\u9996\u4e3e\u81c2\u8212\u5c55\u53cc\u8896\uff0c\u670d\u9970\u56fe\u817e\u663e\u73b0\u53d8\u5e7b\uff0c\u5149\u7403\u5e7b\u5316\u6210\u661f\u73af\u6269\u6563\uff1b\u7ed3\u5c3e\u6536\u52bf\u5b9a\u683c\uff0c\u56db\u5468\u7c92\u5b50\u51dd\u6ede\u3002";
        mellaZoTemplateDataOne.sizeId = "4:3";
        mellaZoTemplateDataOne.bgmId = "autoBgm";
        mellaZoTemplateDataOne.polishId = "disableAutoPolish";
        mellaZoTemplateDataOne.localIconPath = "search_page_ai_video_template_static_one.jpg";
        list.add(mellaZoTemplateDataOne);

        MivoViaTemplateData mellaZoTemplateDataTwo = new MivoViaTemplateData();
        mellaZoTemplateDataTwo.templateId = "video_default_2";
        mellaZoTemplateDataTwo.prompt = "\u4e00\u5bf9\u732b\u54aa\u60c5\u4fa3\u5728\u53a8\u623f\u5fd9\u788c\uff0c\u4e00\u732b\u6234\u53a8\u5e08\u5e3d\u7092\u83dc\uff0c\u4e00\u732b\u7ec6\u817b\u6446\u9910\u5177\u3002\u955c\u5934\u5168\u666f\u5230\u7279\u5199\uff0c\u4e30\u5bcc\u8272\u5f69\u3002";
        mellaZoTemplateDataTwo.sizeId = "4:3";
        mellaZoTemplateDataTwo.bgmId = "autoBgm";
        mellaZoTemplateDataTwo.polishId = "disableAutoPolish";
        mellaZoTemplateDataTwo.localIconPath = "search_page_ai_video_template_static_two.jpg";
        list.add(mellaZoTemplateDataTwo);

        MivoViaTemplateData mellaZoTemplateDataThree = new MivoViaTemplateData();
        mellaZoTemplateDataThree.templateId = "video_default_3";
        mellaZoTemplateDataThree.prompt = "\u5fae\u89c2\u6444\u5f71\uff0c\u5fae\u578b\u4e16\u754c\u91cc\uff0c\u67092\u4e2a\u5c0f\u4eba\u5728\u6d77\u4e0a\u5212\u8239\uff0c\u8239\u662f\u7528\u9e21\u86cb\u58f3\u505a\u7684\uff0c\u903c\u771f\u7684\u7ec6\u8282\uff0c\u7535\u5f71\u7167\u660e\uff0c\u6d77\u4e0a\u6c34\u82b1\u56db\u6e85\u3002";
        mellaZoTemplateDataThree.sizeId = "4:3";
        mellaZoTemplateDataThree.bgmId = "autoBgm";
        mellaZoTemplateDataThree.polishId = "disableAutoPolish";
        mellaZoTemplateDataThree.localIconPath = "search_page_ai_video_template_static_three.jpg";
        list.add(mellaZoTemplateDataThree);

        return list;
    }

    /**
     * Takes the first non-null module from a push; null or empty lists are ignored, and a list of
     * only null entries keeps the old module but still replaces imagePackPath.
     */
    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<MivoViaTempModuleData> multiData, boolean cached) {
        if (multiData == null || multiData.getBizDataList() == null || multiData.getBizDataList().isEmpty()) return;
        for (MivoViaTempModuleData mivoViaTempModuleData : multiData.getBizDataList()) {
            if (mivoViaTempModuleData != null) {
                this.moduleData = mivoViaTempModuleData;
                break;
            }
        }
        this.imagePackPath = multiData.getImagePackSavePath();
    }

    /**
     * Created on the first getInstance call through class initialization, which runs once.
     */
    private static class SingletonHolder {
        static MivoViaTemplateManager instance = new MivoViaTemplateManager();
    }

    private MivoViaTemplateManager() {}
}
