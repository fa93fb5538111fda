/*
 * Builds the home-page AI-tool navigation widgets from a CMS multi-data config, falling back to a
 * static list of preset widgets when the config supplies too few tools. Callers rely on
 * ensureConfigLoaded running first: it reads the stored config once, passes it to applyCmsData,
 * and registers this singleton as a listener so later onMultiDataChanged deliveries refresh
 * cmsTools and notify dataChangeCallback. getHomeWidgets fills five root slots either in fixed CMS
 * order (buildDefaultWidgets) or through DynamicToolManager slot rotation (buildDynamicWidgets).
 * The dynamic path also rebuilds the shared static reorderedTools, which getFolderWidgets then
 * prefers over CMS children and presets.
 */
package com.alrivik.feature.navigation.cms;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.NavigationStat;
import com.alrivik.feature.navigation.cms.data.HomePageAiToolData;
import com.alrivik.feature.navigation.cms.model.AiToolNaviDynamicManager;
import com.alrivik.feature.navigation.dynamic.DynamicToolsResult;
import com.alrivik.feature.navigation.model.NaviIconCache;
import com.alrivik.feature.navigation.view.WidgetInfo;

import aitoolpreset.ErrorHandler;
import weakref.CollectionUtils;
import navigation.dynamictool.DynamicToolManager;
import app.navi.IntelligenceNaviHelper;
import util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomePageAiToolManager implements MultiDataConfigListener<HomePageAiToolData> {
    /**
     * Each method first asks InstrumentAPI.support whether this hook handles its string index. If
     * it does, the method returns whatever surgeon$dispatch yields and skips its own body. While
     * the hook is null or unsupported, the bodies below run.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Filled once in the static initializer and not modified afterwards by the code here. Entries
     * from createPresetWidget carry parent key "ai_more", so they show up in
     * getFolderWidgets("ai_more") but never pass the empty-parent filter in buildDefaultWidgets.
     */
    private static final ArrayList<WidgetInfo> presetWidgets = new ArrayList();
    /**
     * Holds the non-top, non-folder root tools followed by every child tool. It is rebuilt by
     * prepareReorderedTools on each buildDynamicWidgets call. buildDynamicWidgets removes each
     * tool it places in a free slot, so what is left is the list getFolderWidgets returns.
     */
    private static final CopyOnWriteArrayList<HomePageAiToolData> reorderedTools = new CopyOnWriteArrayList<>();
    /**
     * Set by compareAndSet before loading, so the CMS read and listener registration happen at
     * most once per instance.
     */
    private final AtomicBoolean configLoaded = new AtomicBoolean();
    /**
     * Holds both root tools (empty parentKey) and folder children (non-empty parentKey). The same
     * list object is cleared and refilled by applyCmsData, never replaced.
     */
    private final CopyOnWriteArrayList<HomePageAiToolData> cmsTools = new CopyOnWriteArrayList<>();
    /**
     * Recorded from the last applied data. While this or cmsMid is empty, onMultiDataChanged
     * treats every non-empty delivery as new.
     */
    private String cmsDataId = "";
    private String cmsMid = "";
    /**
     * Holds the first non-empty parentKey that collectRootTools sees. The root tool whose key
     * equals it becomes the folder entry in slot 4 of buildDynamicWidgets.
     */
    private String selectedParentKey = "";

    /**
     * Receives true after onMultiDataChanged applies new data. Only one callback is held; null
     * means nobody is notified.
     */
    private ValueCallback<Boolean> dataChangeCallback;

    /**
     * The instance is created on first access through getInstance, with thread safety coming from
     * class initialization.
     */
    private static class SingletonHolder {
        static HomePageAiToolManager instance = new HomePageAiToolManager();
    }

    public static HomePageAiToolManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (HomePageAiToolManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    private HomePageAiToolManager() {
    }

    static {
        // ErrorHandler defaults go first and the fixed presets are appended. Every
        // presetWidgets.size() >= 5 check below counts both groups together.
        presetWidgets.addAll(ErrorHandler.getDefaultWidgets());
        presetWidgets.add(createPresetWidget("AI PPT", "ai_ppt", "ai_tool_ppt_hardcode.png", "https://vt.quark.cn/blm/ai-tpl-734/m-home?uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=quark_home&uc_param_str=dnntnwvepffrgibijbprsvpidicheiutdscgkp&qk_doc_params=%7B%22resize_ios_webview%22%3A2%7D", 0, "aitplparss", true, true));
        presetWidgets.add(createPresetWidget("学术搜索", "academic_search", "ai_tool_scholar_hardcode.png", "", 1, "", false, false));
        presetWidgets.add(createPresetWidget("录音纪要", "ai_record", "ai_tool_record_hardcode.png", "https://www.myquark.cn/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=/clouddrive/asr_main_list&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22home_page_ai_tools%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D", 0, "", false, false));
        presetWidgets.add(createPresetWidget("健康助手", "ai_health_assist", "ai_tool_health_hardcode.png", "https://quarkman.quark.cn/medicine/?uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutkpnxgp&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7C%7COPT%3AW_ENTER_ANI%401%7COPT%3AW_EXIT_ANI%401&x_render_type=SSR&entry=quark_ai", 0, "", false, false));
        presetWidgets.add(createPresetWidget("翻译", "ai_translate", "ai_tool_tran_hardcode.png", "", 1, "", false, false));
        presetWidgets.add(createPresetWidget("文件总结", "file_summary", "ai_tool_summary_hardcode.png", "https://vt.quark.cn/blm/quark-ai-815/file-chat?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&quark_ignore_history=true&entry=ai_home", 0, "", false, false));
        presetWidgets.add(createPresetWidget("AI 简历", "ai_cv", "ai_tool_resume_hardcode.png", "https://vt.quark.cn/blm/new-resume-tools-656/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401&webCompass=true&x_render_type=async_ssr&resource_accel=PN%3A%5Bnewresumetoolsparss%5D%7CBW%3A2&entry=navi", 0, "", false, false));
        presetWidgets.add(createPresetWidget("八字解读", "ai_bazi", "ai_tool_bazi_hardcode.png", "http://www.myquark.cn?&qk_biz=ai_camera&qk_module=home&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fb.quark.cn%2Fapps%2Fmchat%2Froutes%2Fbazi_home%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp%26webCompass%3Dtrue%26uc_biz_str%3DOPT%253ABACK_BTN_STYLE%25400%257COPT%253ATOOLBAR_STYLE%25400%257COPT%253AW_PAGE_REFRESH%25400%257COPT%253ASAREA%25400%257COPT%253AIMMERSIVE%25401%257COPT%253ANIGHT_MODE_MASK%25400%257COPT%253AW_ENTER_ANI%25401%257COPT%253Aqk_long_clk%25400%257COPT%253AWEB_MENU_DISABLE%25401%257Cqk_enable_gesture%253Afalse%26compass_params%3Dname%253Aquarkchat%26env%3Dprod%26biz_id%3Dai_bazi%26agent_id%3Dquark_bazi%26entry%3Dnav%26%24kps_info%22%2C%20%22query%22%3A%22%22%2C%20%22input_data%22%3A%22%22%7D", 0, "", false, false));
        presetWidgets.add(createPresetWidget("AI 特效", "ai_texiao", "ai_tool_texiao_hardcode.png", "http://www.myquark.cn?qk_module=idea&qk_biz=ai_studio&qk_params=%7B%20%22tabId%22%3A%20%229%22%2C%20%22enter_from%22%3A%22quark_homepage_nav_bar%22%20%20%7D", 0, "", false, false));
        presetWidgets.add(createPresetWidget("AI 生图", "ai_pic", "ai_tool_pic_hardcode.png", "", 1, "", false, false));
    }

    /**
     * All presets share type 6, cannot be deleted, use the color filter and sit under parent
     * "ai_more". The source argument plays the same role as the searchPageSwitch mapping in
     * buildWidgetInfo.
     */
    private static WidgetInfo createPresetWidget(String title, String bizId, String iconName, String url, int source, String bundleName, boolean enablePrefetch, boolean enableDeepPrefetch) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (WidgetInfo) surgeon.surgeon$dispatch("19", new Object[]{title, bizId, iconName, url, Integer.valueOf(source), bundleName, Boolean.valueOf(enablePrefetch), Boolean.valueOf(enableDeepPrefetch)});
        }
        WidgetInfo info = new WidgetInfo();
        info.setTitle(title);
        info.setUrl(url);
        info.setBizId(bizId);
        info.setAiToolParentKey("ai_more");
        info.setType(6);
        info.setCanBeDeleted(false);
        info.setIconName(iconName);
        info.setUseColorFilter(true);
        info.setSource(source);
        info.setBundleName(bundleName);
        info.setEnablePrefetch(enablePrefetch);
        info.setEnableDeepPrefetch(enableDeepPrefetch);
        // Must follow setAiToolParentKey. Using the key's hashCode makes the id equal to
        // parentKey.hashCode(), which getFolderWidgets assigns to folder children.
        info.setParentWidgetId(info.getAiToolParentKey().hashCode());
        // The back icon key is derived from the title and URL already set, so both setters must
        // run before this line.
        info.setBackIconName(NaviIconCache.getIconFileKey(info.getTitle(), info.getUrl()));
        return info;
    }

    /**
     * Marks the widget as a folder when at least one CMS tool names this tool's key as its
     * parentKey. Example: data.key "k1" plus any CMS tool with parentKey "k1" gives isFolder true.
     */
    private WidgetInfo toWidgetInfo(HomePageAiToolData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (WidgetInfo) surgeon.surgeon$dispatch("14", new Object[]{this, data});
        }
        // A tool is a folder when some CMS tool names it as its parent
        boolean isFolder = false;
        // This is an inline version of the check that the hook can take over at index "12". When
        // dispatched, the returned Boolean decides isFolder instead of the loop.
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "12")) {
            isFolder = ((Boolean) surgeon2.surgeon$dispatch("12", new Object[]{this, data})).booleanValue();
        } else if (!CollectionUtils.isEmpty(this.cmsTools)) {
            // The loop walks a copy of cmsTools, so the result reflects the list at the moment of
            // copying.
            Iterator<HomePageAiToolData> it2 = new ArrayList<>(this.cmsTools).iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                HomePageAiToolData cmsData = it2.next();
                if (cmsData != null && StringUtils2.isNotEmpty(cmsData.parentKey) && StringUtils2.equals(cmsData.parentKey, data.key)) {
                    isFolder = true;
                    break;
                }
            }
        }
        return buildWidgetInfo(data, isFolder);
    }

    /**
     * Maps one CMS record onto a WidgetInfo. It sets neither a parent key nor a parent widget id;
     * getFolderWidgets sets those for children itself. When prefetchInfo is null, the three
     * prefetch fields keep the WidgetInfo defaults.
     */
    private WidgetInfo buildWidgetInfo(HomePageAiToolData data, boolean hasChildren) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (WidgetInfo) surgeon.surgeon$dispatch("13", new Object[]{this, data, Boolean.valueOf(hasChildren)});
        }
        WidgetInfo item = new WidgetInfo();
        item.setTitle(data.title);
        item.setUrl(data.getDeeplink());
        item.setBizId(data.key);
        item.setType(6);
        item.setCanBeDeleted(false);
        item.setIconName(data.iconPath);
        // Only the exact string "1" enables the color filter; null or any other value gives false.
        item.setUseColorFilter(TextUtils.equals(data.iconUseColorFilter, "1"));
        item.setOperateColorFilter(data.iconColorFilter);
        // The source is 1 only when searchPageSwitch is exactly "1"; every other value, null
        // included, gives 0.
        item.setSource(TextUtils.equals("1", data.searchPageSwitch) ? 1 : 0);
        item.setFolder(hasChildren);
        if (data.prefetchInfo != null) {
            item.setBundleName(data.prefetchInfo.mBundleName);
            item.setEnablePrefetch(data.prefetchInfo.mEnablePrefetch);
            item.setEnableDeepPrefetch(data.prefetchInfo.mEnableDeepPrefetch);
        }
        // Computed last because the key depends on the title and URL set above.
        item.setBackIconName(NaviIconCache.getIconFileKey(item.getTitle(), item.getUrl()));
        return item;
    }

    /**
     * The dynamic path needs more than five CMS tools in total, roots and children together.
     * Example: with dynamic mode on, six tools take buildDynamicWidgets, while exactly five take
     * buildDefaultWidgets.
     */
    public ArrayList<WidgetInfo> getHomeWidgets() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (ArrayList) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        ensureConfigLoaded();
        boolean dynamicEnabled = AiToolNaviDynamicManager.getInstance().isDynamicEnabled();
        CopyOnWriteArrayList<HomePageAiToolData> cmsSnapshot = this.cmsTools;
        if (!dynamicEnabled || cmsSnapshot.size() <= 5) {
            return buildDefaultWidgets();
        }
        return buildDynamicWidgets();
    }

    /**
     * An empty parentKey returns an empty list. Otherwise there are three sources in priority
     * order: reorderedTools, CMS children of parentKey, then presets whose parent key equals
     * parentKey.
     */
    public ArrayList<WidgetInfo> getFolderWidgets(String parentKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (ArrayList) surgeon.surgeon$dispatch("15", new Object[]{this, parentKey});
        } else if (StringUtils2.isEmpty(parentKey)) {
            return new ArrayList();
        } else {
            ensureConfigLoaded();
            List<WidgetInfo> widgets = new ArrayList<>();
            // When reorderedTools is non-empty, all of it is returned whatever parentKey is. Each
            // entry is re-parented to parentKey, and the 15-item cap below is not applied on this
            // path.
            CopyOnWriteArrayList<HomePageAiToolData> snapshot = reorderedTools;
            if (!CollectionUtils.isEmpty(snapshot)) {
                Iterator<HomePageAiToolData> it2 = new ArrayList<>(snapshot).iterator();
                while (it2.hasNext()) {
                    HomePageAiToolData tool = it2.next();
                    WidgetInfo widgetInfo = buildWidgetInfo(tool, false);
                    widgetInfo.setAiToolParentKey(parentKey);
                    widgetInfo.setParentWidgetId(parentKey.hashCode());
                    widgets.add(widgetInfo);
                }
                return new ArrayList(widgets);
            }
            // Every non-null CMS tool that is not a child of parentKey counts as unconfigured,
            // including roots and children of other folders.
            List<HomePageAiToolData> unconfigured = new ArrayList<>();
            ArrayList<HomePageAiToolData> filteredCmsTools = new ArrayList<>(this.cmsTools);
            if (!CollectionUtils.isEmpty(filteredCmsTools)) {
                Iterator<HomePageAiToolData> it3 = filteredCmsTools.iterator();
                while (true) {
                    if (!it3.hasNext()) {
                        break;
                    }
                    HomePageAiToolData tool2 = it3.next();
                    if (tool2 != null) {
                        if (StringUtils2.isNotEmpty(tool2.parentKey) && StringUtils2.equals(parentKey, tool2.parentKey)) {
                            WidgetInfo widgetInfo2 = buildWidgetInfo(tool2, false);
                            widgetInfo2.setAiToolParentKey(tool2.parentKey);
                            widgetInfo2.setParentWidgetId(parentKey.hashCode());
                            widgets.add(widgetInfo2);
                        } else {
                            unconfigured.add(tool2);
                        }
                    }
                }
            }
            // Presets replace the CMS children when fewer than five tools are unconfigured or no
            // child matched. Example: 3 matching children and 5 others keep the children; 3
            // matching children and 4 others switch to presets.
            if (unconfigured.size() < 5 || CollectionUtils.isEmpty(widgets)) {
                List<WidgetInfo> presetFiltered = new ArrayList<>();
                Iterator<WidgetInfo> it4 = presetWidgets.iterator();
                while (it4.hasNext()) {
                    WidgetInfo widgetInfo3 = it4.next();
                    if (widgetInfo3 != null && StringUtils2.equals(widgetInfo3.getAiToolParentKey(), parentKey)) {
                        presetFiltered.add(widgetInfo3);
                    }
                }
                // Clearing first means CMS children and presets are never mixed in one result.
                widgets.clear();
                widgets.addAll(presetFiltered);
            }
            if (CollectionUtils.isEmpty(widgets)) {
                return new ArrayList(widgets);
            }
            // The result is capped at the first 15 entries on both the CMS-child and preset paths.
            List<WidgetInfo> result = widgets.subList(0, Math.min(15, widgets.size()));
            return new ArrayList(result);
        }
    }

    /**
     * Returns false whenever the function switch is off. Otherwise it returns true if
     * presetWidgets has at least five entries, whatever the CMS holds, or if the CMS list has at
     * least five entries of any kind.
     */
    public boolean hasEnoughTools() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return ((Boolean) surgeon.surgeon$dispatch("17", new Object[]{this})).booleanValue();
        }
        ensureConfigLoaded();
        if (!AiToolNaviDynamicManager.getInstance().isFuncEnabled()) {
            return false;
        }
        CopyOnWriteArrayList<HomePageAiToolData> cms = this.cmsTools;
        if (CollectionUtils.isEmpty(cms)) {
            return presetWidgets.size() >= 5;
        }
        boolean hasEnoughParentKey = cms.size() >= 5;
        boolean hasEnoughHardcode = presetWidgets.size() >= 5;
        return hasEnoughParentKey || hasEnoughHardcode;
    }

    /**
     * With dynamic mode on, this returns true at exactly five CMS tools, whereas getHomeWidgets
     * needs six to go dynamic. Otherwise it needs five root CMS tools or five presets.
     */
    public boolean hasEnoughWidgets() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return ((Boolean) surgeon.surgeon$dispatch("8", new Object[]{this})).booleanValue();
        }
        ensureConfigLoaded();
        boolean dynamicEnabled = AiToolNaviDynamicManager.getInstance().isDynamicEnabled();
        CopyOnWriteArrayList<HomePageAiToolData> cmsSnapshot = this.cmsTools;
        if (dynamicEnabled && cmsSnapshot.size() >= 5) {
            return true;
        }
        if (!CollectionUtils.isEmpty(cmsSnapshot)) {
            List<HomePageAiToolData> validCmsTools = new ArrayList<>();
            Iterator<HomePageAiToolData> it2 = cmsSnapshot.iterator();
            while (it2.hasNext()) {
                HomePageAiToolData tool = it2.next();
                if (tool != null && StringUtils2.isEmpty(tool.parentKey)) {
                    validCmsTools.add(tool);
                }
            }
            if (!CollectionUtils.isEmpty(validCmsTools) && validCmsTools.size() >= 5) {
                return true;
            }
        }
        if (presetWidgets.size() >= 5) {
            return true;
        }
        return false;
    }

    /**
     * synchronized makes concurrent first callers wait until the one that won compareAndSet has
     * finished loading and registering.
     */
    public synchronized void ensureConfigLoaded() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            if (this.configLoaded.compareAndSet(false, true)) {
                CMSMultiData<HomePageAiToolData> multiData = CMSService.getInstance().getMultiDataConfig("cms_homepage_ai_tool_dynamic_config", HomePageAiToolData.class);
                // Stored slot records are loaded before applyCmsData, which passes the new list to
                // pruneToolList.
                DynamicToolManager.INSTANCE.loadFromStorage();
                if (multiData != null && !CollectionUtils.isEmpty(multiData.getBizDataList())) {
                    applyCmsData(multiData);
                }
                // Registration comes after the initial apply, so later changes arrive through
                // onMultiDataChanged.
                CMSService.getInstance().addMultiDataConfigListener("cms_homepage_ai_tool_dynamic_config", false, this);
            }
            return;
        }
        surgeon.surgeon$dispatch("2", new Object[]{this});
    }

    /**
     * Matches by icon name against every preset entry. TextUtils.equals treats two nulls as equal,
     * so a null name matches a preset whose icon name is null.
     */
    public boolean isPresetIcon(String iconName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return ((Boolean) surgeon.surgeon$dispatch("18", new Object[]{this, iconName})).booleanValue();
        }
        for (WidgetInfo presetWidget : presetWidgets) {
            if (presetWidget != null && TextUtils.equals(presetWidget.getIconName(), iconName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any earlier callback; only one receiver is kept.
     */
    public void setDataChangeCallback(ValueCallback<Boolean> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, callback});
        } else {
            this.dataChangeCallback = callback;
        }
    }

    /**
     * Null or empty deliveries are ignored, and key and isFullUpdate are not used. New data is
     * applied unless both the dataId and the first item's mid equal the stored values. A change in
     * either one is enough to reapply and notify.
     */
    @Override // com.uc.sdk.cms.listener.MultiDataConfigListener
    public void onMultiDataChanged(String key, CMSMultiData<HomePageAiToolData> cmsData, boolean isFullUpdate) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, key, cmsData, Boolean.valueOf(isFullUpdate)});
        } else if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
            boolean isSameDataId = StringUtils2.isNotEmpty(this.cmsDataId) && this.cmsDataId.equals(cmsData.getDataId());
            boolean isSameMid = StringUtils2.isNotEmpty(this.cmsMid) && this.cmsMid.equals(cmsData.getBizDataList().get(0).getMid());
            if (!isSameDataId || !isSameMid) {
                applyCmsData(cmsData);
                // The log line reads the ids after applyCmsData has replaced them, so it shows the
                // new values.
                IntelligenceNaviHelper.logDynamicAiTool("onMultiDataChanged callback dataId: " + this.cmsDataId + ", mid: " + this.cmsMid);
                ValueCallback<Boolean> callback = this.dataChangeCallback;
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
            }
        }
    }

    /**
     * Stores the dataId and the first item's mid, then refills cmsTools in place. Each item's
     * iconPath becomes image pack path + separator + icon; example: "/p" and "a.png" give
     * "/p/a.png". Items without an icon, or data without a pack path, keep their existing
     * iconPath.
     */
    private void applyCmsData(CMSMultiData<HomePageAiToolData> cmsData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, cmsData});
        } else if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
            this.cmsDataId = cmsData.getDataId();
            this.cmsMid = cmsData.getBizDataList().get(0).getMid();
            // The clear and refill happen in place, so code holding this list reference sees the
            // new contents.
            this.cmsTools.clear();
            this.cmsTools.addAll(cmsData.getBizDataList());
            Iterator<HomePageAiToolData> it2 = this.cmsTools.iterator();
            while (it2.hasNext()) {
                HomePageAiToolData item = it2.next();
                if (!(cmsData.getImagePackSavePath() == null || item.icon == null)) {
                    item.iconPath = cmsData.getImagePackSavePath() + File.separator + item.icon;
                }
            }
            // Runs after iconPath is resolved, so DynamicToolManager receives the final list.
            DynamicToolManager.INSTANCE.pruneToolList(this.cmsTools);
        }
    }

    /**
     * With five or more root CMS tools, the first five become widgets through toWidgetInfo.
     * Otherwise, with five or more presets, every preset with an empty parent key is returned,
     * without a cap. If neither holds, the result is empty.
     */
    private ArrayList<WidgetInfo> buildDefaultWidgets() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ArrayList) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        List<WidgetInfo> widgets = new ArrayList<>();
        List<HomePageAiToolData> filteredCmsTools = new ArrayList<>();
        if (!CollectionUtils.isEmpty(this.cmsTools)) {
            Iterator<HomePageAiToolData> it2 = this.cmsTools.iterator();
            while (it2.hasNext()) {
                HomePageAiToolData tool = it2.next();
                if (tool != null && StringUtils2.isEmpty(tool.parentKey)) {
                    filteredCmsTools.add(tool);
                }
            }
        }
        if (CollectionUtils.isEmpty(filteredCmsTools) || filteredCmsTools.size() < 5) {
            if (presetWidgets.size() >= 5) {
                Iterator<WidgetInfo> it3 = presetWidgets.iterator();
                while (it3.hasNext()) {
                    WidgetInfo tool2 = it3.next();
                    if (tool2 != null && StringUtils2.isEmpty(tool2.getAiToolParentKey())) {
                        widgets.add(tool2);
                    }
                }
                return new ArrayList<>(widgets);
            }
        } else {
            // Exactly the first five root tools in CMS order are used; any further roots are
            // ignored on this path.
            for (int size = 0; size < 5; size++) {
                HomePageAiToolData tool3 = filteredCmsTools.get(size);
                if (tool3 != null) {
                    widgets.add(toWidgetInfo(tool3));
                }
            }
        }
        return new ArrayList<>(widgets);
    }

    /**
     * Always works through five slots. collectRootTools must run first so selectedParentKey is set
     * before roots are split into the folder entry, top items and normal items.
     */
    private ArrayList<WidgetInfo> buildDynamicWidgets() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (ArrayList) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        ArrayList<WidgetInfo> widgets = new ArrayList<>();
        List<HomePageAiToolData> effectiveCmsTools = collectRootTools();
        List<HomePageAiToolData> topItems = new ArrayList<>();
        List<HomePageAiToolData> normalItems = new ArrayList<>();
        HomePageAiToolData specialFolder = null;
        Iterator<HomePageAiToolData> it2 = effectiveCmsTools.iterator();
        while (it2.hasNext()) {
            HomePageAiToolData tool = it2.next();
            if (StringUtils2.equals(tool.key, this.selectedParentKey)) {
                specialFolder = tool;
            } else if (tool.isTop()) {
                topItems.add(tool);
            } else {
                normalItems.add(tool);
            }
        }
        prepareReorderedTools(normalItems);
        DynamicToolManager toolManager = DynamicToolManager.INSTANCE;
        // The result maps slot indexes to tools to keep in place (valid) and tools to move out
        // (invalid). The top count is passed so the selection knows how many slots are pinned.
        DynamicToolsResult dynamicToolsResult = toolManager.selectVisibleTools(reorderedTools, topItems.size());
        Map<Integer, HomePageAiToolData> needMoveIn = dynamicToolsResult.getValidItems();
        Map<Integer, HomePageAiToolData> needMoveOut = dynamicToolsResult.getInvalidItems();
        IntelligenceNaviHelper.logDynamicAiTool("预处理后的数据" + toolManager.dumpRecords());
        int topCount = topItems.size();
        ArrayList<String> moveOutKeys = new ArrayList<>();
        // These keys of departing tools are passed to every pickToolToShow call below.
        for (HomePageAiToolData moveOutTool : needMoveOut.values()) {
            moveOutKeys.add(moveOutTool.key);
        }
        // Slot 4 is reserved for the folder entry; top items are pinned first
        for (int i = 0; i < 5; i++) {
            // Example: with two top items and a folder, slots 0 and 1 get sticky top items, slots
            // 2 and 3 come from needMoveIn or a replacement, and slot 4 gets the folder. Without a
            // folder, slot 4 can hold a top item. With a folder and five or more top items, the
            // fifth top item is not shown.
            if (i == 4 && specialFolder != null) {
                widgets.add(toWidgetInfo(specialFolder));
            } else if (i < topCount) {
                WidgetInfo item = toWidgetInfo(topItems.get(i));
                item.setSticky(true);
                widgets.add(item);
            } else {
                HomePageAiToolData moveInTool = needMoveIn.get(Integer.valueOf(i));
                if (moveInTool != null) {
                    widgets.add(toWidgetInfo(moveInTool));
                } else {
                    DynamicToolManager slotManager = DynamicToolManager.INSTANCE;
                    // The picked tool is removed from reorderedTools so later slots cannot pick it
                    // again and getFolderWidgets no longer lists it. Its placement is recorded and
                    // saved for each slot filled.
                    HomePageAiToolData replacement = slotManager.pickToolToShow(reorderedTools, moveOutKeys);
                    reorderedTools.remove(replacement);
                    slotManager.recordPlacement(i, replacement.key);
                    widgets.add(toWidgetInfo(replacement));
                    slotManager.saveToStorage();
                    // Stat and log calls happen only when a tool actually left this slot, pairing
                    // the departing tool with its replacement.
                    HomePageAiToolData moveOutTool = needMoveOut.get(Integer.valueOf(i));
                    if (moveOutTool != null) {
                        NavigationStat.statAiToolReplace(moveOutTool, replacement);
                        IntelligenceNaviHelper.logDynamicAiTool("移入文件夹toolId：" + moveOutTool.key
                                + ", 移出文件夹toolId：" + replacement.key);
                    }
                }
            }
        }
        return widgets;
    }

    /**
     * Orders the given normal roots first, then every CMS tool with a non-empty parentKey in CMS
     * order, whichever folder it belongs to. A null or empty argument adds no roots.
     */
    private void prepareReorderedTools(List<HomePageAiToolData> filteredCmsTools) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, filteredCmsTools});
            return;
        }
        List<HomePageAiToolData> reorderedCmsTools = new ArrayList<>();
        List<HomePageAiToolData> effectiveCmsTools4Folders = new ArrayList<>(this.cmsTools);
        if (!CollectionUtils.isEmpty(filteredCmsTools)) {
            reorderedCmsTools.addAll(filteredCmsTools);
        }
        Iterator<HomePageAiToolData> it2 = effectiveCmsTools4Folders.iterator();
        while (it2.hasNext()) {
            HomePageAiToolData tool = it2.next();
            if (tool != null && StringUtils2.isNotEmpty(tool.parentKey)) {
                reorderedCmsTools.add(tool);
            }
        }
        // The shared static list is replaced, so this order is what getFolderWidgets and the slot
        // filling read next.
        reorderedTools.clear();
        reorderedTools.addAll(reorderedCmsTools);
    }

    // Collects the tools without a parent and remembers the first parent key seen
    private List<HomePageAiToolData> collectRootTools() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (List) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        List<HomePageAiToolData> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(this.cmsTools)) {
            for (HomePageAiToolData tool : this.cmsTools) {
                if (tool != null && StringUtils2.isEmpty(tool.parentKey)) {
                    result.add(tool);
                }
                // Assigned only while empty, so the first non-empty parentKey seen stays for later
                // calls. If no CMS tool has a parent key, it stays empty and no root tool becomes
                // the folder entry.
                if (StringUtils2.isEmpty(this.selectedParentKey) && tool != null && StringUtils2.isNotEmpty(tool.parentKey)) {
                    this.selectedParentKey = tool.parentKey;
                }
            }
        }
        return result;
    }
}
