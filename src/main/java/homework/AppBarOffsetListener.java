package homework;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.homework.correct.HomeworkCorrectTabManager;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

/**
 * Watches the camera tips' sample for the homework correct tab: a sample the user picks is loaded
 * and corrected like a shot.
 */
public class AppBarOffsetListener implements Observer<CameraTipsDialogModel> {
    final HomeworkCorrectTabManager tabManager;

    public AppBarOffsetListener(HomeworkCorrectTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public void onChanged(CameraTipsDialogModel dialogModel) {
        HomeworkCorrectTabManager.loadSampleImage(tabManager, dialogModel);
    }
}
