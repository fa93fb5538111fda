package pdfnocompress;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.lang.ref.WeakReference;

/**
 * Presenter of the "PDF cannot be compressed" window: it gets the window's callbacks and closes
 * the window when the view model's navigator is asked to.
 */
public class PdfFileNoCompressPresenter extends CyleRioWindow2 implements PdfFileNoCompressViewModel.Navigator {

    private final PdfFileNoCompressData data;
    private final PdfFileNoCompressViewModel viewModel;
    private WeakReference<AbsWindow> windowRef;

    public PdfFileNoCompressPresenter(@NonNull WindowManager2 windowManager, PdfFileNoCompressData data,
                                      PdfFileNoCompressViewModel viewModel) {
        super(windowManager);
        this.data = data;
        this.viewModel = viewModel;
        viewModel.setNavigator(this);
    }

    public PdfFileNoCompressData getData() {
        return data;
    }

    /** Held weakly so the presenter does not keep the window alive. */
    public void setWindow(AbsWindow window) {
        windowRef = new WeakReference<>(window);
    }

    @Override
    public void close(Object result) {
        AbsWindow window = windowRef != null ? windowRef.get() : null;
        if (window == null) {
            return;
        }
        if (mWindowManager.getCurrentWindow() == window) {
            mWindowManager.popWindow(true);
        } else {
            mWindowManager.removeWindow(window, false);
        }
    }
}
