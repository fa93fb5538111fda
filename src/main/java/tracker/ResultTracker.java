package tracker;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.testpaper.model.TopicSelectionModel;

/**
 * Keeps a result page's topic detection in step with the edit session: a page made or refreshed
 * from the session takes the editor holder's state (detection on while the paper filter, the
 * topic collecting mode, is on), and a page split from another takes its parent's state. A page
 * without a topic selection model is left as it is.
 */
public class ResultTracker extends PaperResultPage.TypedPageHolder<TopicSelectionModel> {

    public ResultTracker(PaperResultPage.PaperPageProxy proxy) {
        super(proxy, TopicSelectionModel.class);
    }

    /** Turns the page's topic detection on or off as the editor holder has it. */
    public void track(boolean detectEnabled) {
        if (model == null) {
            return;
        }
        if (detectEnabled) {
            model.enableDetect();
        } else {
            model.disableDetect();
        }
    }

    /** Gives the page the topic detection state of the page it was split from. */
    public void attach(@Nullable TopicSelectionModel parent) {
        if (parent != null) {
            track(parent.isDetectEnabled());
        }
    }
}
