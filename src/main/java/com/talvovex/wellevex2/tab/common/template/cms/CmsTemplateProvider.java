/*
 * Serves template lists read from a multi-data config service, with one provider per config key
 * and two keys in all. The first getTemplates call reads the config once, keeps its first non-null
 * module and registers this object as a listener. Later config changes replace that module through
 * onMultiDataChanged. Each getTemplates call then builds a new filtered list from the current
 * module, so changing the returned list leaves the provider's state as it was.
 */
package com.talvovex.wellevex2.tab.common.template.cms;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import util.StringUtils2;

public class CmsTemplateProvider implements MultiDataConfigListener<WelleVex2TemplateModuleData> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The first getTemplates call that passes the dispatch check sets this, so the initial read
     * and the listener registration happen at most once per instance.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Written under the lock in getTemplates and also by the listener callback. Stays null until a
     * non-null module has been seen.
     */
    private WelleVex2TemplateModuleData moduleData;
    private String configKey;

    /**
     * Holder idiom: both instances are built when this nested class is first used, and class
     * initialization in the JVM makes that happen once.
     */
    private static final class InstanceHolder {
        private static final CmsTemplateProvider picInstance = new CmsTemplateProvider("cms_zd_ai_pic_template");
        private static final CmsTemplateProvider videoInstance = new CmsTemplateProvider("cms_zd_ai_video_template");

        static CmsTemplateProvider getPicInstance() {
            return picInstance;
        }

        static CmsTemplateProvider getVideoInstance() {
            return videoInstance;
        }
    }

    CmsTemplateProvider(String configKey) {
        this.configKey = configKey;
    }

    public static CmsTemplateProvider getPicInstance() {
        ISurgeon surgeon = $surgeonFlag;
        // Each method here first asks InstrumentAPI whether the static flag supports its id. If it
        // does, the dispatched result is returned and the local code is skipped.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CmsTemplateProvider) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return CmsTemplateProvider.InstanceHolder.getPicInstance();
    }

    public static CmsTemplateProvider getVideoInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (CmsTemplateProvider) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        return CmsTemplateProvider.InstanceHolder.getVideoInstance();
    }

    public List<WelleVex2TemplateData> getTemplates() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (List<WelleVex2TemplateData>) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // Only the first caller runs the read and the registration. The lock makes callers that
        // arrive at the same moment wait until moduleData is set, so they cannot build their list
        // before the initial module is in place.
        synchronized (this) {
            ISurgeon loadSurgeon = $surgeonFlag;
            // If id "3" is dispatched, loaded stays false, so the next call tries the read again.
            if (InstrumentAPI.support(loadSurgeon, "3")) {
                loadSurgeon.surgeon$dispatch("3", new Object[]{this});
            } else if (this.loaded.compareAndSet(false, true)) {
                CMSMultiData<WelleVex2TemplateModuleData> cmsMultiData = CMSService.getInstance().getMultiDataConfig(configKey, WelleVex2TemplateModuleData.class);
                if (cmsMultiData != null) {
                    List<WelleVex2TemplateModuleData> moduleList = cmsMultiData.getBizDataList();
                    if (moduleList != null) {
                        // Only the first non-null entry is used. A list holding only nulls leaves
                        // moduleData null.
                        for (WelleVex2TemplateModuleData module : moduleList) {
                            if (module != null) {
                                moduleData = module;
                                break;
                            }
                        }
                        cmsMultiData.getImagePackSavePath();
                    }
                }
                ISurgeon listenerSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(listenerSurgeon, "4")) {
                    listenerSurgeon.surgeon$dispatch("4", new Object[]{this});
                } else {
                    // The listener is registered after the initial read, so from then on updates
                    // arrive through onMultiDataChanged.
                    CMSService.getInstance().addMultiDataConfigListener(configKey, WelleVex2TemplateModuleData.class, false, this);
                }
            }
        }
        ArrayList<WelleVex2TemplateData> list = new ArrayList<>();
        // Read once into a local so the loop works on a single module even if the listener swaps
        // moduleData in the meantime.
        WelleVex2TemplateModuleData data = moduleData;
        if (data != null && data.templateList != null) {
            for (WelleVex2TemplateData item : data.templateList) {
                // An item with a non-empty linkUrl is always kept. The type check below decides
                // only items without one.
                boolean validLink = StringUtils2.isNotEmpty(item.linkUrl);
                boolean isTemplateByCategory;
                if (!validLink) {
                    // The allowed types depend on the key. The pic key accepts TEXT_TO_PIC,
                    // PIC_TO_PIC, PLAYFUL_VIDEO, AE_VIDEO and CREATION_PIC_IMAGE, and any other
                    // key accepts TEXT_TO_VIDEO, PIC_TO_VIDEO, PLAYFUL_VIDEO and AE_VIDEO. For
                    // example, an item with no link and type TEXT_TO_VIDEO is dropped by the pic
                    // provider and kept by the video provider. A null type matches nothing.
                    isTemplateByCategory = "cms_zd_ai_pic_template".equals(configKey) ?
                            ("TEXT_TO_PIC".equals(item.type) || "PIC_TO_PIC".equals(item.type) ||
                                    "PLAYFUL_VIDEO".equals(item.type) ||
                                    "AE_VIDEO".equals(item.type) ||
                                    "CREATION_PIC_IMAGE".equals(item.type)) :
                            // 视频
                            ("TEXT_TO_VIDEO".equals(item.type) || "PIC_TO_VIDEO".equals(item.type) ||
                                    "PLAYFUL_VIDEO".equals(item.type) ||
                                    "AE_VIDEO".equals(item.type));
                } else {
                    isTemplateByCategory = false;
                }
                if (validLink || isTemplateByCategory) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<WelleVex2TemplateModuleData> cmsMultiData, boolean init) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, key, cmsMultiData, init});
            return;
        }
        // A null, missing or empty list leaves the current module in place rather than clearing
        // it. The key argument is not checked.
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) {
            return;
        }

        List<WelleVex2TemplateModuleData> moduleList = cmsMultiData.getBizDataList();
        // Same choice as the initial read: the first non-null module wins, and if every entry is
        // null the previous module stays.
        for (WelleVex2TemplateModuleData module : moduleList) {
            if (module != null) {
                moduleData = module;
                break;
            }
        }

        cmsMultiData.getImagePackSavePath();
    }
}
