package topicmanager;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import circlemodel.CircleData;
import circlemodel.TopicsResult;

import com.bravadex.android.template.core.TemplateContext;
import com.norveza.platform.community.quark.circle.manager.topic.data.model.ManageModel;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.arch.UiResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.circle2.TopicManageRepository;
import app.model3.ResultBean;
import report.ReportTarget;

/**
 * Manages a circle's topic list for the topic management page: loads it page by page, switches
 * edit mode, deletes a topic and saves a new order, all through {@link TopicManageRepository}.
 * The repository blocks, so its calls run one after another on this manager's worker thread and
 * the outcomes are posted to the LiveData the page observes:
 * <ul>
 *     <li>{@link #getUiResource()}: the whole page state ({@link CircleData});</li>
 *     <li>{@link #getTopicsResult()}: each further page ({@link TopicsResult});</li>
 *     <li>{@link #getDeleteResult()}: a deletion, as the new list title paired with the removed row;</li>
 *     <li>{@link #getSaveResult()}: a saved order, carrying the Runnable to run after it.</li>
 * </ul>
 */
public class TopicManager<T extends ReportTarget> {

    protected final String circleId;
    protected final String circleName;
    protected final TemplateContext template;
    protected final TopicManageRepository<T> repository;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    protected final MutableLiveData<UiResource<CircleData>> uiResource = new MutableLiveData<>();
    private final MutableLiveData<UiResource<TopicsResult>> topicsResult = new MutableLiveData<>();
    private final MutableLiveData<UiResource<Runnable>> saveResult = new MutableLiveData<>();
    private final MutableLiveData<UiResource<Pair<String, ResultBean>>> deleteResult = new MutableLiveData<>();

    protected volatile boolean editMode;
    /** Set once a topic was deleted or the order saved, so the circle's topic info is stale. */
    protected volatile boolean changed;
    private volatile boolean cleared;
    private volatile boolean loadingMore;

    public TopicManager(@Nullable String circleId, @Nullable String circleName,
                        @Nullable TemplateContext template, @NonNull TopicManageRepository<T> repository) {
        this.circleId = circleId != null ? circleId : "";
        this.circleName = circleName;
        this.template = template;
        this.repository = repository;
    }

    public LiveData<UiResource<CircleData>> getUiResource() {
        return uiResource;
    }

    public LiveData<UiResource<TopicsResult>> getTopicsResult() {
        return topicsResult;
    }

    public LiveData<UiResource<Runnable>> getSaveResult() {
        return saveResult;
    }

    public LiveData<UiResource<Pair<String, ResultBean>>> getDeleteResult() {
        return deleteResult;
    }

    /** Runs the task on the worker thread, unless this manager has been cleared. */
    public void checkAndRun(@NonNull Runnable task) {
        if (!cleared) {
            executor.execute(task);
        }
    }

    /** Loads the page after the ones shown; ignored while editing or while a page is on its way. */
    public void loadMore() {
        if (editMode || loadingMore) {
            return;
        }
        loadingMore = true;
        checkAndRun(() -> {
            UiResource<ManageModel<T>> result = repository.loadMore(circleId);
            if (result.getState() == UiResource.SUCCESS) {
                ManageModel<T> page = result.getData();
                topicsResult.postValue(UiResource.success(page == null ? null
                        : new TopicsResult(toRows(page.getList()), page.isHasMore())));
            } else {
                topicsResult.postValue(UiResource.error(result.getCode(), result.getMessage()));
            }
            loadingMore = false;
        });
    }

    public void enterEditMode() {
        editMode = true;
        publishCircleData();
    }

    public void exitEditMode() {
        editMode = false;
        publishCircleData();
    }

    /** Deletes the row's topic; on success the new list title goes out with the row. */
    @SuppressWarnings("unchecked")
    public void deleteItem(@NonNull ResultBean item) {
        checkAndRun(() -> {
            UiResource<Void> result = repository.deleteTopic(circleId, (T) item.getTarget());
            if (result.getState() == UiResource.SUCCESS) {
                changed = true;
                ManageModel<T> model = repository.getCachedModel();
                deleteResult.postValue(UiResource.success(new Pair<>(listTitle(model), item)));
            } else {
                deleteResult.postValue(UiResource.error(result.getCode(), result.getMessage()));
            }
        });
    }

    /**
     * Saves the order in the pair (the topics whose rank changed, and their new ranks). On success
     * the runnable is posted with the save result, for the page to run.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void saveSortOrder(@NonNull TopicManager manager, @NonNull Pair pair, @Nullable Runnable runnable) {
        UiResource<Void> result = manager.repository.deleteTopics(manager.circleId,
                (List) pair.first, (List<Long>) pair.second);
        if (result.getState() == UiResource.SUCCESS) {
            manager.changed = true;
            manager.saveResult.postValue(UiResource.success(runnable));
        } else {
            manager.saveResult.postValue(UiResource.error(result.getCode(), result.getMessage()));
        }
    }

    /** Posts the page state built from the topics loaded so far, or nothing before the first load. */
    protected void publishCircleData() {
        ManageModel<T> model = repository.getCachedModel();
        if (model != null) {
            uiResource.postValue(UiResource.success(buildCircleData(model)));
        }
    }

    @NonNull
    protected CircleData buildCircleData(@NonNull ManageModel<T> model) {
        CircleData data = new CircleData();
        data.setCircleId(circleId);
        data.setCircleName(circleName);
        data.setCreateDesc(templateText("config_create_desc"));
        data.setCreateButtonText(templateText("config_create_btn_text"));
        data.setListTitle(listTitle(model));
        data.setEditMode(editMode);
        data.setContentItems(toRows(model.getList()));
        data.setFinalSet(model.isHasMore());
        data.setCount(model.getTotal());
        data.setMaxCount(model.getLimit());
        return data;
    }

    /** The list title: the template's prefix followed by the number of topics. */
    protected String listTitle(@Nullable ManageModel<T> model) {
        String prefix = templateText("config_list_title_prefix");
        return (prefix != null ? prefix : "") + (model != null ? model.getTotal() : 0);
    }

    private String templateText(String key) {
        return template != null ? template.getString(key) : null;
    }

    /**
     * One row per topic. A topic in review (status 1) or rejected (status 3) shows its status and
     * is neither draggable nor deletable.
     */
    @NonNull
    protected List<ResultBean> toRows(@Nullable List<T> topics) {
        List<ResultBean> rows = new ArrayList<>();
        if (topics == null) {
            return rows;
        }
        for (T topic : topics) {
            ResultBean row = new ResultBean();
            row.setTarget(topic);
            row.setTime(topic.getRank());
            row.setSuccess(true);
            if (topic instanceof TopicInfo) {
                TopicInfo info = (TopicInfo) topic;
                row.setName(info.getTopicTitle());
                row.setCount(info.getStatus());
                row.setSuccess(info.getStatus() != 1 && info.getStatus() != 3);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Stops the worker; nothing queued after this runs. */
    public void onCleared() {
        cleared = true;
        executor.shutdownNow();
    }
}
