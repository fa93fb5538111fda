/*
 * Defines the navigation statistics events of the home page, each built once through event() when
 * the class loads. Every event carries the page name Page_home_default and the argument
 * "navigation", and its spm is made by StrUtil.concat3 from SPM_B and two parts naming the area
 * and the action. Callers read the constants as they are, and nothing here changes after the class
 * is loaded.
 */
package com.alrivik.feature.homepage;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The statistics events of the home page's navigation (its icons, folders, AI tools and the
 * intelligence entry), on the home page (Page_home_default) with the navigation's spm, as the
 * navigation's other events in NavigationStat.
 */
public final class HomeStatDef {
    /**
     * These three are compile-time constants, so they are in place before the event fields below
     * are built. A value that is not a constant expression, declared after those fields, would
     * still be null when they are made.
     */
    private static final String PAGE_NAME = "Page_home_default";
    private static final String SPM_B = "8937521";
    private static final String ARG = "navigation";

    private HomeStatDef() {
    }

    /**
     * Builds one event. For example, widgetShow passes "widget_show", "widget" and "show", which
     * gives page Page_home_default, id widget_show, an spm from SPM_B, "widget" and "show", and
     * the argument "navigation". A new event needs only a new constant that calls this.
     */
    private static StatEvent event(String eventId, String spmC, String spmD) {
        return StatEvent.ofWithArg(PAGE_NAME, eventId, StrUtil.concat3(SPM_B, spmC, spmD), ARG);
    }

    /**
     * The ids and spm parts are unique across these constants, so each event can be told apart by
     * its id.
     */
    public static final StatEvent addButtonClick = event("add_button_click", "add", "button_click");
    public static final StatEvent addButtonSecondaryClick = event("add_button_secondary_click", "add", "button_secondary_click");
    public static final StatEvent addNaviClick = event("add_navi_click", "add", "navi_click");
    public static final StatEvent aiToolAfter = event("ai_tool_after", "ai_tool", "after");
    public static final StatEvent aiToolBefore = event("ai_tool_before", "ai_tool", "before");
    public static final StatEvent aiToolClick = event("ai_tool_click", "ai_tool", "click");
    public static final StatEvent aiToolShow = event("ai_tool_show", "ai_tool", "show");
    /**
     * Not every id is the area and the action joined: categoryError, homeNaviExposure and
     * loadResult use only the action part as their id, so an id cannot be derived from its spm
     * parts.
     */
    public static final StatEvent categoryError = event("category_error", "navi", "category_error");
    public static final StatEvent folderAction = event("folder_action", "folder", "action");
    public static final StatEvent folderDataSource = event("folder_data_source", "folder", "data_source");
    public static final StatEvent folderDrag = event("folder_drag", "folder", "drag");
    public static final StatEvent homeNaviExposure = event("home_navi_exposure", "navi", "home_navi_exposure");
    public static final StatEvent intelligenceEntryClick = event("intelligence_entry_click", "intelligence", "entry_click");
    public static final StatEvent intelligenceModuleClick = event("intelligence_module_click", "intelligence", "module_click");
    public static final StatEvent intelligenceModuleEvent = event("intelligence_module_event", "intelligence", "module_event");
    public static final StatEvent intelligenceModuleShow = event("intelligence_module_show", "intelligence", "module_show");
    public static final StatEvent intelligenceStatus = event("intelligence_status", "intelligence", "status");
    public static final StatEvent itemKeyClick = event("item_key_click", "item", "key_click");
    public static final StatEvent itemKeyShow = event("item_key_show", "item", "key_show");
    public static final StatEvent itemNum = event("item_num", "item", "num");
    public static final StatEvent loadResult = event("load_result", "navi", "load_result");
    public static final StatEvent naviCount = event("navi_count", "navi", "count");
    public static final StatEvent naviEvent = event("navi_event", "navi", "event");
    public static final StatEvent naviSource = event("navi_source", "navi", "source");
    public static final StatEvent naviTypeClick = event("navi_type_click", "navi", "type_click");
    public static final StatEvent operationFailure = event("operation_failure", "operation", "failure");
    public static final StatEvent operationSuccess = event("operation_success", "operation", "success");
    public static final StatEvent widgetAdd = event("widget_add", "widget", "add");
    public static final StatEvent widgetClick = event("widget_click", "widget", "click");
    public static final StatEvent widgetDelete = event("widget_delete", "widget", "delete");
    public static final StatEvent widgetDrag = event("widget_drag", "widget", "drag");
    public static final StatEvent widgetLongClick = event("widget_long_click", "widget", "long_click");
    public static final StatEvent widgetModify = event("widget_modify", "widget", "modify");
    public static final StatEvent widgetRemove = event("widget_remove", "widget", "remove");
    public static final StatEvent widgetShow = event("widget_show", "widget", "show");
}
