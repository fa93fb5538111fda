package com.bravadex.android.templates.utils;

import android.text.TextUtils;

import com.bravadex.android.template.core.TemplateContainerData;
import com.norveza.platform.framework.api.router.RouterApi;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

/**
 * Opens what a template item links to, through the app's {@link RouterApi}: a scheme, or a book
 * given by its fields (see Books.toHashMap), which opens its own scheme when it has one and the
 * reader otherwise. The page the click came from travels along in the parameters.
 */
public final class SchemeNavigator {

    /** The page that opens a book given by its fields. */
    public static final String PAGE_READ_BOOK = "read_book";

    private SchemeNavigator() {
    }

    /** Opens {@code scheme}; false when it is empty or no router handled it. */
    public static boolean open(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        RouterApi router = ServiceLocator.get(RouterApi.class);
        return router != null && router.openScheme(scheme);
    }

    public static boolean navigate(String scheme) {
        return open(scheme);
    }

    /**
     * Opens the item given by {@code params}: its "scheme" when it has one, the reader
     * otherwise. The page key and name of {@code containerData} are added to the parameters.
     */
    public static boolean open(Map<String, ?> params, TemplateContainerData<?> containerData) {
        if (params == null) {
            return false;
        }
        Object scheme = params.get("scheme");
        if (scheme != null && !TextUtils.isEmpty(scheme.toString())) {
            return open(scheme.toString());
        }
        HashMap<String, Object> routeParams = new HashMap<>(params);
        if (containerData != null) {
            if (!TextUtils.isEmpty(containerData.getPageKey())) {
                routeParams.put("pageKey", containerData.getPageKey());
            }
            if (!TextUtils.isEmpty(containerData.getPageName())) {
                routeParams.put("pageName", containerData.getPageName());
            }
        }
        RouterApi router = ServiceLocator.get(RouterApi.class);
        return router != null && router.openPage(PAGE_READ_BOOK, routeParams);
    }

    public static boolean navigate(Map<String, ?> params, TemplateContainerData<?> containerData) {
        return open(params, containerData);
    }

    public static boolean openBook(Map<String, ?> bookParams, TemplateContainerData<?> containerData) {
        return open(bookParams, containerData);
    }
}
