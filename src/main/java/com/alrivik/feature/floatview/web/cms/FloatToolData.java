package com.alrivik.feature.floatview.web.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_web_sniff_float_tool_config" of the web float tool: the tool shown (title and
 * icon in the image pack) and the pages it is shown on.
 */
@Keep
public class FloatToolData extends BaseCMSBizData {

    public ToolItem toolItem;

    public List<WhiteList> whiteList;

    /** The tool's title and the file name of its icon in the image pack. */
    @Keep
    public static class ToolItem {
        public String title;
        public String icon;
    }

    /** A page the tool is shown on: a URL prefix, or a regular expression found in the URL. */
    @Keep
    public static class WhiteList {
        public String url;
        public String regular;
    }
}
