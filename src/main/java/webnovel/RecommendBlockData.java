package webnovel;

import com.norveza.android.reader.bean.WebNovelRecommendInfo;

/**
 * The data of the recommendation block at the end of a web novel chapter: the chapter it belongs
 * to, its side padding in dp, and the recommendation it shows.
 */
public class RecommendBlockData {

    private final int chapterIndex;
    private final int padding;
    private final WebNovelRecommendInfo recommendInfo;

    public RecommendBlockData(int chapterIndex, int padding, WebNovelRecommendInfo recommendInfo) {
        this.chapterIndex = chapterIndex;
        this.padding = padding;
        this.recommendInfo = recommendInfo;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPadding() {
        return padding;
    }

    public WebNovelRecommendInfo getRecommendInfo() {
        return recommendInfo;
    }
}
