/*
 * Every public method funnels into send, with a flag that picks a click or an exposure, an event
 * key and the item's parameters. send builds one map in a fixed order: module id, name and
 * template, the module's statistics parameters, its extra parameters, the item's parameters, then
 * the caller's extra. Because each putAll overwrites equal keys, later sources win. Exposures
 * never carry caller extras. Nothing is sent when the container data or the event service is
 * missing.
 */
package com.bravadex.android.templates.utils;

import android.text.TextUtils;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;
import locator.ServiceLocator;

/**
 * Reports clicks and exposures of template modules and of the books and albums in them to the
 * {@link EventService}, on the page of the module, with the module's fields and statistics
 * parameters, the item's fields, and any extra parameters (which win on equal keys).
 */
public final class ClickReporter {

    private ClickReporter() {
    }

    /** Reports a click on the module itself. */
    public static void report(TemplateContainerData<?> containerData, Map<String, String> extra) {
        // No item parameters: only module-level fields and the caller's extra go out.
        send(true, containerData, "module_click", null, extra);
    }

    public static void reportClick(TemplateContainerData<?> containerData, Map<String, String> extra) {
        report(containerData, extra);
    }

    /** Reports a click on the module's title bar. */
    public static void reportTitleClick(TemplateContainerData<?> containerData, Map<String, String> extra) {
        send(true, containerData, "title_click", null, extra);
    }

    public static void reportBookClick(TemplateContainerData<?> containerData, Books book, String sourceId,
                                       int position, Map<String, String> extra) {
        send(true, containerData, "book_click", bookParams(book, sourceId, position), extra);
    }

    public static void reportExposure(TemplateContainerData<?> containerData, Books book, String sourceId, int position) {
        send(false, containerData, "book_expose", bookParams(book, sourceId, position), null);
    }

    public static void reportClick(TemplateContainerData<?> containerData, HimalayaAlbum album, String sourceId,
                                   int position, Map<String, String> extra) {
        send(true, containerData, "album_click", albumParams(album, sourceId, position), extra);
    }

    public static void reportExpose(TemplateContainerData<?> containerData, HimalayaAlbum album, String sourceId, int position) {
        send(false, containerData, "album_expose", albumParams(album, sourceId, position), null);
    }

    private static Map<String, String> bookParams(Books book, String sourceId, int position) {
        Map<String, String> params = new HashMap<>();
        if (book != null) {
            params.put("book_id", book.getBookId());
            params.put("book_name", book.getBookName());
            // Books for which isNorvezaBook is true are tagged "banquan", all others "web".
            params.put("book_type", book.isNorvezaBook() ? "banquan" : "web");
            params.put("rid", book.getRid());
            params.put("rid_type", book.getRidType());
            // The book's ut parameters come last in this map, so a ut key such as book_id replaces
            // the value put above.
            params.putAll(book.getUtParams());
        }
        // Position is added even when the book is null, so the event still says where the click
        // was.
        putItemParams(params, sourceId, position);
        return params;
    }

    private static Map<String, String> albumParams(HimalayaAlbum album, String sourceId, int position) {
        Map<String, String> params = new HashMap<>();
        if (album != null) {
            params.put("album_id", String.valueOf(album.getAlbumId()));
            params.put("album_name", album.getName());
        }
        putItemParams(params, sourceId, position);
        return params;
    }

    private static void putItemParams(Map<String, String> params, String sourceId, int position) {
        params.put("position", String.valueOf(position));
        // source_id is left out entirely when empty, rather than sent as an empty value.
        if (!TextUtils.isEmpty(sourceId)) {
            params.put("source_id", sourceId);
        }
    }

    private static void send(boolean click, TemplateContainerData<?> containerData, String key,
                             Map<String, String> itemParams, Map<String, String> extra) {
        // Page key and module fields all come from the container, so without it the event is
        // dropped.
        if (containerData == null) {
            return;
        }
        // The service is looked up on each call; when none is registered the event is dropped
        // silently.
        EventService service = ServiceLocator.getService(EventService.class);
        if (service == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("module_id", containerData.getModuleId());
        params.put("module_name", containerData.getModuleName());
        params.put("template", containerData.getTemplateName());
        params.putAll(containerData.getStatParams());
        if (containerData.getExtraParams() != null) {
            params.putAll(containerData.getExtraParams());
        }
        if (itemParams != null) {
            params.putAll(itemParams);
        }
        if (extra != null) {
            params.putAll(extra);
        }
        String page = containerData.getPageKey();
        // Clicks go out under action "click" and exposures under "expose", both on the module's
        // page key with the same merged parameters.
        if (click) {
            service.trackClick(page, "click", key, params);
        } else {
            service.trackExposure(page, "expose", key, params);
        }
    }
}
