package com.alrivik.feature.solvirex.bean.novel;

import androidx.annotation.Nullable;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

/**
 * A video made from a novel: one episode of a book, played in the video flow in episode order.
 */
public class NovelVideoArticle extends QkVideoPlayArticle {

    private String articleId;
    private String bookId;
    /** The id of the novel video itself. */
    private String oriId;
    /** Where the flow was opened from. */
    private String entry;
    private String contentTypes;
    @Nullable
    private NovelEpisodeInfo episodeInfo;
    @Nullable
    private PlayInfoEx playInfoEx;

    /** The episode's number in the book, 0 when unknown. */
    public int getEpisodeNumber() {
        return episodeInfo != null ? episodeInfo.getEpisodeNo() : 0;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getOriId() {
        return oriId;
    }

    public void setOriId(String oriId) {
        this.oriId = oriId;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getContentTypes() {
        return contentTypes;
    }

    public void setContentTypes(String contentTypes) {
        this.contentTypes = contentTypes;
    }

    @Nullable
    public NovelEpisodeInfo getEpisodeInfo() {
        return episodeInfo;
    }

    public void setEpisodeInfo(@Nullable NovelEpisodeInfo episodeInfo) {
        this.episodeInfo = episodeInfo;
    }

    @Nullable
    public PlayInfoEx getPlayInfoEx() {
        return playInfoEx;
    }

    public void setPlayInfoEx(@Nullable PlayInfoEx playInfoEx) {
        this.playInfoEx = playInfoEx;
    }
}
