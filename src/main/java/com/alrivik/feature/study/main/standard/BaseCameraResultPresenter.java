/*
 * Presenter for one camera result screen, holding the capture parameters and the shared view
 * model. Its constructor subscribes an ExitEventObserver to the view model's exit event.
 * onWindowExitEvent asks the user to confirm in a dialog before popping the window. getFirstItem
 * gives subclasses the first usable captured image.
 */
package com.alrivik.feature.study.main.standard;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import logging.Logger2;

import java.util.List;

public class BaseCameraResultPresenter<C extends CaptureTaskParams, VM extends CameraResultViewModel> extends CyleRioWindow2 {

    protected final C resultData;
    protected final VM viewModel;

    public BaseCameraResultPresenter(@NonNull WindowManager2 windowManager, @NonNull C resultData, @NonNull VM viewModel) {
        super(windowManager);
        Logger2.checkNotNull(resultData);
        Logger2.checkNotNull(viewModel);
        this.resultData = resultData;
        this.viewModel = viewModel;
        // This runs from the constructor, so an override executes before any subclass field
        // initializers have run.
        observeExitEvents();
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // The pop is only wrapped here; RunnableDialogListener runs it solely on the dialog's yes
        // button, so cancelling leaves the window in place.
        final Runnable runnable = () ->  BaseCameraResultPresenter.this.mWindowManager.popWindow(immediately);
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog.setDialogTitle(ResourceUtil.getString(R.string.BaseCameraResultPresenter_b132ddd5));
        dialog.setDialogContent(ResourceUtil.getString(R.string.BaseCameraResultPresenter_b735a5cd));
        dialog.setDialogType(1);
        dialog.setButtonTexts(ResourceUtil.getString(R.string.paper_scan_exit_dialog_confirm),
                ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        dialog.setOnClickListener(new RunnableDialogListener(runnable));
        dialog.show();
    }

    protected void observeExitEvents() {
        viewModel.getExitEvent().observeEvent(mPelteZaOwner, new ExitEventObserver(this));
    }

    protected void onShown() {

    }

    /**
     * Returns the first non-null item, e.g. [null, a, b] gives a; it returns null only when every
     * entry is null, after Logger2 checks for a null or empty list.
     */
    public StandardImageInfo getFirstItem() {
        List<? extends StandardImageInfo> items = resultData.getItems();
        Logger2.checkNotNull(items);
        Logger2.checkTrue(!items.isEmpty());
        for (StandardImageInfo item : items) {
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
