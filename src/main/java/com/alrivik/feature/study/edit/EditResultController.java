/*
 * Fills incoming result pages with settings from the shared context and filter session, registers
 * each one, and pushes the batch to the result repository as one widget list update. The active
 * flag controls two things: whether this controller is the repository's page listener, and whether
 * an update is flagged as a first load. Dirty state reaches the repository as paused updates, but
 * only when it changes. Page image ids and urls go into a cache writer that is also handed to the
 * context as its toolbar model.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PageDependencies;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.domain.model.update.WidgetListRequest;

import java.util.ArrayList;
import java.util.List;

import pagecache.PageCacheWriter;
import pagecache.PageCacheWriterImpl;
import tracker.ResultTracker;

public class EditResultController extends CyleRioBaseTask {
    /**
     * 上次分发是否有数据更新
     */
    private boolean lastDispatched;
    /**
     * Makes the first updateDirtyState call reach the repository even when dirty equals the
     * default false of lastDispatched.
     */
    private boolean firstDispatch = true;

    protected final FilterSession dataSource;
    protected PageCacheWriter cacheWriter;

    /**
     * 是否准备完毕
     */
    private boolean active;

    public EditResultController(@NonNull CyleRioContext context) {
        super(context);

        dataSource = context.getFilterStore();
        // The context and initPageCache share this one writer instance. initPageCache casts it to
        // PageCacheWriterImpl, so any replacement assigned to this field must be of that type.
        this.cacheWriter = new PageCacheWriterImpl();
        context.setToolbarModel(cacheWriter);
    }

    @Override
    public boolean isReady() {
        return active;
    }

    @Override
    public boolean showFileChooser(@NonNull ValueCallback<Boolean> callback) {
        // Leaves the page listener slot empty while the chooser is in use, and setActive(true)
        // fills it again. The callback always receives true and the method always returns false.
        if (active) {
            resultRepository.setPageListener(null);
        }
        callback.onReceiveValue(true);
        return false;
    }

    @Override
    public PageDependencies getResultSource() {
        return resultRepository.getPageCache();
    }

    public FilterSession getDataSource() {
        return dataSource;
    }

    public boolean isEditEnabled() {
        return context.isLocalMode();
    }

    public boolean isSaveEnabled() {
        return context.isNightMode();
    }

    public List<PaperResultPage> processResults(List<PaperResultPage.PaperPageProxy> results, boolean dirty) {
        List<PaperResultPage> paperResultPages = new ArrayList<>();
        for (PaperResultPage.PaperPageProxy result : results) {
            // The current filter is read again for every result, so each page takes its image type
            // from the filter at the time it is processed.
            CyleRioInfo editInfo = dataSource.getCurrentFilter();
            attachTabInfo(result);
            result.setExtraInfo(new FilterConfig(context.isLocalMode(), editInfo.getImageType()));
            result.setCorrected(context.isTranslateEnabled());
            result.setSharpened(context.isOcrAvailable());
            result.setRotated(context.isMultiEnabled());
            result.setCompleted(context.isCropAvailable());
            result.setTranslateArgs(context.getResultData());
            result.setRecognitionArgs(context.getRelicArgs());
            // Only pages with no recognition result get a default model, and the ad-free flag
            // picks which one.
            if (result.getRecognitionResult() == null) {
                result.setModel(context.isAdFree() ? FilterModel.forAdFree() : FilterModel.forDefault());
            }
            new ResultTracker(result).track(context.getEditorHolder().getCurrent());
            PaperResultPage paperResultPage = addResult(result);
            paperResultPages.add(paperResultPage);
        }
        initPageCache(paperResultPages);
        // firstLoad is true while the controller is inactive, so updates sent before
        // setActive(true) count as first loads. An empty input list still dispatches an update
        // with no widgets.
        WidgetListRequest request = new WidgetListRequest.Builder()
                .setFirstLoad(!active)
                .setWidgets(paperResultPages)
                .build();
        resultRepository.dispatchUpdate(request);
        // The ready notification is sent only for clean batches; updateDirtyState then pauses
        // repository updates for dirty ones.
        if (!dirty) {
            notifier.ResultNotifier.getInstance().onResultsReady();
        }
        updateDirtyState(dirty);
        return paperResultPages;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Only activation registers this controller as the page listener; passing false clears the
        // flag but does not unregister it.
        if (active) {
            resultRepository.setPageListener(this);
        }
    }

    public void setCorrectionEnabled(boolean enabled) {
        boolean result = enabled && EditResultManager.isCorrectionAvailable();
        context.setSaveEnabled(result);
    }

    public void setAutoCorrect(boolean enabled) {
        context.setShadowVisible(enabled);
    }

    public void setSmartFilter(boolean enabled) {
        context.setTranslateEnabled(enabled);
    }

    public void setAutoRotate(boolean enabled) {
        context.setOcrAvailable(enabled);
    }

    public void setFilterOption(TranslateArgs args) {
        context.setResultData(args);
    }

    protected final void updateDirtyState(boolean dirty) {
        // Example: calls with false, false, true send false and then true to the repository; the
        // second false is skipped because nothing changed.
        if (firstDispatch || lastDispatched != dirty) {
            firstDispatch = false;
            lastDispatched = dirty;
            resultRepository.setUpdatesPaused(dirty);
        }
    }

    private void initPageCache(List<PaperResultPage> paperResultPages) {
        if (cacheWriter != null && !paperResultPages.isEmpty()) {
            for (PaperResultPage page : paperResultPages) {
                if (page.getOriginalImage() != null) {
                    String id = page.getOriginalImage().getImageId();
                    String url = page.getOriginalImage().getUrl();
                    ((PageCacheWriterImpl) cacheWriter).put(id, url);
                }
            }
        }
    }

}
