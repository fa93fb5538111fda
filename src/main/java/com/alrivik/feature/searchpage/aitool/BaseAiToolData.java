package com.alrivik.feature.searchpage.aitool;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.brarelor.aitool.model.AiToolItem;

/**
 * An AI tool of the search page as the CMS tool lists send it (key, title, icon and deeplink from
 * {@link AiToolItem}). A "native" tool opens inside the search page; a "ubox" tool renders the
 * page of its template. A tool may close the search page when it is opened or searched with.
 */
@Keep
public class BaseAiToolData extends AiToolItem {

    /** "ubox" or "native". */
    @JSONField(name = "render_type")
    public String renderType = "native";

    @JSONField(name = "template_id")
    public String templateId;

    /** "1": opening the tool, or searching with it, closes the search page. */
    public String closeSearchPage = "0";

    public String getDeeplink() {
        return deeplink;
    }

    /** Whether the tool renders a template page. */
    public boolean isUBox() {
        return TextUtils.equals(renderType, "ubox");
    }

    /** Whether a search done with this tool leaves (closes) the search page. */
    public boolean isCloseSearchPageForSearch() {
        return TextUtils.equals(closeSearchPage, "1");
    }
}
