package scanloading;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.task.main.BaseCyleRioTask;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.scan.model.PaperPageNode;
import cameraparams.ConfigKeys;
import messaging.MessageBus;

/**
 * Presenter of the image convert loading window. Off the main thread it turns the images (at
 * most maxCount, in order; missing files are left out) into pages, telling the progress per
 * image; then it opens the paper edit window of the target type with those pages, marked with
 * where the conversion was started from, and closes the loading window. With no image left the
 * window just closes.
 */
public class ScanLoadingPresenter extends CyleRioWindow2 {

    private final ImageConvertData data;
    private final ScanLoadingViewModel viewModel;
    private WeakReference<AbsWindow> windowRef;
    private boolean started;

    public ScanLoadingPresenter(@NonNull WindowManager2 windowManager, ImageConvertData data, ScanLoadingViewModel viewModel) {
        super(windowManager);
        this.data = data;
        this.viewModel = viewModel;
    }

    public LifecycleOwner getLifecycleOwner() {
        return getPelteZaOwner();
    }

    public void setWindow(AbsWindow window) {
        windowRef = new WeakReference<>(window);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (started) {
            return;
        }
        started = true;
        ThreadManager.execute(this::preparePages);
    }

    private void preparePages() {
        List<String> paths = data == null ? new ArrayList<>() : data.getImagePaths();
        int maxCount = data != null && data.getMaxCount() > 0 ? data.getMaxCount() : paths.size();
        int total = Math.min(maxCount, paths.size());
        viewModel.getMaxProgress().postValue(total);
        List<PaperPageNode> pages = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            String path = paths.get(i);
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                pages.add(new PaperPageNode(path));
            }
            viewModel.getProgress().postValue(i + 1);
        }
        ThreadManager.runOnUiThread(() -> openEditor(pages));
    }

    private void openEditor(List<PaperPageNode> pages) {
        if (!pages.isEmpty() && data != null && !TextUtils.isEmpty(data.getTargetType())) {
            BaseCyleRioTask task = new BaseCyleRioTask(data.getTargetType(), null);
            task.getContext().putConfig(ConfigKeys.KEY_ENTRY, data.getSource());
            task.submitResults(pages, false);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_EDIT_WINDOW, 0, 0, task.getContext());
        }
        closeWindow();
    }

    private void closeWindow() {
        AbsWindow window = windowRef != null ? windowRef.get() : null;
        if (window != null) {
            mWindowManager.removeWindow(window, false);
        }
    }
}
