/*
 * Static stat-reporting helpers for home page entries and bubbles; each builds a string map of
 * parameters and sends it through StatAgent as a click, exposure, show or plain event. Booleans
 * are encoded as "1" or "0", and several report the login state read from AccountManager at call
 * time. The methods are independent and keep no state.
 */
package com.alrivik.feature.homepage;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.homepage.dualmode.DualModeStateManager;
import com.alrivik.feature.homepage.operation.chatentry.ChatOperationCMSData;
import com.alrivik.feature.searchpage.cms.AiModelConfigManager;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePageStatReporter {


    /**
     * 切换ai悬浮球按钮
     */
    public static void reportBubbleClick(boolean hasBubble,String click_status) {
        // click_type is the caller's string as given, unlike the AI reports below, which default
        // empty values.
        HashMap<String, String> sf = new HashMap<>();
        sf.put("click_type",click_status);
        sf.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        sf.put("bubble_exist",hasBubble?"1":"0");
        StatAgent.onClick(HomePageStatDef.BUBBLE_CLICK, sf);
    }

    /**
     * 双模式入口曝光
     */
    public static void reportDualModeEntry() {
        HashMap<String, String> sf = new HashMap<>();
        // btn_status is 0 in normal mode and 1 otherwise.
        sf.put("btn_status", DualModeStateManager.INSTANCE.isNormalMode()?"0":"1");
        sf.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatAgent.onExposure(HomePageStatDef.DUAL_MODE_ENTRY_SHOW, sf);
    }

    /**
     * 固定任务条曝光
     * */
    public static void reportChatEntryShow(ChatOperationCMSData data) {
        HashMap<String, String> sf = new HashMap<>();
        // A null data still reports, with an empty task_id.
        sf.put("task_id",data != null ? data.getTaskId() : "");
        sf.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        // entry_status reads isDualMode directly, not the negation of isNormalMode used by
        // reportDualModeEntry.
        sf.put("entry_status", DualModeStateManager.INSTANCE.isDualMode()?"1":"0");
        StatAgent.onExposure(HomePageStatDef.CHAT_ENTRY_SHOW, sf);
    }

    /**
     *  固定任务条  点击
     */
    public static void reportChatEntryClick(ChatOperationCMSData data) {
        HashMap<String, String> sf = new HashMap<>();
        // Same parameters as the exposure above, so clicks and shows can be matched by task_id.
        sf.put("task_id",data != null ? data.getTaskId() : "");
        sf.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        sf.put("entry_status", DualModeStateManager.INSTANCE.isDualMode()?"1":"0");
        StatAgent.onClick(HomePageStatDef.CHAT_ENTRY_CLICK, sf);
    }
    /**
     * AI搜索入口点击
     */
    public static void reportAiSearchEntryClick() {
        // Sent with no parameters, as is the show event below.
        StatAgent.onEvent(HomePageStatDef.AI_SEARCH_ENTRY_CLICK);
    }
    /**
     * 首页AIsearch入口曝光
     */
    public static void reportAiSearchEntryShow() {
        StatAgent.onShow(HomePageStatDef.AI_SEARCH_ENTRY_SHOW);
    }

    /**
     * 首页页面AIsearch  曝光
     * @param show_status 曝光状态
     */
    public static void reportAiSearchShow(String show_status) {
        // A null or empty status is reported as "aisearch"; for example, "" becomes "aisearch".
        if(TextUtils.isEmpty(show_status)){
            show_status = "aisearch";
        }
        HashMap<String, String> sf = new HashMap<>();
        sf.put("show_status", show_status);
        StatAgent.onExposure(HomePageStatDef.AI_SEARCH_SHOW, sf);
    }

    /**
     * 工具切换
     * @param after 切换后 item
     * @param before 切换前 item
     */
    public static void reportAiToolSwitch(String after,String before) {
        // Each side defaults to "aisearch" independently, so a switch from an empty tool to "x"
        // reports before=aisearch and after=x.
        if(TextUtils.isEmpty(after)){
            after = "aisearch";
        }
        if(TextUtils.isEmpty(before)){
            before = "aisearch";
        }
        HashMap<String, String> sf = new HashMap<>();
        sf.put("tool_id_before",before);
        sf.put("tool_id", after);
        StatAgent.onClick(HomePageStatDef.AI_TOOL_SWITCH, sf);
    }

    /**
     * 首页气泡曝光
     */
    public static void reportAiBubbleShow() {
        StatAgent.onEvent(HomePageStatDef.AI_BUBBLE_SHOW);
    }

    /**
     * @param lottieCli 动效气泡点击 打点
     */
    public static void reportLottieBubble(boolean lottieCli){
        HashMap<String, String> sf = new HashMap<>();
        sf.put("lottie_cli",lottieCli?"1":"0");
        // bubble_text is filled only when the bubble is at the file-pick location; otherwise it is
        // empty.
        sf.put("bubble_text", HomeCameraBubbleController.getBubbleShowLocation() == HomepageConfig.BubbleShowLocation.FILE_PICK ? HomeCameraBubbleController.getBubbleText():"");
        // has_bubble is 1 only when the text is non-empty and the location is file pick; for
        // example, empty text at file pick gives 0.
        sf.put("has_bubble",TextUtils.isEmpty(HomeCameraBubbleController.getBubbleText()) || HomeCameraBubbleController.getBubbleShowLocation() != HomepageConfig.BubbleShowLocation.FILE_PICK?"0":"1");
        StatAgent.onClick(HomePageStatDef.LOTTIE_BUBBLE_CLICK, sf);
    }

    public static void reportHasBubbleShow() {//是否有气泡曝光 打点
        HashMap<String, String> sf = new HashMap<>();
        // Uses the same file-pick rule for bubble_text and has_bubble as reportLottieBubble.
        sf.put("bubble_text", HomeCameraBubbleController.getBubbleShowLocation() == HomepageConfig.BubbleShowLocation.FILE_PICK?HomeCameraBubbleController.getBubbleText():"");
        sf.put("has_bubble",TextUtils.isEmpty(HomeCameraBubbleController.getBubbleText()) || HomeCameraBubbleController.getBubbleShowLocation() != HomepageConfig.BubbleShowLocation.FILE_PICK?"0":"1");
        StatAgent.onExposure(HomePageStatDef.FILE_PICK_BUBBLE_SHOW, sf);
    }

    /**
     * 首页页面 AI智能Tab （抽屉状态曝光打点）
     */
    public static void reportAiToolsExposure() {
        // Iterates over a copy of the model list, so changes to the manager's list during the loop
        // do not affect it.
        List<AiSearchModelConfig.AiModelItem> models = new ArrayList<>(AiModelConfigManager.getInstance().getModels());
        for (AiSearchModelConfig.AiModelItem item : models) {
            // Sends one exposure per model that is non-null and allowed in the tab; status is 1
            // when the model is expanded.
            if (item != null && item.isCanShowInTab()) {
                HashMap<String, String> sf = new HashMap<>();
                sf.put("status", item.isExpand ? "1" : "0");
                sf.put("tool_id", item.toolId);
                StatAgent.onExposure(HomePageStatDef.AI_TOOL_TAB_EXPOSURE, sf);
            }
        }
    }
}
