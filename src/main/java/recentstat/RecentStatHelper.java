package recentstat;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.recent.RecentType;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import dx1.RecentItem;
import dx1.RecentSource;
import hx1.RecentToolItem;
import stat.SpmBuilder;

/**
 * Stats of the recent panel (page "Page_home_recently", spm "recently") and its tools and
 * websites pages: shows, clicks, menus, deletions, load times and tool uses. The entry argument
 * names the page an action came from ("panel", "tool_list").
 */
public final class RecentStatHelper {

    private static final String PAGE_NAME = "Page_home_recently";
    private static final String SPM = "recently";

    private RecentStatHelper() {
    }

    /** An event of the page, with the spm of the page's part (block) and of the event. */
    private static StatEvent event(String eventId, String block) {
        return StatEvent.ofBasic(PAGE_NAME, eventId, SpmBuilder.build(SPM, block, eventId));
    }

    private static String typeName(RecentType type) {
        return type == null ? "" : type.name().toLowerCase();
    }

    private static void putTool(Map<String, String> args, RecentToolItem tool, int position) {
        args.put("tool_id", tool != null && tool.getToolId() != null ? tool.getToolId() : "");
        args.put("tool_name", tool != null && tool.getName() != null ? tool.getName() : "");
        args.put("is_top", tool != null && tool.isPinned() ? "1" : "0");
        args.put("index", String.valueOf(position));
    }

    private static void putItem(Map<String, String> args, RecentSource item, int position) {
        args.put("title", item != null && item.getDisplayName() != null ? item.getDisplayName() : "");
        args.put("url", item != null && item.getDeeplink() != null ? item.getDeeplink() : "");
        args.put("index", String.valueOf(position));
    }

    /** The panel was shown with the counts of its parts (tool_num, web_num, novel_num, …). */
    public static void reportShowStats(HashMap<String, String> stats) {
        HashMap<String, String> args = new HashMap<>();
        if (stats != null) {
            args.putAll(stats);
        }
        StatAgent.exposure(event("recent_show", "panel"), args);
    }

    /**
     * How long each part of the panel took to load, in ms by part; first tells whether it is the
     * panel's first load.
     */
    public static void reportLoadStats(boolean first, HashMap costMap) {
        HashMap<String, String> args = new HashMap<>();
        args.put("first_load", first ? "1" : "0");
        if (costMap != null) {
            long total = 0;
            for (Object entry : costMap.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                Object key = e.getKey();
                String name = key instanceof RecentType ? typeName((RecentType) key) : String.valueOf(key);
                Object value = e.getValue();
                args.put(name + "_cost", String.valueOf(value));
                if (value instanceof Number) {
                    total += ((Number) value).longValue();
                }
            }
            args.put("total_cost", String.valueOf(total));
        }
        StatAgent.customEvent(StatAgent.EVENT_CUSTOM, event("recent_load", "panel"), args);
    }

    /** The recommended tools entry was tapped on the given page. */
    public static void reportRecommendClick(String entry) {
        StatAgent.click(event("recommend_click", "recommend"), StatAgent.createParams("entry", entry));
    }

    /** The recommended tools strip was shown on the given page. */
    public static void statRecommendToolsShow(String entry) {
        StatAgent.exposure(event("recommend_show", "recommend"), StatAgent.createParams("entry", entry));
    }

    /** The full list (tools detail page) was shown, from the given page. */
    public static void reportListShow(String entry) {
        StatAgent.exposure(event("list_show", "list"), StatAgent.createParams("entry", entry));
    }

    /** The history page of the given kind was opened from the panel. */
    public static void reportOpenHistory(RecentType type) {
        StatAgent.click(event("open_history", "history"), StatAgent.createParams("type", typeName(type)));
    }

    /** A section title (or the tools title) of the given kind was tapped. */
    public static void recordClick(RecentType type) {
        StatAgent.click(event("section_click", "section"), StatAgent.createParams("type", typeName(type)));
    }

    /** The panel was left, the way given. */
    public static void recordExit(String way) {
        StatAgent.click(event("exit", "panel"), StatAgent.createParams("way", way));
    }

    /** The empty space of the panel was tapped. */
    public static void reportBlankClick() {
        StatAgent.click(event("blank_click", "panel"));
    }

    /** The pin guide bubble was shown. */
    public static void statPinGuideBubbleShow() {
        StatAgent.exposure(event("pin_guide_show", "tool"));
    }

    /** A tool was used (wherever it was opened from). */
    public static void reportToolUse(String toolId) {
        StatAgent.customEvent(StatAgent.EVENT_CUSTOM, event("tool_use", "tool"),
                StatAgent.createParams("tool_id", TextUtils.isEmpty(toolId) ? "" : toolId));
    }

    /** A tool at the position was tapped. */
    public static void reportToolClick(RecentToolItem tool, int position) {
        HashMap<String, String> args = new HashMap<>();
        putTool(args, tool, position);
        StatAgent.click(event("tool_click", "tool"), args);
    }

    /** The long-press menu of a tool was shown. */
    public static void reportToolMenuShow(RecentToolItem tool, int position) {
        HashMap<String, String> args = new HashMap<>();
        putTool(args, tool, position);
        StatAgent.exposure(event("tool_menu_show", "tool"), args);
    }

    /** An action ("set_top", "cancle_top") of a tool's menu was tapped. */
    public static void reportToolMenuClick(RecentToolItem tool, String action, int position) {
        HashMap<String, String> args = new HashMap<>();
        putTool(args, tool, position);
        args.put("action", action);
        StatAgent.click(event("tool_menu_click", "tool"), args);
    }

    /** A recent record at the position was tapped in the panel. */
    public static void reportItemClick(RecentItem item, int position) {
        HashMap<String, String> args = new HashMap<>();
        putItem(args, item != null ? item.getEntry() : null, position);
        StatAgent.click(event("item_click", "item"), args);
    }

    /** A website at the position was tapped on the websites page. */
    public static void statItemClick(RecentSource item, int position) {
        HashMap<String, String> args = new HashMap<>();
        putItem(args, item, position);
        args.put("entry", "website_list");
        StatAgent.click(event("item_click", "item"), args);
    }

    /** The long-press menu of a website was shown. */
    public static void reportItemMenuShow(RecentSource item, int position) {
        HashMap<String, String> args = new HashMap<>();
        putItem(args, item, position);
        StatAgent.exposure(event("item_menu_show", "item"), args);
    }

    /** An action ("new_window", "privacy_window", "delete") of a website's menu was tapped. */
    public static void reportItemMenuClick(RecentSource item, String action, int position) {
        HashMap<String, String> args = new HashMap<>();
        putItem(args, item, position);
        args.put("action", action);
        StatAgent.click(event("item_menu_click", "item"), args);
    }

    /** Delete was chosen for a website on the given page (the confirm dialog opens). */
    public static void reportDeleteMenuClick(RecentSource item, String entry) {
        HashMap<String, String> args = new HashMap<>();
        putItem(args, item, -1);
        args.put("entry", entry);
        StatAgent.click(event("delete_click", "item"), args);
    }

    /**
     * The delete dialog of a website was answered: confirmed or not, and whether the website was
     * also removed from the history.
     */
    public static void reportDeleteRecent(RecentSource item, boolean confirmed, boolean withHistory, String entry) {
        HashMap<String, String> args = new HashMap<>();
        putItem(args, item, -1);
        args.put("confirm", confirmed ? "1" : "0");
        args.put("delete_history", withHistory ? "1" : "0");
        args.put("entry", entry);
        StatAgent.click(event("delete_confirm", "item"), args);
    }
}
