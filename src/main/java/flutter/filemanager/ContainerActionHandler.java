/*
 * Finish callback for the Flutter container that ignores the result map and calls onContainerClose
 * on its presenter.
 */
package flutter.filemanager;

import com.bririlin.flutter.NewFlutterImp;

import java.util.Map;

public final class ContainerActionHandler implements NewFlutterImp.FinishCallback {
    public final FileManagerPresenter presenter;

    public ContainerActionHandler(FileManagerPresenter fileManagerPresenter) {
        presenter = fileManagerPresenter;
    }

    @Override
    public final void onFinish(Map<String, Object> map) {
        presenter.onContainerClose();
    }
}
