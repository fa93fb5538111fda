/*
 * Drives the 4x2 assistant home-screen widget through one lazily created shared manager.
 * updateWidget draws built-in entries straight away. requestWidgetData asks AppWidgetDataFetcher
 * for remote content under the key widget_ai_assistant_medium_add and routes the reply through
 * MediumDataCallback, which parses it before passing it on. updateWidgetData turns a JSON string
 * into a main entry plus up to four tool slots, and falls back to the built-in entries when the
 * content is empty, incomplete or unparseable. Add and delete events are only reported under the
 * same key. getInstance has to run first, because it sets the context that every RemoteViews build
 * reads.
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

public class AiAssistantMediumWidgetManager extends BaseWidgetManager implements WidgetCallbackListener {
    @SuppressLint({"StaticFieldLeak"})
    private static volatile AiAssistantMediumWidgetManager instance;

    /**
     * Double-checked locking on a volatile field. instance is assigned only after setupBase() and the
     * registry call, so no thread sees a half-built manager. Registration happens once per
     * manager.
     */
    public static AiAssistantMediumWidgetManager getInstance() {
        if (instance == null) {
            synchronized (AiAssistantMediumWidgetManager.class) {
                if (instance == null) {
                    Context context2 = AppContextHolder.getContext();
                    AiAssistantMediumWidgetManager aiAssistantMediumWidgetManager = new AiAssistantMediumWidgetManager();
                    // The holder's own context is used only when it reports no application
                    // context.
                    if (context2.getApplicationContext() != null) {
                        aiAssistantMediumWidgetManager.context = context2.getApplicationContext();
                    } else {
                        aiAssistantMediumWidgetManager.context = context2;
                    }
                    aiAssistantMediumWidgetManager.setupBase();
                    // Each manager registers its own new AppWidgetHelper with the shared registry
                    // at the moment it is first created.
                    AppWidgetRegistry.getInstance().register(new AppWidgetHelper());
                    instance = aiAssistantMediumWidgetManager;
                }
            }
        }
        return instance;
    }

    /**
     * Binds fixed entries for chat and the four tools. widgetId must parse as an
     * int, or NumberFormatException escapes, including from the catch in updateWidgetData.
     */
    private void renderDefaultViews(String widgetId, RemoteViews remoteViews) {
        // The chat link is bound to both the text view and the tool container, so either view
        // opens chat. Every default intent carries the same widget_ai_assistant_medium_add key
        // plus a short label for that entry.
        bindClickIntent(remoteViews, R.id.search_text, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m4_ai%22%7D", "widget_ai_assistant_medium_add", "chat"));
        bindClickIntent(remoteViews, R.id.widget_search_tool_container, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m4_ai%22%7D", "widget_ai_assistant_medium_add", "chat"));
        // Only labels are set here and no icons, so the image views get nothing from this path.
        setText(remoteViews, R.id.search_tool_text_1, "搜题");
        setText(remoteViews, R.id.search_tool_text_2, "翻译");
        setText(remoteViews, R.id.search_tool_text_3, "AI写作");
        setText(remoteViews, R.id.search_tool_text_4, "打电话");
        // The slots take their links in a fixed order: slot 1 camera, slot 2 translate, slot 3
        // write, slot 4 call. Each one lines up with the label text set just above.
        bindClickIntent(remoteViews, R.id.search_tool_1, buildIntent("https://www.browser.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FAPP_ID%2Froutes%2F9yWCItT5d%3Fentry%3Dwidght_m4_paiti%26subtab%3Dai_vqa%26trytab%3Dai_vqa%22%7D", "widget_ai_assistant_medium_add", "camera"));
        bindClickIntent(remoteViews, R.id.search_tool_2, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m4_translate%22%2C%22query_info%22%3A%7B%22ai_tool_scene%22%3A%22translate%22%2C%22direct_send%22%3A%22false%22%2C%22u_supplement%22%3A%7B%22fy_from%22%3A%22%22%2C%22fy_to%22%3A%22%22%7D%7D%7D", "widget_ai_assistant_medium_add", "translate"));
        bindClickIntent(remoteViews, R.id.search_tool_3, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m4_write%22%2C%22query_info%22%3A%7B%22ai_tool_scene%22%3A%22doc_generate%22%2C%22direct_send%22%3A%22false%22%7D%7D", "widget_ai_assistant_medium_add", "write"));
        bindClickIntent(remoteViews, R.id.search_tool_4, buildIntent("http://www.browser.example?qk_biz=ai_chat&qk_module=home&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m4_live%22%2C%22query_info%22%3A%7B%22ai_tool_scene%22%3A%22ai_call%22%2C%22direct_send%22%3A%22false%22%7D%7D", "widget_ai_assistant_medium_add", "call"));
        // The default push passes no icon map, and the current time is its third argument. The
        // data path adds the configured offset to that time instead.
        pushWidget(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis());
    }

    @Override
    public void requestWidgetData(String widgetTypeId, ResultCallback resultCallback) {
        // widgetTypeId is ignored, and the fetch always uses the add key. The raw reply reaches
        // resultCallback only after MediumDataCallback has parsed it.
        new AppWidgetDataFetcher().fetchWidgetContent("widget_ai_assistant_medium_add", new MediumDataCallback(resultCallback));
    }

    @Override
    protected String getWidgetName() {
        return "ai_assistant_medium";
    }

    @Override
    protected String getWidgetTypeId() {
        return "widget_ai_assistant_medium_4x2";
    }

    @Override
    public void onWidgetAdded(String widgetId) {
        // widgetId is unused; the event is reported under the same key that the fetch uses.
        new AppWidgetDataFetcher().reportAddWidget("widget_ai_assistant_medium_add");
    }

    @Override
    public void updateWidget(String widgetId) {
        // Draws the built-in entries without waiting on any fetch.
        renderDefaultViews(widgetId, new RemoteViews(this.context.getPackageName(), R.layout.app_widget_ai_assistant_medium_layout));
        WidgetLogger.appendLog("AiAssistantMediumWidgetManager,setWidgetDefaultWhenAdd");
    }

    @Override
    public void onWidgetDeleted(int widgetId) {
        // widgetId is unused; only the removal under the shared key is reported.
        new AppWidgetDataFetcher().reportRemoveWidget("widget_ai_assistant_medium_add");
    }

    /**
     * widgetTypeId is not read, and data is the fetched JSON. Empty or unusable
     * content falls back to the built-in entries.
     */
    @Override
    public void updateWidgetData(String widgetId, String widgetTypeId, String data) {
        // A fresh RemoteViews is built on each call, so nothing from an earlier render carries
        // over into this one.
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.app_widget_ai_assistant_medium_layout);
        // TextUtils.isEmpty treats null and a zero-length string alike, and both lead straight to
        // the defaults.
        if (TextUtils.isEmpty(data)) {
            renderDefaultViews(widgetId, remoteViews);
            WidgetLogger.appendLog("AiAssistantMediumWidgetManager,widgetDataUpdate:update2");
            return;
        }
        WidgetLogger.appendLog("AiAssistantMediumWidgetManager,widgetDataUpdate:" + data);
        try {
            // Text that fastjson cannot map to BaseAppWidgetData throws here and lands in the
            // catch, which draws the defaults.
            BaseAppWidgetData baseAppWidgetData = JSON.parseObject(data, BaseAppWidgetData.class);
            // Keys are view ids and values are icon sources; the map is filled by loadIcon and
            // passed only to the five-argument pushWidget.
            HashMap<Integer, Object> hashMap = new HashMap<>();
            // Without a configured tool list the built-in defaults are shown
            if (baseAppWidgetData == null || baseAppWidgetData.result == null || baseAppWidgetData.result.config == null || !CollectionUtil.isNotEmpty(baseAppWidgetData.result.config.assistantMediumData) || !CollectionUtil.isNotEmpty(baseAppWidgetData.result.config.assistantMediumData.get(0).items) || !CollectionUtil.isNotEmpty(baseAppWidgetData.result.config.assistantMediumData.get(0).items.get(0).tools)) {
                renderDefaultViews(widgetId, remoteViews);
            } else {
                // Only the first group's first item is read. Tool 0 fills the main entry and tools
                // 1 to 4 fill slots 1 to 4. A list of three tools fills the main entry plus slots
                // 1 and 2, and slots 3 and 4 get nothing from this call. A sixth tool or any later
                // one is never read.
                List<AppWidgetTool> tools = baseAppWidgetData.result.config.assistantMediumData.get(0).items.get(0).tools;
                // Icons are only collected into hashMap here; they reach the widget through
                // pushWidget.
                loadIcon(hashMap, tools.get(0).icon, R.id.search_icon);
                // Tool 0's name becomes the main text, and its link is bound to both the text and
                // the helper container.
                setText(remoteViews, R.id.search_text, tools.get(0).name);
                bindClickIntent(remoteViews, R.id.search_text, buildIntent(tools.get(0).url, "widget_ai_assistant_medium_add", tools.get(0).name));
                bindClickIntent(remoteViews, R.id.widget_ai_helper_container, buildIntent(tools.get(0).url, "widget_ai_assistant_medium_add", tools.get(0).name));
                // Each size check keeps a short list from raising IndexOutOfBoundsException on the
                // missing slots.
                if (tools.size() > 1) {
                    AppWidgetTool appWidgetTool = tools.get(1);
                    setText(remoteViews, R.id.search_tool_text_1, appWidgetTool.name);
                    loadIcon(hashMap, appWidgetTool.icon, R.id.search_tool_image_1);
                    bindClickIntent(remoteViews, R.id.search_tool_1, buildIntent(appWidgetTool.url, "widget_ai_assistant_medium_add", appWidgetTool.name));
                }
                if (tools.size() > 2) {
                    AppWidgetTool appWidgetTool2 = tools.get(2);
                    setText(remoteViews, R.id.search_tool_text_2, appWidgetTool2.name);
                    loadIcon(hashMap, appWidgetTool2.icon, R.id.search_tool_image_2);
                    bindClickIntent(remoteViews, R.id.search_tool_2, buildIntent(appWidgetTool2.url, "widget_ai_assistant_medium_add", appWidgetTool2.name));
                }
                if (tools.size() > 3) {
                    AppWidgetTool appWidgetTool3 = tools.get(3);
                    setText(remoteViews, R.id.search_tool_text_3, appWidgetTool3.name);
                    loadIcon(hashMap, appWidgetTool3.icon, R.id.search_tool_image_3);
                    bindClickIntent(remoteViews, R.id.search_tool_3, buildIntent(appWidgetTool3.url, "widget_ai_assistant_medium_add", appWidgetTool3.name));
                }
                if (tools.size() > 4) {
                    AppWidgetTool appWidgetTool4 = tools.get(4);
                    setText(remoteViews, R.id.search_tool_text_4, appWidgetTool4.name);
                    loadIcon(hashMap, appWidgetTool4.icon, R.id.search_tool_image_4);
                    bindClickIntent(remoteViews, R.id.search_tool_4, buildIntent(appWidgetTool4.url, "widget_ai_assistant_medium_add", appWidgetTool4.name));
                }
                // The third argument is the current time plus cms_app_widget_next_refresh, or
                // exactly now when that key is missing, since the default is 0. A value of 3600000
                // gives currentTimeMillis() + 3600000. The fourth argument is null, and hashMap
                // carries the collected icons.
                pushWidget(remoteViews, Integer.parseInt(widgetId), System.currentTimeMillis() + CmsConfig.getLong("cms_app_widget_next_refresh", 0L), null, hashMap);
            }
            // This is logged after either branch, including the case where the defaults were drawn
            // inside the try.
            WidgetLogger.appendLog("AiAssistantMediumWidgetManager,widgetDataUpdate:update");
        } catch (Exception e) {
            // Any exception from parsing or binding redraws the defaults on the same RemoteViews.
            // That object may already hold partial bindings from the data path, and the default
            // calls overwrite only the views they set.
            renderDefaultViews(widgetId, remoteViews);
            WidgetLogger.appendLog("AiAssistantMediumWidgetManager,widgetDataUpdate:" + e);
        }
    }
}
