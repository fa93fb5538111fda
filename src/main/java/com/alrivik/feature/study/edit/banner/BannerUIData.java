package com.alrivik.feature.study.edit.banner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;

/**
 * What a banner over an edited page shows: its kind, texts, icon and how long it stays. The values
 * come from the classification config the banner was made for; the kind can be set afterwards.
 */
public class BannerUIData {

    /** The kind of a banner, which decides what a tap on it opens. */
    public enum TYPE {
        UNKNOWN,
        HD_REPLACE,
        DOUBLE_PAGE,
        HANDWRITING_REMOVER,
        WATERMARK_REMOVER,
        ANSWER_REMOVER,
        TEXT_FIX,
        RESOLUTION_IMPROVE,
        QUERY_STUDY,
        QUERY_FORM,
        QUERY_LICENSE
    }

    /** The query a query-tips banner suggests. */
    public static class QueryInfo {
        private final String query;

        public QueryInfo(String query) {
            this.query = query;
        }

        public String getQuery() {
            return query;
        }
    }

    @Nullable
    private final PaperClassifyConfigProvider.PaperClassifyData bannerInfo;

    @NonNull
    private TYPE type;

    public BannerUIData(@Nullable PaperClassifyConfigProvider.PaperClassifyData bannerInfo) {
        this.bannerInfo = bannerInfo;
        TYPE configType = bannerInfo != null ? bannerInfo.getBannerType() : null;
        this.type = configType != null ? configType : TYPE.UNKNOWN;
    }

    /** The config the banner was made from. */
    @Nullable
    public PaperClassifyConfigProvider.PaperClassifyData getBannerInfo() {
        return bannerInfo;
    }

    @NonNull
    public TYPE getType() {
        return type;
    }

    @NonNull
    public TYPE getBannerType() {
        return type;
    }

    public void setBannerType(@Nullable TYPE type) {
        this.type = type != null ? type : TYPE.UNKNOWN;
    }

    @Nullable
    public String getTitle() {
        return bannerInfo != null ? bannerInfo.getTitle() : null;
    }

    @Nullable
    public String getSubtitle() {
        return bannerInfo != null ? bannerInfo.getSubtitle() : null;
    }

    @Nullable
    public String getActionText() {
        return bannerInfo != null ? bannerInfo.getActionText() : null;
    }

    @Nullable
    public String getIconUri() {
        return bannerInfo != null ? bannerInfo.getIconUri() : null;
    }

    /** The suggested query, or null when the banner suggests none. */
    @Nullable
    public QueryInfo getQueryInfo() {
        String query = bannerInfo != null ? bannerInfo.getQuery() : null;
        return query != null ? new QueryInfo(query) : null;
    }

    /** Milliseconds the collapsed banner waits before it opens into its detail form. */
    public long getDetailDuration() {
        return bannerInfo != null ? bannerInfo.getDetailDuration() : 0L;
    }

    /** Milliseconds the banner stays before it hides by itself. */
    public long getDisplayDuration() {
        return bannerInfo != null ? bannerInfo.getDisplayDuration() : 0L;
    }

    public boolean isClosable() {
        return bannerInfo == null || bannerInfo.isClosable();
    }

    /** Shown even when a banner of its kind was already shown on the page. */
    public boolean isForceShow() {
        return bannerInfo != null && bannerInfo.isForceShow();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + '}';
    }
}
