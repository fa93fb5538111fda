/*
 * Supplies the search page's picture-template list from the CMS config "ai_pic_template_good",
 * falling back to a built-in set when no usable config exists. The first call to getTemplates or
 * getTemplateName reads the config once through loadConfig, keeps the first enabled module and the
 * image-pack path, then registers this object so onMultiDataChanged replaces that state on later
 * pushes. getTemplates caps and weight-sorts the CMS templates, merges in operational templates
 * from CmsConfig, sorts again and may append an explore-more item. One shared instance is reached
 * through getInstance.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import util.StringUtils2;
import weakref.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MellaZoTemplateManager implements MultiDataConfigListener<MellaZoTempModuleData> {
    /**
     * Set to true by the first loadConfig call; from then on the config is not read directly
     * again, and changes arrive only through onMultiDataChanged.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Null until an enabled module is found, which makes getTemplates use the built-in list and
     * getTemplateName return an empty string.
     */
    private MellaZoTempModuleData moduleData;
    /**
     * Replaced whenever the config's data list is non-empty, even if no module in it is enabled.
     */
    private String imagePackPath;

    public static MellaZoTemplateManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The body runs at most once because compareAndSet lets only the first caller through, so a
     * missing or empty config on that first read is not retried here. The listener is added after
     * the initial read, so later pushes overwrite what this read stored.
     */
    private synchronized void loadConfig() {
        if (!loaded.compareAndSet(false, true)) return;
        CMSMultiData<MellaZoTempModuleData> multiData = CMSService.getInstance().getMultiDataConfig("ai_pic_template_good", MellaZoTempModuleData.class);
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            for (MellaZoTempModuleData mellaZoTempModuleData : multiData.getBizDataList()) {
                // Only the first non-null module whose templateStatus is exactly "enable" is
                // taken; if none matches, moduleData stays null.
                if (mellaZoTempModuleData != null && "enable".equals(mellaZoTempModuleData.templateStatus)) {
                    this.moduleData = mellaZoTempModuleData;
                    break;
                }
            }
            this.imagePackPath = multiData.getImagePackSavePath();
        }
        CMSService.getInstance().addMultiDataConfigListener("ai_pic_template_good", MellaZoTempModuleData.class, false, this);
    }

    /**
     * Reads the field without calling loadConfig, so it is null until getTemplates,
     * getTemplateName or a config push has filled it.
     */
    public String getImagePackPath() {
        return imagePackPath;
    }

    public List<MellaZoTemplateData> getTemplates() {
        loadConfig();
        if (moduleData == null || CollectionUtils.isEmpty(moduleData.templateList)) {
            // CMS 没有模版配置的时候，使用内置模版
            return getDefaultTemplate();
        }
        // 从cms配置获取模版，并排序
        Collections.sort(moduleData.templateList, new MellaZoTemplateWeightComparator());
        // limitCount caps how many weight-sorted CMS templates are kept: limitCount 4 with 6
        // templates keeps the first 4, limitCount 10 with 6 keeps all 6, and limitCount 0 keeps
        // none, leaving only operational templates.
        int duplicateCount = Math.min(moduleData.limitCount, moduleData.templateList.size());
        // Copying the subList into a new ArrayList keeps the adds below from growing
        // moduleData.templateList.
        ArrayList<MellaZoTemplateData> base = new ArrayList<>(moduleData.templateList.subList(0, duplicateCount));

        // 拼接运营配置的模板
        List<MellaZoOperaTemplateData> mellaZoOperaTemplateData = CmsConfig.getInstance().getOperaTemplateList();
        if (!CollectionUtils.isEmpty(mellaZoOperaTemplateData)) {
            for (MellaZoOperaTemplateData operaTemplateData : mellaZoOperaTemplateData) {
                if (operaTemplateData != null) {
                    // Only id, image, link, weight and image extension data are carried over; the
                    // other fields of the new object stay at their defaults.
                    MellaZoTemplateData mellaZoTemplateData = new MellaZoTemplateData();
                    mellaZoTemplateData.templateId = operaTemplateData.templateId;
                    mellaZoTemplateData.image = operaTemplateData.image;
                    mellaZoTemplateData.linkUrl = operaTemplateData.linkUrl;
                    mellaZoTemplateData.templateWeight = operaTemplateData.templateWeight;
                    mellaZoTemplateData.imageExtData = operaTemplateData.imageExtData;
                    base.add(mellaZoTemplateData);
                }
            }
        }

        // Sorting again places operational templates by weight among the CMS ones; the
        // explore-more item is added after this sort, so it always ends up last.
        Collections.sort(base, new MellaZoTemplateWeightComparator());
        if (!TextUtils.isEmpty(CmsConfig.getInstance().getExploreMoreUrl())) {
            // Added only when the explore-more URL is non-empty; the item holds just an image and
            // the isMoreItem flag, not the URL itself.
            MellaZoTemplateData mellaZoTemplateData = new MellaZoTemplateData();
            mellaZoTemplateData.image = CmsConfig.getInstance().getExploreMoreImg();
            mellaZoTemplateData.isMoreItem = true;
            base.add(mellaZoTemplateData);
        }
        return base;
    }

    /**
     * Never returns null; an empty string stands for no module or no name.
     */
    public String getTemplateName() {
        loadConfig();
        if (moduleData != null && StringUtils2.isNotEmpty(moduleData.templateName)) {
            return moduleData.templateName;
        }
        return "";
    }

    /**
     * Builds a new list on every call: six fixed templates sharing size "2:3", clarity "high" and
     * polish "disableAutoPolish", each with a bundled icon name, followed by an explore-more item
     * that is added whatever the explore-more URL is.
     */
    private List<MellaZoTemplateData> getDefaultTemplate() {
        List<MellaZoTemplateData> list = new ArrayList<>();

        MellaZoTemplateData mellaZoTemplateDataOne = new MellaZoTemplateData();
        mellaZoTemplateDataOne.templateId = "film_20250223_2";
        mellaZoTemplateDataOne.prompt = "\u9ad8\u6e05\u58c1\u7eb8\uff0c\u98ce\u683c\u5199\u5b9e\uff0c\u80cc\u666f\u662f\u5bcc\u58eb\u5c71\uff0c\u5c71\u811a\u4e0b\u6709\u4e00\u5217\u706b\u8f66\uff0c\u5468\u56f4\u73af\u7ed5\u7740\u76db\u5f00\u7684\u6a31\u82b1\u6811\uff0c\u67d4\u548c\u7684\u5149\u7ebf\u6d12\u843d\u3002";
        mellaZoTemplateDataOne.featureId = "film";
        mellaZoTemplateDataOne.sizeId = "2:3";
        mellaZoTemplateDataOne.clarityId = "high";
        mellaZoTemplateDataOne.polishId = "disableAutoPolish";
        mellaZoTemplateDataOne.localIconPath = "search_page_ai_pic_template_one.png";
        list.add(mellaZoTemplateDataOne);

        MellaZoTemplateData mellaZoTemplateDataTwo = new MellaZoTemplateData();
        mellaZoTemplateDataTwo.templateId = "colored_pencil_20250223_10";
        mellaZoTemplateDataTwo.prompt = "\u9ad8\u5ea6\u7ec6\u8282\u5316\uff0c\u67d4\u548c\u7684\u5149\u7ebf\uff0c\u5f69\u8272\u94c5\u7b14\u8d28\u611f\uff0c\u4e00\u4e2a\u957f\u7740\u91d1\u8272\u957f\u53d1\u7684\u5973\u5b69\uff0c\u5fae\u5f20\u7684\u5634\u5507\uff0c\u80cc\u666f\u6709\u8774\u8776\u548c\u7c89\u8272\u82b1\u6735\u3002";
        mellaZoTemplateDataTwo.featureId = "colored_pencil";
        mellaZoTemplateDataTwo.sizeId = "2:3";
        mellaZoTemplateDataTwo.clarityId = "high";
        mellaZoTemplateDataTwo.polishId = "disableAutoPolish";
        mellaZoTemplateDataTwo.localIconPath = "search_page_ai_pic_template_two.png";
        list.add(mellaZoTemplateDataTwo);

        MellaZoTemplateData mellaZoTemplateData3D = new MellaZoTemplateData();
        mellaZoTemplateData3D.templateId = "3D_20250223_9";
        mellaZoTemplateData3D.prompt = "\u4e00\u5c0a\u81ea\u7531\u5973\u795e\u96d5\u50cf\u5750\u5728\u98de\u673a\u7684\u5934\u7b49\u8231\u5ea7\u4f4d\u4e0a\uff0c\u6234\u7740\u7c89\u7ea2\u8272\u7684\u8033\u673a\u548c\u7c89\u7ea2\u8272\u7684\u773c\u955c\uff0c\u5439\u7740\u7c89\u7ea2\u8272\u7684\u6ce1\u6ce1\uff0c\u900f\u8fc7\u7a97\u6237\u671b\u5411\u5927\u6d77\uff0c\u624b\u9760\u5728\u6276\u624b\u4e0a\uff0c\u51dd\u89c6\u7740\u5916\u9762\uff0c\u6784\u56fe\u6ce8\u610f\u529b\u96c6\u4e2d\u5728\u96d5\u50cf\u4e0a\uff0c\u5728\u80cc\u666f\u4e2d\uff0c\u900f\u8fc7\u7a97\u6237\u53ef\u4ee5\u770b\u5230\u84dd\u5929\uff0c\u81ea\u7136\u5149\u3002";
        mellaZoTemplateData3D.featureId = "3D";
        mellaZoTemplateData3D.sizeId = "2:3";
        mellaZoTemplateData3D.clarityId = "high";
        mellaZoTemplateData3D.polishId = "disableAutoPolish";
        mellaZoTemplateData3D.localIconPath = "search_page_ai_pic_template_third.png";
        list.add(mellaZoTemplateData3D);

        MellaZoTemplateData mellaZoTemplateDataFore = new MellaZoTemplateData();
        mellaZoTemplateDataFore.templateId = "inset_20250225_6";
        mellaZoTemplateDataFore.prompt = "\u96ea\u5c71\u4e0b\u7684\u677e\u6811\uff0c\u540e\u666f\u662f\u4e00\u8f6e\u843d\u65e5\uff0c\u4e2d\u56fd\u827a\u672f\u5bb6\u98ce\u683c\uff0c\u523a\u7ee3\u611f\u3002";
        mellaZoTemplateDataFore.featureId = "inset";
        mellaZoTemplateDataFore.sizeId = "2:3";
        mellaZoTemplateDataFore.clarityId = "high";
        mellaZoTemplateDataFore.polishId = "disableAutoPolish";
        mellaZoTemplateDataFore.localIconPath = "search_page_ai_pic_template_four.png";
        list.add(mellaZoTemplateDataFore);

        MellaZoTemplateData mellaZoTemplateDataFive = new MellaZoTemplateData();
        mellaZoTemplateDataFive.templateId = "top_20250223_5";
        mellaZoTemplateDataFive.prompt = "\u4ef0\u671b\u661f\u7a7a\u7684\u732b\uff0c\u80cc\u666f\u662f\u68b5\u9ad8\u7684\u661f\u7a7a\uff0c\u6cb9\u753b\u98ce\u683c\u3002";
        mellaZoTemplateDataFive.featureId = "oil_painting";
        mellaZoTemplateDataFive.sizeId = "2:3";
        mellaZoTemplateDataFive.clarityId = "high";
        mellaZoTemplateDataFive.polishId = "disableAutoPolish";
        mellaZoTemplateDataFive.localIconPath = "search_page_ai_pic_template_five.png";
        list.add(mellaZoTemplateDataFive);

        MellaZoTemplateData mellaZoTemplateDataSix = new MellaZoTemplateData();
        mellaZoTemplateDataSix.templateId = "cyberpunk_20250223_21";
        mellaZoTemplateDataSix.prompt = "\u753b\u9762\u4e2d\u4e00\u4e2a\u5b87\u822a\u5458\uff0c\u5468\u56f4\u661f\u5149\u7480\u74a8\uff0c\u5b87\u822a\u5458\u4f38\u624b\u6458\u661f\uff0c\u661f\u661f\u95ea\u8000\u3002";
        mellaZoTemplateDataSix.featureId = "cyberpunk";
        mellaZoTemplateDataSix.sizeId = "2:3";
        mellaZoTemplateDataSix.clarityId = "high";
        mellaZoTemplateDataSix.polishId = "disableAutoPolish";
        mellaZoTemplateDataSix.localIconPath = "search_page_ai_pic_template_six.png";
        list.add(mellaZoTemplateDataSix);

        MellaZoTemplateData mellaZoTemplateDataMore = new MellaZoTemplateData();
        mellaZoTemplateDataMore.templateId = "";
        mellaZoTemplateDataMore.prompt = "";
        mellaZoTemplateDataMore.featureId = "";
        mellaZoTemplateDataMore.sizeId = "";
        mellaZoTemplateDataMore.clarityId = "";
        mellaZoTemplateDataMore.polishId = "";
        mellaZoTemplateDataMore.isMoreItem = true;
        mellaZoTemplateDataMore.localIconPath = "search_page_ai_pic_template_more.png";
        list.add(mellaZoTemplateDataMore);

        return list;
    }

    /**
     * Uses the same selection as loadConfig, but a null or empty list is ignored entirely, and a
     * list with no enabled module keeps the previously chosen module while still replacing
     * imagePackPath.
     */
    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<MellaZoTempModuleData> multiData, boolean cached) {
        if (multiData == null || multiData.getBizDataList() == null || multiData.getBizDataList().isEmpty()) return;
        for (MellaZoTempModuleData mellaZoTempModuleData : multiData.getBizDataList()) {
            if (mellaZoTempModuleData != null && "enable".equals(mellaZoTempModuleData.templateStatus)) {
                this.moduleData = mellaZoTempModuleData;
                break;
            }
        }
        this.imagePackPath = multiData.getImagePackSavePath();
    }

    /**
     * The instance is created when getInstance first touches this class, and class initialization
     * runs only once.
     */
    private static class SingletonHolder {
        static MellaZoTemplateManager instance = new MellaZoTemplateManager();
    }

    /**
     * Private, so getInstance's shared object is the only instance.
     */
    private MellaZoTemplateManager() {}
}
