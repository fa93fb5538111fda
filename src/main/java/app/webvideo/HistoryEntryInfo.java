package app.webvideo;

/**
 * What a page opened from the history or the bookmarks came with: the entry's title and, when the
 * entry was a novel or a web video, its novel or video info. A web window's load params carry it
 * (WebWindowParams.getPageConfig), so the page can tell what it shows.
 */
public class HistoryEntryInfo {

    private String title;
    private NovelInfo novelInfo;
    private WebVideoInfo webVideoInfo;

    public HistoryEntryInfo() {
    }

    public HistoryEntryInfo(String title, NovelInfo novelInfo) {
        this.title = title;
        this.novelInfo = novelInfo;
    }

    public HistoryEntryInfo(String title, WebVideoInfo webVideoInfo) {
        this.title = title;
        this.webVideoInfo = webVideoInfo;
    }

    public String getTitle() {
        return title;
    }

    public NovelInfo getNovelInfo() {
        return novelInfo;
    }

    public void setNovelInfo(NovelInfo novelInfo) {
        this.novelInfo = novelInfo;
    }

    public WebVideoInfo getWebVideoInfo() {
        return webVideoInfo;
    }
}
