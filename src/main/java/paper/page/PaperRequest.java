package paper.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.edit.config.RequestSignature;

import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.result.OriginImageInfo;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.domain.service.main.RequestType;
import com.alrivik.feature.study.edit.result.domain.task.TaskParam;

import java.util.ArrayList;
import java.util.List;

import split.SplitFlag;

/**
 * One processing request of a page, created by the page's request manager from the expected
 * state: what the page should look like (expected state, filter, rotation), where it comes from
 * (scene, source entry) and how it is processed (request type, detection, sync). The process
 * chains read it back through the page editor.
 */
public class PaperRequest {
    @NonNull
    private final FilterSession filterSession;
    @NonNull
    private final ExpectPageState expectState;
    @NonNull
    private final TaskParam taskParam;
    private final List<OriginImageInfo> originImages = new ArrayList<>();

    private RequestType requestType = RequestType.NONE;
    private boolean fromPending;
    /** The entry the pictures came from; the request sends it as its entry. */
    private String source;
    private boolean syncEnabled;
    private boolean syncRequest;
    @Nullable
    private FilterConfig filter;
    /** Detection scene of the edit mode; it names the detection model the chains run. */
    private String detectScene;
    private boolean detectEnabled;
    private boolean autoCrop;
    /** Filter scene of the edit mode; the request sends it as its sub scene. */
    private String filterScene;
    private String scene;
    private int defaultRotation;
    private String uploadImageType;

    public PaperRequest(@NonNull FilterSession filterSession, @NonNull ExpectPageState expectState, @NonNull TaskParam taskParam) {
        this.filterSession = filterSession;
        this.expectState = expectState;
        this.taskParam = taskParam;
    }

    public void addOriginImage(OriginImageInfo info) {
        originImages.add(info);
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public void setFromPending(boolean fromPending) {
        this.fromPending = fromPending;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public void setSyncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
    }

    public void setFilter(FilterConfig filter) {
        this.filter = filter;
    }

    public void setDetectScene(String detectScene) {
        this.detectScene = detectScene;
    }

    public void setDetectEnabled(boolean detectEnabled) {
        this.detectEnabled = detectEnabled;
    }

    public void setAutoCrop(boolean autoCrop) {
        this.autoCrop = autoCrop;
    }

    public void setFilterScene(String filterScene) {
        this.filterScene = filterScene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setDefaultRotation(int defaultRotation) {
        this.defaultRotation = defaultRotation;
    }

    public void setUploadImageType(String uploadImageType) {
        this.uploadImageType = uploadImageType;
    }

    public String getUploadImageType() {
        return uploadImageType;
    }

    public String getScene() {
        return scene;
    }

    public String getSubScene() {
        return filterScene;
    }

    public String getEntry() {
        return source;
    }

    public String getModelName() {
        return detectScene;
    }

    /** Image type of the filter the page is processed with, or -1 without a filter. */
    public int getFilterType() {
        return filter == null ? -1 : filter.getType();
    }

    /** The result is requested from the server. */
    public boolean isRequestEnable() {
        return requestType == RequestType.REMOTE;
    }

    /** The page is processed in the synchronous (quick) chain. */
    public boolean isQuickMode() {
        return syncRequest;
    }

    /** Remote crop follows the user's detection switch. */
    public boolean isUserSwitchOn() {
        return detectEnabled;
    }

    /** The page is marked split and is processed as a whole. */
    public boolean isSplitMode() {
        return expectState.getSplitFlag() == SplitFlag.ACTIVE;
    }

    /** The page is one part of a split page, so cached results need its split list too. */
    public boolean isCheckSplit() {
        SplitIndex index = expectState.getSplitState().get();
        return index != null && !SplitIndex.DEFAULT.equals(index);
    }

    /** The request only reads the state already held: the task needs no new request. */
    public boolean isReadOnly() {
        return !taskParam.isNeedRequest();
    }

    public EditData getEditData() {
        return new EditData(expectState);
    }

    /** The signature of the page's HD origin image (A3_HD), or null when the page has none. */
    @Nullable
    public RequestSignature getHdSignature() {
        for (OriginImageInfo info : originImages) {
            if (info.getType() == OriginImageType.A3_HD) {
                return info.getDetail();
            }
        }
        return null;
    }

    /** The server may turn the page upright unless the scene fixes a default rotation. */
    public boolean isRotateEnable() {
        return defaultRotation == 0;
    }

    /** Extra information sent with the request; this version's requests carry none. */
    @Nullable
    public String getExtraInfo() {
        return null;
    }

    /** Business information sent with the request; this version's requests carry none. */
    @Nullable
    public String getBizInfo() {
        return null;
    }

    /** The privacy settings of the request; this version's requests name no privacy items. */
    @NonNull
    public PrivacyConfig getPrivacyConfig() {
        return new PrivacyConfig(new ArrayList<>());
    }

    /**
     * The privacy items of a request, as the privacy chain reads them.
     */
    public static class PrivacyConfig {
        private final List<String> items;

        PrivacyConfig(@NonNull List<String> items) {
            this.items = items;
        }

        @NonNull
        public List<String> getItems() {
            return items;
        }
    }

    /**
     * The edit data the request was built from, as the process chains read it.
     */
    public static class EditData {
        private final ExpectPageState expectState;

        EditData(ExpectPageState expectState) {
            this.expectState = expectState;
        }

        /** The crop of the page: its perspective points and crop mode. */
        @Nullable
        public FilterModel getFilterModel() {
            return expectState.getPerspective();
        }
    }
}
