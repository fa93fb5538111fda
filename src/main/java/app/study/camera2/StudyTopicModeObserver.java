/*
 * Maps each topic tab change to a topic mode and reports it off the calling thread.
 * STUDY_AI_DEEP_QUESTION gives DEEP_SEEK_MODE, and any other value, null included, gives
 * QUICK_MODE; the report runs through the presenter on the ThreadManager executor.
 */
package app.study.camera2;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode;
import com.ucweb.common.util.thread.ThreadManager;

public final class StudyTopicModeObserver implements Observer {

    public final StudyCameraPresenter presenter;

    public StudyTopicModeObserver(StudyCameraPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object subTabId) {
        final StudyTopicMode mode = subTabId == CameraSubTabID.STUDY_AI_DEEP_QUESTION ?
                StudyTopicMode.DEEP_SEEK_MODE : StudyTopicMode.QUICK_MODE;
        ThreadManager.getExecutor().execute(() -> StudyCameraPresenter.reportTopicMode(presenter, mode));
    }
}
