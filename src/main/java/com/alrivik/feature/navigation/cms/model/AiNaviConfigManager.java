/*
 * Supplies the title and the entry list for the AI tools navigation section from a CMS multi-data
 * config, and falls back to a fixed built-in name and list when no usable config is present. Both
 * public getters first call loadConfig. It fetches the config once, keeps the first business item
 * and the image pack path, decodes entry icons from that path and registers this instance for
 * change pushes. Later pushes arrive through onMultiDataChanged, which replaces the same fields,
 * decodes the icons again and posts a navigation refresh message. Most methods first hand the call
 * to the $surgeonFlag hook when InstrumentAPI reports support for their index, returning its
 * result and skipping the body.
 */
package com.alrivik.feature.navigation.cms.model;

import android.graphics.drawable.BitmapDrawable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.AiNaviConfigData;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import util.StringUtils2;
import appcontext.AppContextHolder;
import com.uc.util.BitmapUtil;
import com.alrivik.ui.resource.ResourceUtil;
import collectionutils.CollectionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiNaviConfigManager implements MultiDataConfigListener<AiNaviConfigData> {
    /**
     * The config is both fetched and listened for under this key, and the two uses must match for
     * change pushes to reach this instance.
     */
    private static final String CMS_KEY = "cms_navi_intelligence_config";
    /**
     * When InstrumentAPI.support reports that this hook handles a method's index, that method's
     * work is delegated to surgeon$dispatch instead of running the body below it.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * First business item of the latest CMS data. It stays null until a non-empty config has been
     * loaded or pushed, and while null both getters return their defaults.
     */
    private AiNaviConfigData config;
    /**
     * Directory where the CMS image pack was saved. Icon file names from the config are resolved
     * relative to it, and an empty value also makes getIntelligenceDataList fall back to the
     * built-in list.
     */
    private String imagePackPath;
    /**
     * Guards loadConfig so the CMS fetch and the listener registration happen at most once per
     * instance, however often the getters are called.
     */
    private final AtomicBoolean requested = new AtomicBoolean(false);
    /**
     * Default list built lazily on the first fallback and returned as the same object on every
     * later fallback.
     */
    private List<AiNaviConfigData.IntelligenceData> intelligenceList;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when this class is first used,
     * which gives a lazily built singleton without explicit locking.
     */
    private static class AiNaviConfigHolder {
        static AiNaviConfigManager INSTANCE = new AiNaviConfigManager();

        private AiNaviConfigHolder() {
        }
    }

    public static AiNaviConfigManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (AiNaviConfigManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return AiNaviConfigHolder.INSTANCE;
    }

    private AiNaviConfigManager() {
    }

    /**
     * The synchronized modifier combined with compareAndSet makes concurrent first callers wait
     * until the first call finishes, and every later call returns at once. If the fetch yields
     * nothing, config stays null, but the listener is still registered so a later push can fill
     * it.
     */
    private synchronized void loadConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        if (!this.requested.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<AiNaviConfigData> multiData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, AiNaviConfigData.class);
        // Only the first element of the business data list is used. Null or empty data leaves the
        // previous fields untouched.
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            this.config = (AiNaviConfigData) multiData.getBizDataList().get(0);
            this.imagePackPath = multiData.getImagePackSavePath();
            loadIntelligenceIcons();
        }
        CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, false, this);
    }

    /**
     * Attaches a decoded drawable to each entry whose icon file exists, with the path built as
     * imagePackPath plus separator plus icon; for example, pack directory /x and icon a.png give
     * /x/a.png. Null entries, entries with no icon name and entries whose file is missing keep
     * whatever drawable they already had.
     */
    private void loadIntelligenceIcons() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        if (this.config == null || CollectionHelper.isEmpty(this.config.intelligenceDataList) || StringUtils2.isEmpty(this.imagePackPath)) {
            return;
        }
        for (AiNaviConfigData.IntelligenceData data : this.config.intelligenceDataList) {
            if (data != null && StringUtils2.isNotEmpty(data.icon)) {
                String path = this.imagePackPath + File.separator + data.icon;
                if (new File(path).exists()) {
                    // Decoding happens on the calling thread with the application context's
                    // resources, and the resulting bitmap is wrapped for display.
                    data.drawable = new BitmapDrawable(AppContextHolder.getContext().getResources(), BitmapUtil.decodeBitmap(AppContextHolder.getContext().getResources(), 0, path, null, 0.0f, 0.0f, false, false));
                }
            }
        }
    }

    /**
     * Returns the CMS entries only when config, its list and the image pack path are all
     * non-empty; otherwise it returns the built-in five-entry list. The CMS list is returned
     * directly, so callers share the same objects whose drawables loadIntelligenceIcons fills.
     */
    public List<AiNaviConfigData.IntelligenceData> getIntelligenceDataList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (List) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        loadConfig();
        if (this.config == null || CollectionHelper.isEmpty(this.config.intelligenceDataList) || StringUtils2.isEmpty(this.imagePackPath)) {
            ISurgeon defaultsSurgeon = $surgeonFlag;
            // A separate hook index covers only the fallback branch, so the default list can be
            // supplied by the hook without replacing the whole getter.
            if (InstrumentAPI.support(defaultsSurgeon, "7")) {
                return (List) defaultsSurgeon.surgeon$dispatch("7", new Object[]{this});
            }
            // Built-in defaults used when the CMS config is unavailable
            if (this.intelligenceList == null) {
                // Each built-in entry gets a title, a subtitle, a packaged drawable from
                // ResourceUtil and a target URL, and is added in display order.
                this.intelligenceList = new ArrayList();
                AiNaviConfigData.IntelligenceData elvoLia = new AiNaviConfigData.IntelligenceData();
                elvoLia.title = "AI PPT";
                elvoLia.subtitle = "智能大纲生成";
                elvoLia.drawable = ResourceUtil.getDrawable("intelligence_icon_ai_ppt.png");
                elvoLia.url = "https://vt.app.example/blm/ai-tpl-734/m-home?uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=app_ai";
                this.intelligenceList.add(elvoLia);
                AiNaviConfigData.IntelligenceData resume = new AiNaviConfigData.IntelligenceData();
                resume.title = "AI简历";
                resume.subtitle = "一键生成简历";
                resume.drawable = ResourceUtil.getDrawable("icon_ai_topic.png");
                resume.url = "https://vt.app.example/blm/new-resume-tools-656/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true&x_render_type=async_ssr&resource_accel=PN%3A%5Bnewresumetoolsparss%5D%7CBW%3A2&entry=navi";
                this.intelligenceList.add(resume);
                AiNaviConfigData.IntelligenceData healthQA = new AiNaviConfigData.IntelligenceData();
                healthQA.title = "健康问答";
                healthQA.subtitle = "解读医学报告";
                healthQA.drawable = ResourceUtil.getDrawable("intelligence_icon_ai_health.png");
                healthQA.url = "https://assistant.app.example/medicine/?uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutkpnxgp&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7C%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401&x_render_type=SSR&health_assistant_namespace=app_ui&entry=app_ai&compass_params=prerender%3A1";
                this.intelligenceList.add(healthQA);
                AiNaviConfigData.IntelligenceData fileSummary = new AiNaviConfigData.IntelligenceData();
                fileSummary.title = "文件总结";
                fileSummary.subtitle = "总结文件摘要";
                fileSummary.drawable = ResourceUtil.getDrawable("icon_ai_doc.png");
                fileSummary.url = "https://vt.app.example/blm/app-ai-815/file-chat?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&app_ignore_history=true&entry=ai_home";
                this.intelligenceList.add(fileSummary);
                AiNaviConfigData.IntelligenceData videoSummary = new AiNaviConfigData.IntelligenceData();
                videoSummary.title = "视频总结";
                videoSummary.subtitle = "提炼视频要点";
                videoSummary.drawable = ResourceUtil.getDrawable("intellgence_icon_ai_videl.png");
                videoSummary.url = "https://www.app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_ai_home&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22navi_ai%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D";
                this.intelligenceList.add(videoSummary);
            }
            // Every fallback returns this same cached object, so changes a caller makes to it
            // persist across calls.
            return this.intelligenceList;
        }
        return this.config.intelligenceDataList;
    }

    /**
     * Returns the configured name, or the built-in default when config is absent or its name is
     * empty. Unlike the list getter, it does not require an image pack path.
     */
    public String getNaviName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        loadConfig();
        if (this.config == null || StringUtils2.isEmpty(this.config.naviName)) {
            return "AI工具";
        }
        return this.config.naviName;
    }

    /**
     * Applies a pushed update with the same first-item rule as loadConfig, decodes the icons again
     * and then posts MSG_REFRESH_NAVIGATION. A null or empty push changes nothing and sends no
     * message.
     */
    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AiNaviConfigData> multiData, boolean isI18n) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, key, multiData, isI18n});
            return;
        }
        if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
            this.config = (AiNaviConfigData) multiData.getBizDataList().get(0);
            this.imagePackPath = multiData.getImagePackSavePath();
            loadIntelligenceIcons();
            MessageBus.getInstance().sendMessage(MessageDef.MSG_REFRESH_NAVIGATION);
        }
    }
}
