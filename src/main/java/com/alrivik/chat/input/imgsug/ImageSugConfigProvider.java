/*
 * Builds the image-suggestion configuration from the CMS data held under
 * "ai_chat_image_query_list". It keeps the first fetched entry only when that entry has a
 * non-empty ImageSugData list, and otherwise falls back to two items from ImageSugDefaults. The
 * chosen list is wrapped in a new ImageSugConfig on each call. Null is returned only if that list
 * ends up null or empty.
 */
package com.alrivik.chat.input.imgsug;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.chat.config.ImageSugConfig;
import com.alrivik.chat.config.ImageSugData;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import suggestions.ImageSugDefaults;

public final class ImageSugConfigProvider {
    /**
     * When this ISurgeon supports a method's key, the method hands its call to surgeon$dispatch
     * and returns that result instead of running its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final ImageSugConfigProvider INSTANCE = new ImageSugConfigProvider();

    @NotNull
    private static final cmsconfig.CmsConfigHolder<CmsImageSugConfig> CONFIG_HOLDER = new cmsconfig.CmsConfigHolder<CmsImageSugConfig>("ai_chat_image_query_list",true, CmsImageSugConfig.class);

    private ImageSugConfigProvider() {
    }

    @Nullable
    public final ImageSugConfig getImageSugConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ImageSugConfig) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // cmsImageSugConfig holds the first fetched entry. cmsConfig becomes non-null only once a
        // usable entry, or the fallback, is chosen.
        CmsImageSugConfig cmsImageSugConfig = null;
        CMSData fetch = CONFIG_HOLDER.fetch();
        CmsImageSugConfig cmsConfig = null;
        if (fetch != null) {
            List<CmsImageSugConfig> bizDataList = fetch.getBizDataList();
            if (bizDataList != null && !bizDataList.isEmpty() && bizDataList.get(0) != null) {
                List<CmsImageSugConfig> bizDataList2 = fetch.getBizDataList();
                if (bizDataList2 != null) {
                    cmsImageSugConfig = bizDataList2.get(0);
                }
            }
        }
        // An entry whose list is null or empty is dropped, so the defaults below take its place.
        if (cmsImageSugConfig != null && cmsImageSugConfig.getList() != null) {
            List<ImageSugData> list = cmsImageSugConfig.getList();
            if (list == null || !list.isEmpty()) {
                cmsConfig = cmsImageSugConfig;
            }
        }
        // The fallback reads indexes 0 and 1 of the ImageSugDefaults texts, so that list must hold
        // at least two strings; both items get from "0".
        if (cmsConfig == null) {
            cmsConfig = new CmsImageSugConfig();
            List<ImageSugData> arrayList = new ArrayList<>();
            ImageSugData imageSugData0 = new ImageSugData();
            imageSugData0.setText(ImageSugDefaults.INSTANCE.getTexts().get(0));
            imageSugData0.setFrom("0");
            arrayList.add(imageSugData0);
            ImageSugData imageSugData1 = new ImageSugData();
            imageSugData1.setText(ImageSugDefaults.INSTANCE.getTexts().get(1));
            imageSugData1.setFrom("0");
            arrayList.add(imageSugData1);
            cmsConfig.setList(arrayList);
        }
        List<ImageSugData> list2 = cmsConfig.getList();
        if (list2 != null) {
            if (list2.isEmpty()) {
                list2 = null;
            }
            if (list2 != null) {
                return new ImageSugConfig(list2);
            }
        }
        return null;
    }
}
