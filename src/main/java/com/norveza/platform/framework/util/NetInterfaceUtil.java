/*
 * Turns a relative path into a full address by sending the JSON request {"path": url} to the
 * BookshelfApi service's handle method, under one of two method names.
 */
package com.norveza.platform.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

import handler.BookshelfApi;
import locator.ServiceLocator;

public class NetInterfaceUtil {

    /**
     * 根据相对路径获取完整地址
     *
     * @param url
     * @return
     */
    @Deprecated
    public static String getAddressByPath(String url) {
        return queryAddress("getNetInterfaceAddressByPath", url);
    }

    private static String queryAddress(String methodName, String url) {
        BookshelfApi bookshelfManager = ServiceLocator.get(BookshelfApi.class);
        // Returns null when ServiceLocator yields no BookshelfApi; otherwise returns whatever
        // handle returns.
        if (bookshelfManager != null) {
            JSONObject requestObject = new JSONObject();
            try {
                // A null url removes the key from the JSONObject, so the request becomes {}.
                requestObject.put("path", url);
            } catch (JSONException e) {
            }
            return bookshelfManager.handle(methodName, requestObject.toString());
        }
        return null;
    }


    /**
     * 根据相对路径获取完整地址
     *
     * @param url
     * @return
     */
    public static String getAddressByPathNew(String url) {
        return queryAddress("getNetInterfaceAddressByPathNew", url);
    }
}
