package paint.removal;

import com.alrivik.feature.study.shareexport.ShareExportWindow2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/**
 * Adds the result of a paint removal to the export session's asset. The membership and free-use
 * checks have run before the removal was started, so adding starts at once.
 */
public class PaintExportHandler extends ShareExportWindow2 {

    public PaintExportHandler(String bizName, WindowManager2 windowManager) {
        super(bizName, windowManager);
    }

    @Override
    public void startAddImage() {
        addImage();
    }
}
