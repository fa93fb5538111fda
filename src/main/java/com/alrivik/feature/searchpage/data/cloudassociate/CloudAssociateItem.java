package com.alrivik.feature.searchpage.data.cloudassociate;

import org.json.JSONObject;

import com.alrivik.feature.searchpage.model.suggestion.Suggestion;

/**
 * One suggestion of the cloud associate (search suggest) response: the row kind it is shown as
 * ({@link #setType(int)}: 0 text, 1 url, 5 search, 6/7 history, 8 chat jumper), its word / title,
 * url and search url, the response's suggestion type ({@link #getType()}: "text", "sgs_query" …,
 * also the id of the template that renders it), the template's data ({@link #getData()}, the
 * style JSON), the stat info, icon, hot mark and, for a chat jumper, where it leads
 * ({@link #toSuggestion()}).
 */
public class CloudAssociateItem {

    private int itemType;
    private String title;
    private String url;
    private String sugTitle;
    private String searchUrl;
    private String sugType;
    private String sugMode;
    private String style;
    private String icon;
    private String recType;
    private String headTitle;
    private boolean hot;
    private JSONObject statInfo;
    private Suggestion jumpInfo;

    /** The row kind the suggestion is shown as. */
    public int getItemType() {
        return itemType;
    }

    public void setType(int type) {
        this.itemType = type;
    }

    /** The response's suggestion type ("text", "old_sugs", "sgs_query", "chat_jumper" …). */
    public String getType() {
        return sugType;
    }

    public void setSugType(String sugType) {
        this.sugType = sugType;
    }

    /** The id of the template that renders the suggestion: its suggestion type. */
    public String getTemplateId() {
        return sugType;
    }

    /** The template's data: the suggestion's style JSON. */
    public String getData() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSugTitle() {
        return sugTitle;
    }

    public void setSugTitle(String sugTitle) {
        this.sugTitle = sugTitle;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getSugMode() {
        return sugMode;
    }

    public void setSugMode(String sugMode) {
        this.sugMode = sugMode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public JSONObject getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(JSONObject statInfo) {
        this.statInfo = statInfo;
    }

    public void setJumpInfo(Suggestion jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    /** Where a chat-jumper suggestion leads; null for the other kinds. */
    public Suggestion toSuggestion() {
        return jumpInfo;
    }
}
