/*
 * Holds the state of one universal result page as observable holders shared by the controller,
 * window, helper and observers. Most members are ClickCallback channels, one per kind of item or
 * text, plus a few MutableLiveData values with starting values: page index 0, word lookup enabled,
 * loading hidden and search query unset. Plain fields keep session and entry identity; their
 * setters return this so calls can be chained. UniversalResultController sets only the entry
 * title, and skips it when the title is null.
 */
package com.alrivik.feature.study.main.universal.result;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraEventHub;

import livedata.ClickCallback;
import ocr.OcrTextItem;
import app.study.StudyViewModel;

import java.util.List;

public class UniversalResultViewModel extends StudyViewModel {
    /**
     * Every channel is final and created once per view model, so observers attached through the
     * getters stay bound to the same instance for the view model's whole life.
     */
    private final ClickCallback<String> ocrText = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> imageItem = new ClickCallback<>();
    private final ClickCallback<String> recognizedText = new ClickCallback<>();
    private final ClickCallback<RectF> cropRect = new ClickCallback<>();
    /**
     * Starts at 0, so an observer sees a first page index before any page change is posted.
     */
    private final MutableLiveData<Integer> pageIndex = new MutableLiveData<>(0);
    private final ClickCallback<CameraEventHub.StudyMainEvent> thumbnailItem = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> originalItem = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> translatedItem = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> highlightItem = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> maskItem = new ClickCallback<>();
    private final ClickCallback<String> sourceUrl = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> previewItem = new ClickCallback<>();
    private final ClickCallback<Bitmap> resultBitmap = new ClickCallback<>();
    private final ClickCallback<float[]> matrixValues = new ClickCallback<>();
    private final ClickCallback<AddMorePageData> selectionState = new ClickCallback<>();
    private final ClickCallback<String> queryText = new ClickCallback<>();
    private final ClickCallback<List<String>> keywordList = new ClickCallback<>();
    private final ClickCallback<String> errorMessage = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> answerItem = new ClickCallback<>();
    private final ClickCallback<String> pageTitle = new ClickCallback<>();
    /**
     * Pairs a string list with one string; it is exposed only through the overridden
     * getSelectionEvents, not through a getter of its own name.
     */
    private final ClickCallback<Pair<List<String>, String>> keywordsAndSource = new ClickCallback<>();
    private final ClickCallback<String> detailText = new ClickCallback<>();
    private final ClickCallback<String> shareLink = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> contentItem = new ClickCallback<>();
    /**
     * Word lookup starts enabled and the loading indicator starts hidden; both hold non-null
     * values from the start, unlike searchQuery.
     */
    private final MutableLiveData<Boolean> wordLookupEnabled = new MutableLiveData<>(true);
    private final ClickCallback<CameraEventHub.StudyMainEvent> dictionaryItem = new ClickCallback<>();
    private final MutableLiveData<Boolean> loadingVisible = new MutableLiveData<>(false);
    private final ClickCallback<List<OcrTextItem>> answerSections = new ClickCallback<>();
    private final ClickCallback<Boolean> hasWebResult = new ClickCallback<>();
    /**
     * Has no initial value, so getValue() returns null until a query is posted.
     */
    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    private final ClickCallback<String> wordHtml = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> webViewItem = new ClickCallback<>();

    /**
     * Session id and entry title stay null, and entry id and timestamp stay 0, until their setters
     * are called.
     */
    private String sessionId;
    private long entryId;
    private long entryTimestamp;
    private String entryTitle;

    /**
     * Each getter hands out the shared holder itself, so posts and observers from different
     * classes meet on one instance.
     */
    public ClickCallback<String> getOcrText() {
        return ocrText;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getImageItem() {
        return imageItem;
    }

    public ClickCallback<String> getRecognizedText() {
        return recognizedText;
    }

    public ClickCallback<RectF> getCropRect() {
        return cropRect;
    }

    public MutableLiveData<Integer> getPageIndex() {
        return pageIndex;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getEntryId() {
        return entryId;
    }

    public long getEntryTimestamp() {
        return entryTimestamp;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getThumbnailItem() {
        return thumbnailItem;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getOriginalItem() {
        return originalItem;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getTranslatedItem() {
        return translatedItem;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getHighlightItem() {
        return highlightItem;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getMaskItem() {
        return maskItem;
    }

    /**
     * Returns this so several identity fields can be set in one chained expression.
     */
    public UniversalResultViewModel setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public UniversalResultViewModel setEntryId(long entryId) {
        this.entryId = entryId;
        return this;
    }

    public UniversalResultViewModel setEntryTimestamp(long entryTimestamp) {
        this.entryTimestamp = entryTimestamp;
        return this;
    }

    public ClickCallback<String> getSourceUrl() {
        return sourceUrl;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPreviewItem() {
        return previewItem;
    }

    public ClickCallback<Bitmap> getResultBitmap() {
        return resultBitmap;
    }

    public ClickCallback<float[]> getMatrixValues() {
        return matrixValues;
    }

    public ClickCallback<AddMorePageData> getSelectionState() {
        return selectionState;
    }

    public ClickCallback<String> getQueryText() {
        return queryText;
    }

    public ClickCallback<List<String>> getKeywordList() {
        return keywordList;
    }

    public ClickCallback<String> getErrorMessage() {
        return errorMessage;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getAnswerItem() {
        return answerItem;
    }

    /**
     * Null unless setEntryTitle was called, which the controller does only when the config
     * provider supplies a title.
     */
    public String getEntryTitle() {
        return entryTitle;
    }

    public UniversalResultViewModel setEntryTitle(String entryTitle) {
        this.entryTitle = entryTitle;
        return this;
    }

    public ClickCallback<String> getPageTitle() {
        return pageTitle;
    }

    /**
     * Overrides the StudyViewModel accessor, so code written against the base class reads this
     * page's keywordsAndSource channel.
     */
    @Override
    public ClickCallback<Pair<List<String>, String>> getSelectionEvents() {
        return keywordsAndSource;
    }

    public ClickCallback<String> getDetailText() {
        return detailText;
    }

    public ClickCallback<String> getShareLink() {
        return shareLink;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getContentItem() {
        return contentItem;
    }

    /**
     * Returned as MutableLiveData, so any holder of the view model can change these values, not
     * only observe them.
     */
    public MutableLiveData<Boolean> getWordLookupEnabled() {
        return wordLookupEnabled;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getDictionaryItem() {
        return dictionaryItem;
    }

    public MutableLiveData<Boolean> getLoadingVisible() {
        return loadingVisible;
    }

    public ClickCallback<List<OcrTextItem>> getAnswerSections() {
        return answerSections;
    }

    public ClickCallback<Boolean> getHasWebResult() {
        return hasWebResult;
    }

    public MutableLiveData<String> getSearchQuery() {
        return searchQuery;
    }

    public ClickCallback<String> getWordHtml() {
        return wordHtml;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getWebViewItem() {
        return webViewItem;
    }
}
