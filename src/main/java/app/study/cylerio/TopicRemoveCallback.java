package app.study.cylerio;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.welsavio.WelsaVioConfig;
import com.alrivik.feature.study.testpaper.model.TopicSelectionModel;

import cropresult.ChangeSet;

/**
 * The result of the single-topic crop: the topics the user changed or removed there are applied to
 * the page's selection model captured when the crop opened.
 */
public class TopicRemoveCallback implements WelsaVioConfig.ResultCallback {
    final TopicSelectionModel selectionModel;

    TopicRemoveCallback(TopicSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    @Override
    public void onResult(boolean changed, @Nullable ChangeSet changeSet) {
        if (changed && changeSet != null) {
            selectionModel.applyDetectResult(changeSet);
        }
    }
}
