package screencapture;

import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;

/**
 * Posted once the screenshot's crop window is added: reports that the picture edit (crop) page is
 * showing, for the tab request the window was opened with.
 */
final class BackupActionIconClickListener implements Runnable {
    final CameraSubTabRequest subTabRequest;

    BackupActionIconClickListener(CameraSubTabRequest subTabRequest) {
        this.subTabRequest = subTabRequest;
    }

    @Override
    public void run() {
        AnswerStatHelper.reportPicEditShow();
    }
}
