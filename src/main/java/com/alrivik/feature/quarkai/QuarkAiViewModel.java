package com.alrivik.feature.quarkai;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.quarkai.model.QuarkAiListCmsData;
import com.alrivik.feature.quarkai.model.QuarkAiTitleConfigCmsData;

import java.util.List;

/**
 * State of the AI home window shared by its window, presenter and controller: the option cards,
 * the title, whether the assistant entry and the input panel show, the authorize request, the
 * input's edit state, the close request and the query.
 */
public class QuarkAiViewModel {

    private final MutableLiveData<List<QuarkAiListCmsData>> options = new MutableLiveData<>();
    private final MutableLiveData<Boolean> quarkManEnabled = new MutableLiveData<>();
    private final MutableLiveData<QuarkAiTitleConfigCmsData> titleConfig = new MutableLiveData<>();
    /** Starts false: the normal content shows first. */
    private final MutableLiveData<Boolean> inputVisible = new MutableLiveData<>(false);
    /** True asks for the user's authorization before the input opens. */
    private final MutableLiveData<Boolean> authorizeStatus = new MutableLiveData<>();
    /** Whether the input is being edited. */
    private final MutableLiveData<Boolean> inputState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> closeWindow = new MutableLiveData<>();
    private final QueryLiveData queryLiveData = new QueryLiveData();

    public MutableLiveData<List<QuarkAiListCmsData>> getOptions() {
        return options;
    }

    public MutableLiveData<Boolean> getQuarkManEnabled() {
        return quarkManEnabled;
    }

    public MutableLiveData<QuarkAiTitleConfigCmsData> getTitleConfig() {
        return titleConfig;
    }

    public MutableLiveData<Boolean> getInputVisible() {
        return inputVisible;
    }

    public MutableLiveData<Boolean> getAuthorizeStatus() {
        return authorizeStatus;
    }

    public MutableLiveData<Boolean> getInputState() {
        return inputState;
    }

    public MutableLiveData<Boolean> getCloseWindow() {
        return closeWindow;
    }

    public QueryLiveData getQueryLiveData() {
        return queryLiveData;
    }
}
