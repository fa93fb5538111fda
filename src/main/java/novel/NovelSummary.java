/*
 * Summary data for a novel: id, author, cover URL, status, intro, a list of NovelDetail.Tag
 * entries and a list of WebNovelRecommendInfo entries.
 */
package novel;

import com.norveza.android.reader.bean.WebNovelRecommendInfo;

import java.util.List;

public class NovelSummary {
    /**
     * This field holds the NovelDetail.Tag list and is read and written only by getTags and
     * setTags, not by the recommendation accessors.
     */
    private List<NovelDetail.Tag> recommendations;
    private String author;
    private String coverUrl;
    private String status;
    private String intro;

    /**
     * Holds the WebNovelRecommendInfo list behind getRecommendations and setRecommendations, so
     * field names and accessor names are crossed with the one above.
     */
    private List<WebNovelRecommendInfo> tagList;
    private String id;

    public List<NovelDetail.Tag> getTags() {
        return recommendations;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getIntro() {
        return intro;
    }

    public List<WebNovelRecommendInfo> getRecommendations() {
        return tagList;
    }

    public String getId() {
        return id;
    }

    public void setTags(List<NovelDetail.Tag> tags) {
        this.recommendations = tags;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setRecommendations(List<WebNovelRecommendInfo> recommendations) {
        this.tagList = recommendations;
    }

    public void setId(String id) {
        this.id = id;
    }
}
