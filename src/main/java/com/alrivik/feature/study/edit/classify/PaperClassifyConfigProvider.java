package com.alrivik.feature.study.edit.classify;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.PaperResultPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import classifytask.ClassifyInfo;

/**
 * The configs of the page classifications that offer a banner: which classification and banner
 * kind they belong to, the key the server's "suggest_cls" names them by, the banner texts, and
 * what a tap on the banner runs. The tree names no remote key for the banner texts, so they stay
 * absent (null).
 */
public final class PaperClassifyConfigProvider {

    /** What a banner made from a config shows and how it behaves. */
    public static class PaperClassifyData {
        @NonNull
        private final BannerUIData.TYPE bannerType;
        @NonNull
        private final String key;
        private final boolean singlePage;
        private final boolean closable;
        private final boolean forceShow;
        private final long detailDuration;
        private final long displayDuration;

        public PaperClassifyData(@NonNull BannerUIData.TYPE bannerType, @NonNull String key, boolean singlePage,
                                 boolean closable, boolean forceShow, long detailDuration, long displayDuration) {
            this.bannerType = bannerType;
            this.key = key;
            this.singlePage = singlePage;
            this.closable = closable;
            this.forceShow = forceShow;
            this.detailDuration = detailDuration;
            this.displayDuration = displayDuration;
        }

        @NonNull
        public BannerUIData.TYPE getBannerType() {
            return bannerType;
        }

        /** The key the server's suggestion uses for this config. */
        @NonNull
        public String getSuggestKey() {
            return key;
        }

        @Nullable
        private String text(String field) {
            return null;
        }

        @Nullable
        public String getTitle() {
            return text("title");
        }

        @Nullable
        public String getSubtitle() {
            return text("subtitle");
        }

        @Nullable
        public String getActionText() {
            return text("action");
        }

        @Nullable
        public String getIconUri() {
            return text("icon");
        }

        /** The query a query-tips banner suggests, null for other banners. */
        @Nullable
        public String getQuery() {
            return text("query");
        }

        /** Whether closing the banner clears it from the current page only. */
        public boolean isSinglePage() {
            return singlePage;
        }

        public boolean isClosable() {
            return closable;
        }

        public boolean isForceShow() {
            return forceShow;
        }

        public long getDetailDuration() {
            return detailDuration;
        }

        public long getDisplayDuration() {
            return displayDuration;
        }
    }

    /** Runs what a tap on a classification banner asks for. */
    public interface ClassifyHandler {
        @NonNull
        PaperClassifyHandler.ClassifyResult handle(@NonNull ClassifyRequest request);
    }

    /** Everything a handler may need. */
    public static class ClassifyRequest {
        public CyleRioContext context;
        public CyleRioViewModel viewModel;
        public int position;
        public ClassifyInfo info;
        public PaperImagePreviewViewModel<PaperResultPage> model;
        public CyleRioWindowManager manager;
    }

    /** A classification that offers a banner. */
    public static class ClassifyConfig extends PaperClassifyData {
        @NonNull
        private final PaperClassify classify;
        @NonNull
        private final ClassifyHandler handler;

        public ClassifyConfig(@NonNull PaperClassify classify, @NonNull BannerUIData.TYPE bannerType, @NonNull String key,
                              boolean singlePage, @NonNull ClassifyHandler handler) {
            super(bannerType, key, singlePage, true, false, DETAIL_DURATION, DISPLAY_DURATION);
            this.classify = classify;
            this.handler = handler;
        }

        @NonNull
        public PaperClassify getClassify() {
            return classify;
        }

        @NonNull
        public ClassifyHandler getHandler() {
            return handler;
        }
    }

    /** The collapsed banner opens after 1.5 s and hides after 5 s. */
    private static final long DETAIL_DURATION = 1500L;
    private static final long DISPLAY_DURATION = 5000L;

    /** A handler whose work is done by the banner click itself. */
    private static final ClassifyHandler NO_ACTION = request -> new PaperClassifyHandler.ClassifyResult();

    private static final List<ClassifyConfig> CONFIGS;

    /** The HD replace banner belongs to no classification. */
    private static final ClassifyConfig HD_REPLACE_CONFIG =
            new ClassifyConfig(PaperClassify.UNKNOWN, BannerUIData.TYPE.HD_REPLACE, "hd_replace", true, NO_ACTION);

    static {
        List<ClassifyConfig> configs = new ArrayList<>();
        configs.add(new ClassifyConfig(PaperClassify.QRCODE, BannerUIData.TYPE.UNKNOWN, "qrcode", true,
                request -> PaperClassifyActions.openWebUrl(request.info, 1)));
        configs.add(new ClassifyConfig(PaperClassify.STUDY, BannerUIData.TYPE.QUERY_STUDY, "study", true,
                request -> PaperClassifyActions.queryDocument(request.model)));
        configs.add(new ClassifyConfig(PaperClassify.DOUBLE_PAGE_A3, BannerUIData.TYPE.DOUBLE_PAGE, "double_page", false, NO_ACTION));
        configs.add(new ClassifyConfig(PaperClassify.HANDWRITING_REMOVER, BannerUIData.TYPE.HANDWRITING_REMOVER, "handwriting", false, NO_ACTION));
        configs.add(new ClassifyConfig(PaperClassify.WATERMARK_REMOVER, BannerUIData.TYPE.WATERMARK_REMOVER, "watermark", false, NO_ACTION));
        configs.add(new ClassifyConfig(PaperClassify.ANSWER_REMOVER, BannerUIData.TYPE.ANSWER_REMOVER, "answer", false, NO_ACTION));
        configs.add(new ClassifyConfig(PaperClassify.TEXT_FIX, BannerUIData.TYPE.TEXT_FIX, "text_fix", false, NO_ACTION));
        configs.add(new ClassifyConfig(PaperClassify.RESOLUTION_IMPROVE, BannerUIData.TYPE.RESOLUTION_IMPROVE, "resolution", false, NO_ACTION));
        CONFIGS = Collections.unmodifiableList(configs);
    }

    private PaperClassifyConfigProvider() {
    }

    /** The config of a classification, or null when it offers no banner. */
    @Nullable
    public static ClassifyConfig findConfig(@Nullable PaperClassify classify) {
        if (classify == null) {
            return null;
        }
        for (ClassifyConfig config : CONFIGS) {
            if (config.getClassify() == classify) {
                return config;
            }
        }
        return null;
    }

    /** The config of a banner kind, or null when there is none. */
    @Nullable
    public static ClassifyConfig getConfig(@Nullable BannerUIData.TYPE type) {
        if (type == BannerUIData.TYPE.HD_REPLACE) {
            return HD_REPLACE_CONFIG;
        }
        for (ClassifyConfig config : CONFIGS) {
            if (config.getBannerType() == type) {
                return config;
            }
        }
        return null;
    }

    @NonNull
    public static List<ClassifyConfig> getAllConfigs() {
        return CONFIGS;
    }
}
