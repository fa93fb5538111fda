package hz;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.ActionLiveData;
import com.norveza.platform.community.quark.circle.manager.circleinfo.data.model.CircleFundamentalInfo;
import com.norveza.platform.community.quark.circle.manager.circleinfo.page.uistate.UpdateActionState;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.framework.arch.UiResource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.circle.CircleInfoDataSource;

/**
 * Loads and updates a circle's basic info through {@link CircleInfoDataSource}. The requests are
 * blocking, so callers queue them with {@link #execute(Runnable)}, which runs them one after
 * another off the main thread; results are posted to {@link #getInfoData()} (loads) and
 * {@link #getUpdateActionData()} (one-off update outcomes).
 */
public class CircleInfoRepositoryImpl implements CircleInfoRepository {

    private final CircleInfoDataSource dataSource;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<UiResource<CircleFundamentalInfo>> infoData = new MutableLiveData<>();
    private final ActionLiveData<UiResource<UpdateActionState>> updateActionData = new ActionLiveData<>();

    public CircleInfoRepositoryImpl(@NonNull CircleInfoDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void execute(@NonNull Runnable task) {
        executor.execute(task);
    }

    @Override
    public MutableLiveData<UiResource<CircleFundamentalInfo>> getInfoData() {
        return infoData;
    }

    public ActionLiveData<UiResource<UpdateActionState>> getUpdateActionData() {
        return updateActionData;
    }

    /** Loads the circle's info; loading is posted first, then the result. */
    public static void fetchInfo(CircleInfoRepositoryImpl repository, String circleId) {
        repository.infoData.postValue(UiResource.loading());
        repository.infoData.postValue(repository.dataSource.fetchCircleInfo(circleId));
    }

    /**
     * Submits a new cover. On success the info the server returns is posted with the cover
     * action; otherwise the error is posted.
     */
    public static void submitCover(CircleInfoRepositoryImpl repository, String circleId, ImageInfo image) {
        UiResource<CircleFundamentalInfo> result = repository.dataSource.updateCircleInfo(circleId, image, null, null);
        if (result.getState() == UiResource.SUCCESS) {
            CircleFundamentalInfo info = result.getData();
            repository.updateActionData.postValue(UiResource.success(
                    new UpdateActionState(info, UpdateActionState.UpdateAction.UPDATE_COVER)));
        } else {
            repository.updateActionData.postValue(UiResource.error(result.getCode(), result.getMessage()));
        }
    }
}
