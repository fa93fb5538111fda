/*
 * Stand-in for the web engine SDK's EmbedViewConfig (com.uc.webview.export.extension), which no
 * public registry serves: what a page says about a native view embedded in it (an <embed> or
 * <object> tag): its size, type and the tag's parameters.
 */
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class EmbedViewConfig {
    public int mWidth;
    public int mHeight;
    public String mType;
    public int mEmbedViewID;
    public boolean mIsCurrentPage;
    public Map<String, Object> mObjectParam = new HashMap<>();

    public EmbedViewConfig() {
    }

    public EmbedViewConfig(int width, int height, String type, Map<String, Object> objectParam) {
        mWidth = width;
        mHeight = height;
        mType = type;
        if (objectParam != null) {
            mObjectParam = objectParam;
        }
    }
}
