/*
 * Model for one tab, built either through its constructors or from a JSON array config by
 * parseTabInfoData. Each tab carries display data (title, icon, subtitle, tag), the page to load,
 * a renderType that picks H5, native-template or custom rendering, and an optional Style2 with day
 * and night colours. parseTabInfoData drops incomplete entries and lets at most one tab be marked
 * as the default. The red-dot and right-icon flags are set later through setters, two of which
 * return this for chaining.
 */
package novel.tab;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelTabInfo {

    /**
     * These are the renderType values tested by isCustomPage, isH5 and
     * isTemplateContainerNativePage; a parsed tab with no renderType key gets 0 and so counts as
     * H5.
     */
    public static int RENDER_TYPE_CUSTOM = -1;
    public static int RENDER_TYPE_H5 = 0;
    public static int RENDER_TYPE_NATIVE_TEMPLATE = 1;
    private String title;
    private String icon;
    private String tag;
    private String moduleId;
    private String page;
    private int renderType;
    private int searchOffset;
    private boolean defaultCheck;

    private String subTitle;
    private String selectedIcon;
    private int rightCustomIconRes;
    private boolean isShowRightCustomIcon;
    private boolean isShowRedDot;
    private Style2 style;

    /**
     * Defaults to 0, both here and when parseTabInfoData finds no bizType key.
     */
    private int bizType;

    public NovelTabInfo() {
    }

    /**
     * Colour strings for the selected title and line, each with a night variant; the fields stay
     * null until set, and parseTabInfoData sets all four, using empty strings for missing keys.
     */
    public static class Style2 {
        private String titleSelectColor;
        private String titleSelectNightColor;
        private String lineColor;
        private String lineNightColor;

        @NonNull
        public String getTitleSelectColor() {
            return lineColor == null ? "" : lineColor;
        }

        @NonNull
        public String getLineNightColor() {
            return lineNightColor == null ? "" : lineNightColor;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }

        public void setLineNightColor(String lineNightColor) {
            this.lineNightColor = lineNightColor;
        }

        public void setTitleSelectColor(String titleSelectColor) {
            this.titleSelectColor = titleSelectColor;
        }

        public void setTitleSelectNightColor(String titleSelectNightColor) {
            this.titleSelectNightColor = titleSelectNightColor;
        }

        @NonNull
        @Override
        public String toString() {
            return "Style{" +
                    "titleSelectColor='" + titleSelectColor + '\'' +
                    ", titleSelectNightColor='" + titleSelectNightColor + '\'' +
                    ", lineColor='" + lineColor + '\'' +
                    ", lineNightColor='" + lineNightColor + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Leaves out renderType, bizType, subTitle and style, so log output does not show them.
        return "NovelTabInfo{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", tag='" + tag + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", page='" + page + '\'' +
                ", searchOffset=" + searchOffset +
                ", defaultCheck=" + defaultCheck +
                '}';
    }

    /**
     * Parses a JSON array of tab objects into a list in array order, using empty strings for
     * missing string keys and 0 for missing ints. Malformed JSON, or an element that is not an
     * object, stops the loop with a JSONException, and the tabs collected before it are still
     * returned.
     */
    public static List<NovelTabInfo> parseTabInfoData(String config) {
        List<NovelTabInfo> list = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(config);
            boolean hasDefaultCheck = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String title = jsonObject.optString("title");
                String page = jsonObject.optString("page");
                String icon = jsonObject.optString("icon");
                // An entry needs a title or an icon, and also a page: {"icon":"x","page":"p"} is
                // kept with an empty title, while {"page":"p"} and {"title":"t"} are dropped.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(icon)) {
                    continue;
                }
                if (!TextUtils.isEmpty(page)) {
                    NovelTabInfo tabInfo = new NovelTabInfo();
                    tabInfo.setTitle(title);
                    tabInfo.setPage(page);
                    tabInfo.setTag(jsonObject.optString("tag"));
                    tabInfo.setIcon(icon);
                    tabInfo.setModuleId(jsonObject.optString("moduleId"));
                    tabInfo.setRenderType(jsonObject.optInt("renderType"));
                    tabInfo.setBizType(jsonObject.optInt("bizType", 0));
                    // Only the first entry whose defaultCheck is true keeps it. Once
                    // hasDefaultCheck flips, later entries are not read and keep false, so flags
                    // false, true, true become false, true, false.
                    if (!hasDefaultCheck) {
                        hasDefaultCheck = jsonObject.optBoolean("defaultCheck");
                        tabInfo.setDefaultCheck(hasDefaultCheck);
                    }
                    tabInfo.setSearchOffset(jsonObject.optInt("searchOffset"));

                    // Style is optional; without a style object the tab's getStyle returns null.
                    JSONObject jsonStyle = jsonObject.optJSONObject("style");
                    if (jsonStyle != null) {
                        NovelTabInfo.Style2 style = new NovelTabInfo.Style2();
                        style.setTitleSelectColor(jsonStyle.optString("titleSelectColor"));
                        style.setTitleSelectNightColor(jsonStyle.optString("titleSelectNightColor"));
                        style.setLineColor(jsonStyle.optString("lineColor"));
                        style.setLineNightColor(jsonStyle.optString("lineNightColor"));
                        tabInfo.setStyle(style);
                    }
                    list.add(tabInfo);
                }

            }
        } catch (JSONException jsonException) {
        }
        // On a JSONException the partial list is returned rather than null, so callers always get
        // a list.
        return list;
    }

    /**
     * Leaves moduleId, subTitle, searchOffset, bizType and style at their defaults of null or 0.
     */
    public NovelTabInfo(String title, String tag, String page, String icon, boolean defaultCheck, int renderType) {
        this.title = title;
        this.tag = tag;
        this.page = page;
        this.icon = icon;
        this.defaultCheck = defaultCheck;
        this.renderType = renderType;
    }

    /**
     * Same as the six-argument constructor, plus subTitle.
     */
    public NovelTabInfo(String title, String subTitle, String tag, String page, String icon, boolean defaultCheck, int renderType) {
        this.title = title;
        this.tag = tag;
        this.page = page;
        this.icon = icon;
        this.defaultCheck = defaultCheck;
        this.renderType = renderType;
        this.subTitle = subTitle;
    }

    /**
     * Only the three RENDER_TYPE values are recognised; any other renderType makes all three
     * checks false.
     */
    public boolean isH5() {
        return this.renderType == RENDER_TYPE_H5;
    }

    public boolean isCustomPage() {
        return this.renderType == RENDER_TYPE_CUSTOM;
    }

    public boolean isTemplateContainerNativePage() {
        return this.renderType == RENDER_TYPE_NATIVE_TEMPLATE;
    }

    public String getTitle() {
        return this.title;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getPage() {
        return this.page;
    }

    public int getRenderType() {
        return this.renderType;
    }

    public boolean isDefaultCheck() {
        return this.defaultCheck;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDefaultCheck(boolean defaultCheck) {
        this.defaultCheck = defaultCheck;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setSearchOffset(int searchOffset) {
        this.searchOffset = searchOffset;
    }

    public String getTag() {
        return tag;
    }

    public int getSearchOffset() {
        return searchOffset;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    /**
     * Returns this, so it can be chained with setShowRightCustomIcon.
     */
    public NovelTabInfo setRightCustomIconRes(int res) {
        this.rightCustomIconRes = res;
        return this;
    }

    public int getRightCustomIconRes() {
        return this.rightCustomIconRes;
    }

    public NovelTabInfo setShowRightCustomIcon(boolean showRightCustomIcon) {
        isShowRightCustomIcon = showRightCustomIcon;
        return this;
    }

    public boolean isShowRightCustomIcon() {
        return this.isShowRightCustomIcon;
    }

    public boolean isShowRedDot() {
        return isShowRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        isShowRedDot = showRedDot;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    @Nullable
    public Style2 getStyle() {
        return style;
    }

    public void setStyle(Style2 style) {
        this.style = style;
    }
}
