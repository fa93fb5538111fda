package com.alrivik.feature.appwidget.bean;

import java.util.List;

/**
 * The fetched content of the AI assistant widgets as fastjson binds it:
 * result.config.assistantSmallData / assistantMediumData, each a list of entries whose items carry
 * the tools to show. Field names follow the JSON keys.
 */
public class BaseAppWidgetData {
    public Result result;

    public static class Result {
        public Config config;
    }

    public static class Config {
        public List<ToolData> assistantSmallData;
        public List<ToolData> assistantMediumData;
    }

    public static class ToolData {
        public List<ToolItem> items;
    }

    public static class ToolItem {
        public List<AppWidgetTool> tools;
    }
}
