/*
 * Static helpers that send analytics events for category tag clicks, tag exposures and side-column
 * clicks through the EventService found in ServiceLocator. Each method returns without sending
 * when the container data or item is null, when the page name or page key is empty, or when no
 * service is registered. The payload always carries page_key, module_id, module_name, index and
 * column_name. The container's UT params are merged last, so they overwrite fixed keys with the
 * same name. The page name is passed as both of the first two tracking arguments.
 */
package com.norveza.platform.category;

import android.text.TextUtils;

import com.bravadex.android.template.core.TemplateContainerData;
import com.norveza.platform.category.data.CategoryTab;
import com.norveza.platform.category.data.CategoryTag;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;
import locator.ServiceLocator;

public class CategoryReporter {

    /**
     * Reports a tag click. column_name carries the module name here, and class_tag_name and
     * class_tag_id identify the tag.
     */
    public static void reportTagClick(TemplateContainerData containerData, CategoryTag.CategoryImageTagItem tag, int index) {
        if (containerData == null) {
            return;
        }
        if (tag == null) {
            return;
        }
        // Page name doubles as the event key, so an empty page name drops the event.
        String eventKey = containerData.getPageName();
        if (TextUtils.isEmpty(eventKey) || TextUtils.isEmpty(containerData.getPageKey())) {
            return;
        }
        EventService service = ServiceLocator.get(EventService.class);
        if (service != null) {
            Map<String, String> args = new HashMap<>();
            args.put("page_key", containerData.getPageKey());
            args.put("module_id", containerData.getModuleId());
            args.put("module_name", containerData.getModuleName());
            args.put("index", String.valueOf(index));
            args.put("column_name", containerData.getModuleName());
            args.put("class_tag_name", tag.getItemName());
            args.put("class_tag_id", tag.getItemId());
            // Merged after the fixed keys, so an extra entry named, say, index replaces the
            // position given by the caller.
            Map<String, String> extraArgs = containerData.getUtParams();
            if (extraArgs != null && extraArgs.size() > 0) {
                args.putAll(extraArgs);
            }
            // Sent with action "tag_clk".
            service.trackClick(eventKey, eventKey, "tag_clk", args);
        }
    }

    /**
     * Builds exactly the same payload as reportTagClick, but sends it as an exposure with action
     * "tag_expo".
     */
    public static void reportTagExpose(TemplateContainerData containerData, CategoryTag.CategoryImageTagItem tag, int index) {
        if (containerData == null) {
            return;
        }
        if (tag == null) {
            return;
        }
        String eventKey = containerData.getPageName();
        if (TextUtils.isEmpty(eventKey) || TextUtils.isEmpty(containerData.getPageKey())) {
            return;
        }
        EventService service = ServiceLocator.get(EventService.class);
        if (service != null) {
            Map<String, String> args = new HashMap<>();
            args.put("page_key", containerData.getPageKey());
            args.put("module_id", containerData.getModuleId());
            args.put("module_name", containerData.getModuleName());
            args.put("index", String.valueOf(index));
            args.put("column_name", containerData.getModuleName());
            args.put("class_tag_name", tag.getItemName());
            args.put("class_tag_id", tag.getItemId());
            Map<String, String> extraArgs = containerData.getUtParams();
            if (extraArgs != null && extraArgs.size() > 0) {
                args.putAll(extraArgs);
            }
            service.trackExposure(eventKey, eventKey, "tag_expo", args);
        }
    }

    /**
     * Reports a click on a side column. column_name is the column's own name, no tag fields are
     * sent, and index is the list position given by the caller.
     */
    public static void reportElevatorClick(TemplateContainerData containerData, CategoryTab.Columns tab, int index) {
        if (containerData == null) {
            return;
        }
        if (tab == null) {
            return;
        }
        String eventKey = containerData.getPageName();
        if (TextUtils.isEmpty(eventKey) || TextUtils.isEmpty(containerData.getPageKey())) {
            return;
        }
        EventService service = ServiceLocator.get(EventService.class);
        if (service != null) {
            Map<String, String> args = new HashMap<>();
            args.put("page_key", containerData.getPageKey());
            args.put("module_id", containerData.getModuleId());
            args.put("module_name", containerData.getModuleName());
            args.put("index", String.valueOf(index));
            args.put("column_name", tab.getColumnName());
            Map<String, String> extraArgs = containerData.getUtParams();
            if (extraArgs != null && extraArgs.size() > 0) {
                args.putAll(extraArgs);
            }
            // Sent as a click with action "elevator_clk".
            service.trackClick(eventKey, eventKey, "elevator_clk", args);
        }
    }

}
