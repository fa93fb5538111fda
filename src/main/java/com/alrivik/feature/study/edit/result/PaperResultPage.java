/*
 * Defines the read side of an edited document page and a proxy used to fill one in. PaperPageProxy
 * creates and owns a PaperPageModelInternal, and its setters route each value into the model
 * itself, into its expect state, into its page info, or through the domain model's document
 * loader. getPageView hands that same model out as a PaperResultPage. TypedPageHolder reaches the
 * internal model again through the package-private unwrapModel, while PaperPageController gets it
 * by casting, so the controller works only with pages that are PaperPageModelInternal instances,
 * such as those getPageView returns.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.result2.DocumentItem;
import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;
import study.split.core.PageCache;
import imagelog.ImageEventBuilder;
import bundle.ExtraBundle;
import fs.AddMorePageData;
import split.SessionState;
import com.alrivik.feature.study.edit.result.data.EditResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.domain.model.PaperModel;
import com.alrivik.feature.study.edit.result.domain.model.StateRef;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.feature.study.paper.SignLayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Member classes declared in an interface are implicitly public and static, so TypedPageHolder and
 * PaperPageProxy need no outer page instance.
 */
public interface PaperResultPage extends DocumentItem {

    String resolvePath(String fileName);

    String getPageId();

    String getPageName();

    String getTaskId();

    /**
     * Never null, so callers can iterate the map without a check.
     */
    @NonNull
    HashMap<OriginImageType, OriginImageInfo> getOriginImages();

    int getRotateAngle();

    boolean isReleased();

    /**
     * Base for typed views onto one feature of a page: the constructor resolves the feature of
     * class T from the proxy's internal model once and keeps it in model, so subclasses read the
     * field rather than asking the page again.
     */
    class TypedPageHolder<T extends EditResultSession> {
        protected T model;

        protected TypedPageHolder(PaperPageProxy proxy, Class<T> clx) {
            model = PaperPageProxy.unwrapModel(proxy).getFeature(clx);
        }
    }

    class PaperPageProxy {
        /**
         * Created in the constructor and never reassigned; every setter below writes through it,
         * so one proxy always configures the same page.
         */
        private final PaperPageModelInternal model;

        public PaperPageProxy(@NonNull String pageId, @NonNull PageDependencies dependencies) {
            model = new PaperPageModelInternal(pageId, dependencies);
        }

        public PaperPageProxy(@NonNull PageDependencies dependencies) {
            model = new PaperPageModelInternal(dependencies);
        }

        /**
         * Static and package-private rather than an instance getter, so only code in this package,
         * such as TypedPageHolder, can reach the internal model behind a proxy.
         */
        static PaperPageModelInternal unwrapModel(PaperPageProxy proxy) {
            return proxy.model;
        }

        /**
         * Records the title in the document loader's third argument slot against the thumbnail
         * crop info before storing it as the secondary name.
         */
        public void setTitle(final String title) {
            var pageInfo = model.getInfo();
            var result = pageInfo.getThumbnail();
            model.getDomainModel().getDocumentLoader().record(result, null, title);
            model.setSecondaryName(title);
        }

        public void setDisplayMode(int displayMode) {
            model.setRowIndex(displayMode);
        }

        public void setOrientation(int orientation) {
            model.setColumnIndex(orientation);
        }

        /** The page's image file: the origin of the page's image (what getOriginalImage reads). */
        public void setFilePath(String path) {
            model.setFileName(path);
            // Runs after setFileName and passes the same path to the document loader as an update
            // against the thumbnail crop info.
            model.getDomainModel().getDocumentLoader().update(model.getInfo().getThumbnail(), path, null);
        }

        public void setTimestamp(long timestamp) {
            model.setPreCostTime(timestamp);
        }

        public void setRecognitionArgs(RelicRecognitionArgs args) {
            model.getExpectState().setRelicRecognition(args);
        }

        public void setAutoCorrect(boolean autoCorrect) {
            model.getExpectState().setAutoCorrect(autoCorrect);
        }

        public void setSelected(boolean selected) {
            model.getExpectState().setSelected(selected);
        }

        public void setLocked(boolean locked) {
            model.getExpectState().setLocked(locked);
        }

        public void setFilterConfig(FilterConfig config) {
            model.getExpectState().setFilterType(config);
        }

        public void setClassifyInfo(RotationInfo rotationInfo) {
            model.getExpectState().setRotation(rotationInfo);
        }

        public void setCropState(StateRef<RequestSignature> cropState) {
            // Copies the value the given ref holds at this moment into the expect state's own crop
            // ref, so later changes to the caller's ref are not followed.
            model.getExpectState().getCropState().set(cropState.get());
        }

        public void setCropInfo(SignLayer l) {
            model.getExpectState().setSignData(l);
        }

        public void setStorePath(String path) {
            model.setStorePath(path);
        }

        public void setPreviewPath(@Nullable String path) {
            model.setPageTag(path);
        }

        public void setSplitIndex(@NonNull SplitIndex splitIndex) {
            // Stored on the page info rather than the expect state, which is where getSplitIndex
            // reads it back.
            model.getInfo().setSplitIndex(splitIndex);
        }

        public void setFilterState(@NonNull SessionState filterState) {
            model.setSessionState(filterState);
        }

        public void setDirty(boolean dirty) {
            model.getExpectState().setDirty(dirty);
        }

        public void setTranslateArgs(TranslateArgs translateArgs) {
            model.getExpectState().setTranslate(translateArgs);
        }

        public void setCompleted(boolean completed) {
            model.getExpectState().setDirty(completed);
        }

        public PaperResultPage getPageView() {
            // Returns the internal model itself, so setter calls made later on this proxy show
            // through the returned page.
            return model;
        }

        public RequestSignature getPageInfo() {
            // Derived by ImageEventBuilder.correctedEvent from the page info as it stands at call
            // time.
            return ImageEventBuilder.correctedEvent(model.getInfo());
        }

        public FilterModel getRecognitionResult() {
            // Reads the expect state's crop rect, the slot setModel writes.
            return model.getExpectState().getCropRect();
        }

        public PageEditState getImageInfo() {
            // Reads the page data that setImageData writes on the page info.
            return model.getInfo().getPageData();
        }

        public String getDisplayName() {
            // Returns the page id, not any of the names set by setTitle, setCategory, setNote or
            // setDescription.
            return model.getPageId();
        }

        public SplitIndex getSplitIndex() {
            return model.getInfo().getSplitIndex();
        }

        public Map<String, String> getTagMap() {
            // Returns the model's extras; putTag writes through putMetric, and setFileSize,
            // setSource and setSourceType use the same call with fixed keys.
            return model.getExtras();
        }

        public void putTag(String key, String msg) {
            model.putMetric(key, msg);
        }

        public void setRotated(boolean rotated) {
            model.getExpectState().setAutoCorrect(rotated);
        }

        public void setCorrected(boolean corrected) {
            model.getExpectState().setSelected(corrected);
        }

        public void setMirrored(boolean mirrored) {
            model.getExpectState().setMirrored(mirrored);
        }

        public void setSharpened(boolean sharpened) {
            model.getExpectState().setLocked(sharpened);
        }

        public void setFilter(AntiTheftLayer filter) {
            model.getExpectState().setAntiTheft(filter);
        }

        /**
         * The page's image is the image cache entry of the given id: it becomes the origin of the
         * page's original image.
         */
        public void setImageCacheId(String cacheId) {
            model.getDomainModel().getDocumentLoader().update(model.getInfo().getOriginalImage(), cacheId, null);
        }

        /** Off drops the anti-theft watermark layer; the page reads as watermarked while it has one. */
        public void setWatermarkEnabled(boolean enabled) {
            if (!enabled) {
                model.getExpectState().setAntiTheft(null);
            }
        }

        public void setBeautifyEnabled(boolean enabled) {
            model.getExpectState().setTextFix(enabled);
        }

        public void setCutoutEnabled(boolean enabled) {
            model.getExpectState().setHumanHeadEraser(enabled);
        }

        /** On makes the shadow remover the page's filter type. */
        public void setShadowEnabled(boolean enabled) {
            if (enabled) {
                model.getExpectState().setFilterType(new FilterConfig(PaperImageType.TYPE_SHADOW_REMOVER));
            }
        }

        /** On makes the enhancement filter the page's filter type. */
        public void setEnhanceEnabled(boolean enabled) {
            if (enabled) {
                model.getExpectState().setFilterType(new FilterConfig(PaperImageType.TYPE_ENHANCEMEN_FILTER));
            }
        }

        public void setPageIndex(int index) {
            model.setOrder(index);
        }

        public void setCallback(@Nullable ExtraBundle event) {
            // Passes the bundle, null included, straight to mergeExtras, whereas setCaptureInfo
            // drops a null before merging.
            model.mergeExtras(event);
        }

        public void setSourceTag(String sourceTag) {
            model.setSourceTag(sourceTag);
        }

        public void setCaptureMode(CAPTURE_MODE mode) {
            model.setCaptureMode(mode);
        }

        /** The values the shot recorded about itself go into the page's stats. */
        public void setCaptureInfo(@Nullable AddMorePageData captureInfo) {
            if (captureInfo != null) {
                // The capture's toMap result is wrapped in a new ExtraBundle and merged the same
                // way setCallback merges its bundle.
                model.mergeExtras(new ExtraBundle(captureInfo.toMap()));
            }
        }

        public void setImageList(@NonNull List<String> imagePaths) {
            model.getInfo().setImagePaths(imagePaths);
        }

        public void setFileSize(long size) {
            // Stored as the decimal text of the size, so 2048 becomes the string "2048" under the
            // key "file_size".
            model.putMetric("file_size", String.valueOf(size));
        }

        public void setSource(String source) {
            model.putMetric("source", source);
        }

        public void setSourceType(String sourceType) {
            model.putMetric("source_type", sourceType);
        }

        public void setModel(FilterModel modelParam) {
            // Writes the expect state's crop rect, which getRecognitionResult reads.
            model.getExpectState().setCropRect(modelParam);
        }

        public void setImageData(PageEditState state) {
            model.getInfo().setPageData(state);
        }

        public void setExtraInfo(@NonNull FilterConfig config) {
            // Writes the same expect-state filter type as setFilterConfig, setShadowEnabled and
            // setEnhanceEnabled.
            model.getExpectState().setFilterType(config);
        }

        public void setProgress(int progress) {
            model.setPageIndex(progress);
        }

        public void setDuration(long duration) {
            model.setTimestamp(duration);
        }

        public void setTags(List<String> tags) {
            model.setTags(tags);
        }

        public void setNote(String note) {
            var docModel = model;
            var pageInfo = docModel.getInfo();
            var result = pageInfo.getOriginalImage();
            // Records the note in the loader's second argument slot against the original image,
            // then stores it as the label.
            model.getDomainModel().getDocumentLoader().record(result, note, null);
            model.setLabel(note);
        }

        public void setDescription(String description) {
            var docModel = model;
            var pageInfo = docModel.getInfo();
            var result = pageInfo.getOriginalImage();
            // Records the description in the loader's third argument slot against the original
            // image, then stores it as the caption.
            model.getDomainModel().getDocumentLoader().record(result, null, description);
            model.setCaption(description);
        }

        public void setCategory(String category) {
            var docModel = model;
            var pageInfo = docModel.getInfo();
            var result = pageInfo.getThumbnail();
            // Writes the category both to the loader against the thumbnail and as the primary
            // name; PaperPageController.setPaperName sets the primary name alone, without the
            // loader record.
            model.getDomainModel().getDocumentLoader().record(result, category, null);
            model.setPrimaryName(category);
        }
    }

    /** The cache ids of the page's extra images (set when a page was made of several images). */
    List<String> getTags();

    int getPageSize();

    void setParentPage(PaperResultPage parent);

    PaperResultPage getParentPage();

    PaperClassify getClassify();

    /** The school subject found for the page ("chinese", "math", "english"); null when none is known. */
    default String getSubject() {
        return null;
    }

    /**
     * Never null; many proxy setters and getters dereference it without a check.
     */
    @NonNull
    EditResultPage getInfo();

    int getPageIndex();

    @Nullable
    String getErrorMessage();

    @Nullable
    ImageCache.CropInfo getOriginalImage();

    @Nullable
    ImageCache.CropInfo getCropImage();

    @Nullable
    ImageCache.CropInfo getFilteredResult();

    @Nullable
    ImageCache.CropInfo getCropResult();

    @Nullable
    ImageCache.CropInfo getEnhancedImage();

    ImageCache.CropInfo getResultImage();

    @NonNull
    ImageCache getImageCache();

    @NonNull
    PageCache getSceneManager();

    int getWidth();

    int getHeight();

    CAPTURE_MODE getCaptureMode();

    <T extends EditResultSession> T getFeature(Class<T> classType);

    void setSourcePage(PaperResultPage paperResultPage);

    void setParam(String key, String value);

    PaperResultPage copy();

    int getOrder();

    void setDirty(boolean dirty);

    PaperResultPage getSnapshot();

    void clearState();

    @NonNull
    PaperModel getPaperModel();

    void release();

    void clearBitmaps();

    String getSourceTag();

    String getFileName();

    String getStorePath();

    String getPageTag();

    /**
     * PaperImageTypes.toTypeName turns this value into a name, falling back to "t_" plus the
     * number for a type it has no case for.
     */
    @PaperImageType
    int getPaperImageType();

    int getSelectedIndex();

    int getCacheCount();

    int getRowIndex();

    int getColumnIndex();

    @Nullable
    ImageCache.CropInfo getAnswerImage();

    @Nullable
    ImageCache.CropInfo getDrawnImage();

    @Nullable
    PaperResultPage getRootPage();

    @Nullable
    PaperResultPage getChildPage();

    void setChildPage(PaperResultPage child);

    void releaseChildPage();

    void releaseParentPage();
}
