package search.inputhistory;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.data.SearchImg;

/**
 * One entry of the search input history: the searched text (or URL), the tool it was searched
 * with, and the image files it carried. Kept by {@link historydata.InputHistoryManager2}; two
 * entries are equal when their ids are.
 */
public class HistoryItem {

    private int id;
    private String text;
    private String url;
    private boolean enabled = true;
    private boolean navigation;
    private String toolKey;
    private String toolType;
    private String appId;
    private String bizType;
    private SearchImg searchImg;
    private String contentUrl;
    private long visitTime;
    private HistoryRecord novelWordInfo;
    private final HistoryTimes visitInfo = new HistoryTimes();
    private final HistoryTimes dotInfo = new HistoryTimes();

    public HistoryItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The searched text. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Same as {@link #getText()}. */
    public String getQuery() {
        return text;
    }

    /** Same as {@link #getText()}. */
    public String getTitle() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the entry was opened as an address rather than searched. */
    public boolean isNavigation() {
        return navigation;
    }

    public void setNavigation(boolean navigation) {
        this.navigation = navigation;
    }

    /** The id of the AI tool (modality) the text was searched with; null for a plain search. */
    public String getToolKey() {
        return toolKey;
    }

    public void setToolKey(String toolKey) {
        this.toolKey = toolKey;
    }

    public String getToolType() {
        return toolType;
    }

    public void setToolType(String toolType) {
        this.toolType = toolType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public SearchImg getSearchImg() {
        return searchImg;
    }

    public void setSearchImg(SearchImg searchImg) {
        this.searchImg = searchImg;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    /** When the entry was last added or selected, in milliseconds. */
    public long getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
        visitInfo.add(visitTime);
    }

    /** Every visit time set on this entry since it was loaded. */
    public HistoryTimes getVisitInfo() {
        return visitInfo;
    }

    /** When the novel-word dot of this entry was consumed (the entry opened as a novel word). */
    public HistoryTimes getDotInfo() {
        return dotInfo;
    }

    /** The novel-word record of the query, or null when the query is no novel word. */
    public HistoryRecord getNovelWordInfo() {
        return novelWordInfo;
    }

    public void setNovelWordInfo(HistoryRecord novelWordInfo) {
        this.novelWordInfo = novelWordInfo;
    }

    public boolean isNovelWord() {
        return novelWordInfo != null;
    }

    /** Same as {@link #isNovelWord()}. */
    public boolean isNovel() {
        return isNovelWord();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryItem)) {
            return false;
        }
        return id == ((HistoryItem) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "HistoryItem{id=" + id + ", text=" + text + ", url=" + url + ", toolKey=" + toolKey
                + (TextUtils.isEmpty(toolType) ? "" : ", toolType=" + toolType) + "}";
    }
}
