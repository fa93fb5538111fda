package app.scan.edit;

import com.alrivik.feature.study.main.book.BookSmartSplitter;
import com.alrivik.feature.study.main.book.ResultCallback;
import com.alrivik.feature.study.main.book.ScanBookTabManager;
import com.alrivik.feature.study.main.book.ScanBookVModel;

/**
 * Takes the split results of one book shot for the scan-book tab: each delivered result is shown
 * by the tab with the capture mode, rotation and left/right position the shot was taken with.
 */
public class ResultSink implements ResultCallback {
    private final ScanBookTabManager manager;
    private final ScanBookTabManager.BookCaptureMode captureMode;
    private final int rotation;
    private final ScanBookVModel.AB_POSITION position;

    public ResultSink(ScanBookTabManager manager, ScanBookTabManager.BookCaptureMode captureMode, int rotation,
                      ScanBookVModel.AB_POSITION position) {
        this.manager = manager;
        this.captureMode = captureMode;
        this.rotation = rotation;
        this.position = position;
    }

    public void deliver(BookSmartSplitter.SplitResult result) {
        ScanBookTabManager.onSplitResult(manager, captureMode, rotation, position, result);
    }
}
