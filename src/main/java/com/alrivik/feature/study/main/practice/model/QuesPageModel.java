package com.alrivik.feature.study.main.practice.model;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.practice.model.request.RequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import practice.AddMorePageData;
import question.QuestionInfo;
import questionrecog.QuestionRecognizer;
import shoot.ShootParams;

/**
 * One photographed question of a practice session: the shot it came from, the part of it that
 * holds the question, and where the recognition of that question stands. Pages that watch it
 * ({@link QuesPageActions}) hear when processing starts and ends.
 */
public class QuesPageModel {

    /** An image of the page, known by its cache id. */
    public static final class PageImage {
        private final String imageId;

        public PageImage(String imageId) {
            this.imageId = imageId;
        }

        public String imageId() {
            return imageId;
        }
    }

    /** What the page shows and whether handwriting is removed from it. */
    public static final class PageInfo {
        private PageState pageState = PageState.IDEA;
        private boolean removeHandwrite;

        public PageState pageState() {
            return pageState;
        }

        public boolean isRemoveHandwrite() {
            return removeHandwrite;
        }
    }

    /** What the bottom bar of the page offers. */
    public static final class BottomInfo {
        private boolean showSelectTab;

        public boolean isShowSelectTab() {
            return showSelectTab;
        }
    }

    private final String pageId;
    private final ShootParams shootParams;
    private final PageImage originImage;
    private final PageInfo pageInfo = new PageInfo();
    private final BottomInfo bottomInfo = new BottomInfo();
    private final List<QuesPageActions> listeners = new ArrayList<>();
    @Nullable
    private PageImage processedImage;
    @Nullable
    private Rect captureRect;
    @Nullable
    private QuestionInfo question;
    private RequestState requestState = RequestState.IDLE;
    private boolean refreshPending;

    public QuesPageModel(ShootParams shootParams, @Nullable Rect captureRect, AddMorePageData context) {
        this.pageId = UUID.randomUUID().toString();
        this.shootParams = shootParams;
        this.captureRect = captureRect;
        this.originImage = new PageImage(shootParams.getImageId());
        this.pageInfo.removeHandwrite = context != null && context.getRemoveHandwrite();
    }

    public String getPageId() {
        return pageId;
    }

    public String getId() {
        return pageId;
    }

    public String questionId() {
        return pageId;
    }

    public ShootParams getShootParams() {
        return shootParams;
    }

    public PageImage originImage() {
        return originImage;
    }

    @Nullable
    public PageImage processedImage() {
        return processedImage;
    }

    /** The question found on the page; null until recognition finds one. */
    @Nullable
    public QuestionInfo question() {
        return question;
    }

    public RequestState requestState() {
        return requestState;
    }

    public PageInfo pageInfo() {
        return pageInfo;
    }

    public BottomInfo bottomInfo() {
        return bottomInfo;
    }

    public int captureRotation() {
        return shootParams.getPageIndex();
    }

    @Nullable
    public Rect getCaptureRect() {
        return captureRect;
    }

    public void attach(QuesPageActions listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void detach(QuesPageActions listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void setRemoveHandwrite(boolean removeHandwrite) {
        pageInfo.removeHandwrite = removeHandwrite;
    }

    /** A new crop of the question; the page is recognized again. */
    public void setCaptureRect(Rect captureRect) {
        this.captureRect = captureRect;
        refresh();
    }

    /** Starts the first recognition of a page that has none yet. */
    public void prepare() {
        if (requestState == RequestState.IDLE) {
            refresh();
        }
    }

    public void retry() {
        refresh();
    }

    /** Recognizes the page again with its current crop and handwriting setting. */
    public void refresh() {
        if (requestState == RequestState.PROCESSING) {
            refreshPending = true;
            return;
        }
        requestState = RequestState.PROCESSING;
        for (QuesPageActions listener : snapshot()) {
            listener.onStartProcess();
        }
        QuestionRecognizer.getInstance().recognize(originImage.imageId(), captureRect, captureRotation(),
                pageInfo.removeHandwrite, (processedImageId, foundQuestion) -> {
                    processedImage = processedImageId == null ? null : new PageImage(processedImageId);
                    question = foundQuestion;
                    requestState = processedImageId == null ? RequestState.FAILED : RequestState.SUCCESS;
                    for (QuesPageActions listener : snapshot()) {
                        listener.onFinishProcess();
                    }
                    if (refreshPending) {
                        refreshPending = false;
                        refresh();
                    }
                });
    }

    private List<QuesPageActions> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
