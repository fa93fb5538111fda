package secondary;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.resolution.manager.BaseConfig;
import com.alrivik.feature.study.edit.resolution.manager.BaseMetaCache;
import com.alrivik.feature.study.edit.resolution.manager.SecondaryPageHost;
import com.alrivik.feature.study.edit.resolution.manager.SecondaryPageMeta;
import com.alrivik.feature.study.edit.resolution.manager.SecondaryPageOpenParam;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.PaperSession;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.notification.PageEventIds;
import cylerio.CompleteTask;
import improve.ImproveResult;
import messaging.MessageBus;
import secondpage.ResultData;

/**
 * Opens the secondary pages of a paper result window (such as the resolution improvement) on the
 * window's current page and turns what they hand back into a {@link ResultData} for the window.
 * The config store holds the services the window lends them, by name.
 */
public class SecondaryPageManager {

    @NonNull
    private final SecondaryPageConfig config;
    private final Map<String, Object> configStore = new HashMap<>();

    public SecondaryPageManager(@NonNull SecondaryPageConfig config) {
        this.config = config;
    }

    /** The services the window lends its secondary pages, by name. */
    public Map<String, Object> getConfigStore() {
        return configStore;
    }

    /**
     * Opens the secondary page of {@code params} (its bizType, e.g. {@code bizType}) on the current
     * page with the open {@code parameters}; {@code callback} gets its result once it closes.
     */
    public void startProcess(String bizType, ValueCallback2<ResultData> callback, BaseConfig params,
                             Map<String, String> parameters) {
        CyleRioContext editContext = config.getEditContext();
        PaperPage page = findCurrentPage();
        SecondaryPageMeta meta = new SecondaryPageMeta(editContext != null ? editContext.getSessionId() : null, parameters);
        SecondaryPageHost host = new SecondaryPageHost(meta, new HashMap<>(configStore), config.getPageEdit());
        BaseMetaCache session = new BaseMetaCache(host, page,
                task -> deliver(toResult(task, page, parameters), callback));
        if (!TextUtils.equals(bizType, params.getBizType())) {
            deliver(new ResultData(false, false, null, parameters), callback);
            return;
        }
        MessageBus.getInstance().sendMessage(PageEventIds.OPEN_SECONDARY_PAGE_EDIT, 0, 0,
                new SecondaryPageOpenParam(params, session));
    }

    /** The domain page of the window's current page, or null. */
    @Nullable
    private PaperPage findCurrentPage() {
        CyleRioViewModel viewModel = config.getViewModel();
        CyleRioContext editContext = config.getEditContext();
        if (viewModel == null || editContext == null) {
            return null;
        }
        PaperImagePreviewViewModel<PaperResultPage> current = viewModel.getCurrentPaperPage();
        PaperSession session = editContext.getResultDomain();
        if (current == null || session == null) {
            return null;
        }
        List<PaperPage> pages = session.getPageManager().findPagesById(Collections.singletonList(current.getPageId()));
        return pages.isEmpty() ? null : pages.get(0);
    }

    /**
     * No result (closed without one) is an unfinished result; a discarded edit a finished failed
     * one; a finished edit carries its page.
     */
    @NonNull
    private static ResultData toResult(@Nullable CompleteTask task, @Nullable PaperPage openedPage,
                                       Map<String, String> parameters) {
        if (task == null) {
            return new ResultData(false, false, null, parameters);
        }
        PaperPage page = task.getPage() != null ? task.getPage() : openedPage;
        if (!task.getSuccess() || page == null) {
            return new ResultData(true, false, null, parameters);
        }
        return new ResultData(true, true, new ImproveResult.Data(page.getModelInternal()), parameters);
    }

    /** Hands the result to the window once it answered whether it may animate it in. */
    private void deliver(@NonNull ResultData result, @Nullable ValueCallback2<ResultData> callback) {
        if (callback == null) {
            return;
        }
        SecondaryPageListener listener = config.getListener();
        if (listener == null) {
            callback.onReceiveValue(result);
            return;
        }
        listener.onSecondaryResult(animate -> callback.onReceiveValue(result));
    }
}
