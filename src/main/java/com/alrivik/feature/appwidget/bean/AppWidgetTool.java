package com.alrivik.feature.appwidget.bean;

/**
 * One entry of an AI assistant widget's tool row as fastjson binds it: its icon URL, its name and
 * the URL a tap opens. Field names follow the JSON keys.
 */
public class AppWidgetTool {
    public String icon;
    public String name;
    public String url;
}
