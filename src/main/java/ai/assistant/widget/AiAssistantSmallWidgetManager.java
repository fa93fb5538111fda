/*
 * Drives the 2x2 assistant home-screen widget through one lazily created shared manager keyed by
 * widget_ai_assistant_small_add. updateWidget binds built-in click links straight away.
 * requestWidgetData fetches remote content and routes it through SmallDataCallback.
 * updateWidgetData maps a JSON string onto a main entry and at most two tool slots, and falls back
 * to the defaults for empty, incomplete or unparseable content. getInstance has to run first,
 * because it sets the context used to build every RemoteViews.
 */
package ai.assistant.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.appwidget.AppWidgetDataFetcher;
import com.alrivik.feature.appwidget.AppWidgetHelper;
import com.alrivik.feature.appwidget.AppWidgetRegistry;
import com.alrivik.feature.appwidget.bean.AppWidgetTool;
import com.alrivik.feature.appwidget.bean.BaseAppWidgetData;

import java.util.HashMap;
import java.util.List;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import util.CollectionUtil;
import widgetbase.BaseWidgetManager;
import widgetbase.ResultCallback;
import listener.WidgetCallbackListener;
import app.widget2.WidgetLogger;

public class AiAssistantSmallWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {
    @SuppressLint({"StaticFieldLeak"})
    private static volatile AiAssistantSmallWidgetManager instance;

    /**
     * Double-checked locking on a volatile field. instance is published only after setupBase() and
     * registration, so callers never see a half-built manager.
     */
    public static AiAssistantSmallWidgetManager getInstance() {
        if (instance == null) {
            synchronized (AiAssistantSmallWidgetManager.class) {
                if (instance == null) {
                    Context context2 = AppContextHolder.getContext();
                    AiAssistantSmallWidgetManager aiAssistantSmallWidgetManager = new AiAssistantSmallWidgetManager();
                    if (context2.getApplicationContext() != null) {
                        aiAssistantSmallWidgetManager.context = context2.getApplicationContext();
                    } else {
                        aiAssistantSmallWidgetManager.context = context2;
                    }
                    aiAssistantSmallWidgetManager.setupBase();
                    // This manager registers its own new AppWidgetHelper, separately from any
                    // other manager.
                    AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
                    instance = aiAssistantSmallWidgetManager;
                }
            }
        }
        return instance;
    }

    /**
     * widgetId must parse as an int; otherwise NumberFormatException escapes, even
     * from the catch in updateWidgetData.
     */
    private void renderDefaultViews(String widgetId, RemoteViews remoteViews) {
        // Chat is bound to both the text view and the helper container, so either view opens it.
        bindClickIntent(remoteViews, R.id.search_text, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m5_ai%22%7D", "widget_ai_assistant_small_add", "chat"));
        bindClickIntent(remoteViews, R.id.widget_ai_helper_container, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m5_ai%22%7D", "widget_ai_assistant_small_add", "chat"));
        // Only click links are set on the defaults, and no text or icons. Slot 1 opens call and
        // slot 2 opens camera.
        bindClickIntent(remoteViews, R.id.search_tool_1, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m5_live%22%2C%22query_info%22%3A%7B%22ai_tool_scene%22%3A%22ai_call%22%2C%22direct_send%22%3A%22false%22%7D%7D", "widget_ai_assistant_small_add", "call"));
        bindClickIntent(remoteViews, R.id.search_tool_2, buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidght_m5_camera%26subtab%3Dai_vqa%26trytab%3Dai_vqa%22%7D", "widget_ai_assistant_small_add", "camera"));
        // The default push passes no icon map and uses the current time as its third argument.
        pushWidget(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void requestWidgetData(String widgetTypeId, ResultCallback resultCallback) {
        // widgetTypeId is ignored, and the fetch always uses the add key. SmallDataCallback parses
        // the reply before resultCallback sees it.
        new AppWidgetDataFetcher().fetchWidgetContent("widget_ai_assistant_small_add", new SmallDataCallback(resultCallback));
    }

    @Override
    protected String getWidgetName() {
        return "ai_assistant_small";
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_ai_assistant_small_2x2";
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        // widgetId is unused; only the add event is reported.
        new AppWidgetDataFetcher().reportAddWidget("widget_ai_assistant_small_add");
    }

    @Override
    public void updateWidget(String widgetId) {
        // Draws the built-in links without waiting on any fetch.
        renderDefaultViews(widgetId, new RemoteViews(this.context.getPackageName(), R.layout.app_widget_ai_assistant_small_layout));
        WidgetLogger.appendLog("AiAssistantSmallWidgetManager,setWidgetDefaultWhenAdd");
    }

    @Override
    public void onWidgetDeleted(int widgetId) {
        // widgetId is unused; only the removal is reported.
        new AppWidgetDataFetcher().reportRemoveWidget("widget_ai_assistant_small_add");
    }

    /**
     * widgetTypeId is not read, and data is the fetched JSON. Empty or unusable
     * content shows the built-in entries.
     */
    @Override
    public void updateWidgetData(String widgetId, String widgetTypeId, String data) {
        // A fresh RemoteViews is built on each call, so no earlier binding survives.
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_ai_assistant_small_layout);
        if (TextUtils.isEmpty(data)) {
            renderDefaultViews(widgetId, remoteViews);
            WidgetLogger.appendLog("AiAssistantSmallWidgetManager,widgetDataUpdate:update2");
            return;
        }
        WidgetLogger.appendLog("AiAssistantSmallWidgetManager,widgetDataUpdate:" + data);
        try {
            // Malformed JSON throws here, and the catch draws the defaults.
            BaseAppWidgetData baseAppWidgetData = JSON.parseObject(data, BaseAppWidgetData.class);
            // Keys are view ids and values are icon sources, gathered by loadIcon for the
            // five-argument pushWidget.
            HashMap<Integer, Object> hashMap = new HashMap<>();
            // Without a configured tool list the built-in defaults are shown
            if (baseAppWidgetData == null || baseAppWidgetData.result == null || baseAppWidgetData.result.config == null || !CollectionUtil.isNotEmpty(baseAppWidgetData.result.config.assistantSmallData) || !CollectionUtil.isNotEmpty(baseAppWidgetData.result.config.assistantSmallData.get(0).items) || !CollectionUtil.isNotEmpty(baseAppWidgetData.result.config.assistantSmallData.get(0).items.get(0).tools)) {
                renderDefaultViews(widgetId, remoteViews);
            } else {
                // Only the first group's first item is read. Tool 0 fills the main entry, tool 1
                // fills slot 1 and tool 2 fills slot 2, and later tools are ignored. Slot tools
                // get an icon and a link but no text, though their name is still passed to
                // buildIntent.
                List<AppWidgetTool> tools = baseAppWidgetData.result.config.assistantSmallData.get(0).items.get(0).tools;
                loadIcon(hashMap, tools.get(0).icon, R.id.search_icon);
                setText(remoteViews, R.id.search_text, tools.get(0).name);
                bindClickIntent(remoteViews, R.id.search_text, buildIntent(tools.get(0).url, "widget_ai_assistant_small_add", tools.get(0).name));
                bindClickIntent(remoteViews, R.id.widget_ai_helper_container, buildIntent(tools.get(0).url, "widget_ai_assistant_small_add", tools.get(0).name));
                // The size checks keep a one- or two-tool list from indexing past its end.
                if (tools.size() > 1) {
                    loadIcon(hashMap, tools.get(1).icon, R.id.search_tool_image_1);
                    bindClickIntent(remoteViews, R.id.search_tool_1, buildIntent(tools.get(1).url, "widget_ai_assistant_small_add", tools.get(1).name));
                }
                if (tools.size() > 2) {
                    loadIcon(hashMap, tools.get(2).icon, R.id.search_tool_image_2);
                    bindClickIntent(remoteViews, R.id.search_tool_2, buildIntent(tools.get(2).url, "widget_ai_assistant_small_add", tools.get(2).name));
                }
                // The third argument is now plus cms_app_widget_next_refresh, with 0 used when the
                // key is missing, so a value of 60000 gives currentTimeMillis() + 60000. The
                // fourth argument is null.
                pushWidget(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L), null, hashMap);
            }
            WidgetLogger.appendLog("AiAssistantSmallWidgetManager,widgetDataUpdate:update");
        } catch (Exception e) {
            // Any exception redraws the defaults onto the same RemoteViews, which may already hold
            // partial data bindings.
            renderDefaultViews(widgetId, remoteViews);
            WidgetLogger.appendLog("AiAssistantSmallWidgetManager,widgetDataUpdate:" + e);
        }
    }
}
