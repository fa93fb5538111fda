package app.webvideo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The novel a web page shows: its id, name, author, the kind of page (its "pageType", such as
 * "content" for a chapter) and the search query that led to it. History and bookmark entries keep
 * it, and the page info JS API and the stats read it back.
 */
public class NovelInfo {

    private String novelId;
    private String novelName;
    private String novelAuthor;
    private String pageType;
    private String query;

    /**
     * The novel of a history record that a reader page sends (its JS params): the fields
     * novelId (or novelid), novelName (or title), novelAuthor (or author), pageType and query.
     */
    public static NovelInfo fromJson(JSONObject json) {
        NovelInfo info = new NovelInfo();
        if (json == null) {
            return info;
        }
        info.novelId = json.optString("novelId", json.optString("novelid", ""));
        info.novelName = json.optString("novelName", json.optString("title", ""));
        info.novelAuthor = json.optString("novelAuthor", json.optString("author", ""));
        info.pageType = json.optString("pageType", "");
        info.query = json.optString("query", "");
        return info;
    }

    public String getNovelId() {
        return novelId;
    }

    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }

    public String getNovelName() {
        return novelName;
    }

    /** Sets the novel's name. */
    public void setTitle(String title) {
        this.novelName = title;
    }

    public String getNovelAuthor() {
        return novelAuthor;
    }

    public void setAuthor(String author) {
        this.novelAuthor = author;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /** The novel's fields as stat parameters (absent ones as ""). */
    public Map<String, String> getStatParams() {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", nonNull(novelId));
        params.put("novel_name", nonNull(novelName));
        params.put("novel_author", nonNull(novelAuthor));
        params.put("page_type", nonNull(pageType));
        params.put("query", nonNull(query));
        return params;
    }

    /** Same as {@link #getStatParams()}. */
    public Map<String, String> toStatMap() {
        return getStatParams();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        return "NovelInfo{id=" + novelId + ", name=" + novelName + ", author=" + novelAuthor
                + ", pageType=" + pageType + ", query=" + query + "}";
    }
}
