package cylerio;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.testpaper.model.TopicSelectionModel;

import app.paper.topic.PaperTopicBuilder;

/**
 * The topic crop state of one preview page: the page's topic selection model once bound, whether
 * topic editing is on for the page, and the page's current topic layout.
 */
public class ImageEditHelper {
    private PaperResultPage page;
    private TopicSelectionModel selectionModel;
    private final MutableLiveData<Boolean> stateLive = new MutableLiveData<>(false);
    private final MutableLiveData<PaperTopicBuilder> liveData = new MutableLiveData<>();

    /** The page this state belongs to; another page drops the selection model bound for the old one. */
    public void attach(PaperResultPage page) {
        if (this.page != page) {
            this.page = page;
            selectionModel = null;
        }
    }

    /** Re-reads whether topic editing is on: a bound selection model with detection enabled. */
    public void refresh() {
        TopicSelectionModel model = selectionModel;
        stateLive.postValue(model != null && model.isDetectEnabled());
    }

    /** Whether a selection model was bound. */
    public boolean isInitialized() {
        return selectionModel != null;
    }

    public void bind(TopicSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public TopicSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /** Whether topic editing is on for the page. */
    public MutableLiveData<Boolean> getStateLive() {
        return stateLive;
    }

    /** The page's current topic layout; null when it has none. */
    public MutableLiveData<PaperTopicBuilder> getLiveData() {
        return liveData;
    }
}
