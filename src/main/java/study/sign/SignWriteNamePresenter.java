/*
 * Runs a signature-writing window. A captured bitmap is scaled, saved and wrapped in a CropRect
 * that goes to PendingResult's weak callback. Cancellation by a primary-list event or by releasing
 * the back key delivers null instead. The resultSent flag lets only the first delivery through.
 * Closing the window needs setNameWindow to have been called. Each method first offers the call to
 * the ISurgeon hook by its own key.
 */
package study.sign;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.sign.write.SignWriteNameWindow;
import com.alrivik.feature.study.edit.sign.write.SignWritePathView;
import com.alrivik.main.OrientationHelper2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.alrivik.brivanix.utils.BitmapSaver;
import app.signedit.handlers.CropRect;
import app.statusbar.StatusBarController;
import util.DimenUtil;

import java.io.File;

public class SignWriteNamePresenter extends CyleRioWindow2 {
    private static transient ISurgeon $surgeonFlag;
    private final Activity activity;
    private final PendingResult callbackHolder;
    private SignWriteNameWindow nameWindow;
    /**
     * Set once and never reset, so each presenter delivers at most one result.
     */
    private boolean resultSent;

    public SignWriteNamePresenter(@NonNull Activity activity, @NonNull PendingResult callbackHolder,
                                  @NonNull WindowManager2 windowManager2, StudyListHolder studyList) {
        super(windowManager2);
        this.activity = activity;
        this.callbackHolder = callbackHolder;
        // Any primary-list event closes the window, reports a cancel when the tag is a
        // SignNameContext, and delivers null. That null is ignored if a result was already sent.
        studyList.getPrimaryList().observe(mPelteZaOwner, event -> {
            onWindowExitEvent(false);
            if (callbackHolder.getTag() instanceof SignNameContext) {
                SignStatReporter.reportSignCancel((SignNameContext) callbackHolder.getTag(), null);
            }
            deliverResult(null);
        });

    }

    private void deliverResult(CropRect r) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, r});
            return;
        }
        if (resultSent) {
            return;
        }
        // The flag is set before the callback is looked up, so a collected callback still blocks
        // later deliveries.
        resultSent = true;
        // A null here means the callback was garbage-collected, and the result is silently
        // dropped.
        ValueCallback2<CropRect> callback = callbackHolder.getCallbackRef().get();
        if (callback == null) {
            return;
        }
        callback.onReceiveValue(r);
    }

    @Override
    public void onWindowExitEvent(boolean z) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, z});
            return;
        }
        Activity activity = this.activity;
        OrientationHelper2.setOrientation(activity, 1);
        StatusBarController statusBarController = new StatusBarController(activity);
        StatusBarManager.getInstance().getDelegate().apply(statusBarController);
        // Pops the name window when it is on top. Otherwise it is removed from wherever it sits in
        // the stack, so no other window is popped by mistake.
        AbsWindow currentWindow = this.mWindowManager.getCurrentWindow();
        SignWriteNameWindow target = this.nameWindow;
        if (currentWindow == target) {
            this.mWindowManager.popWindow(z);
        } else {
            this.mWindowManager.removeWindow(target);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this, absWindow, keyCode, keyEvent});
        }
        // On the back key's release null is delivered, and the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            deliverResult(null);
        }
        return super.onWindowKeyEvent(absWindow, keyCode, keyEvent);
    }

    public void onSignatureCaptured(Bitmap newBitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, newBitmap});
            return;
        }
        if (callbackHolder.getTag() instanceof SignNameContext) {
            SignStatReporter.reportSignConfirm((SignNameContext) callbackHolder.getTag(), null);
        }
        int screenWidth = ResourceUtil.screenWidth;
        // The bitmap is scaled to 180×120 dp and saved at quality 0.9 into the "common" temporary
        // directory.
        Bitmap scaleBitmap = SignWritePathView.scaleBitmap(newBitmap, DimenUtil.dpToPx(180.0F), DimenUtil.dpToPx(120.0F));
        File saved = BitmapSaver.save(scaleBitmap, TempImageSaver.getInstance("common").getSaveDir(), 0.9f);
        if (saved != null) {
            // The display size is fitted within 60×40 dp, and its width and height are passed to
            // the CropRect.
            int[] compressWH = CropRect.computeFitSize(scaleBitmap, DimenUtil.dpToPx(60.0F), DimenUtil.dpToPx(40.0F));
            CropRect cropRect = new CropRect(saved.getAbsolutePath(), scaleBitmap, compressWH[0], compressWH[1]);
            // The window is closed before the result is delivered, which mirrors the cancel path.
            onWindowExitEvent(false);
            deliverResult(cropRect);
            return;
        }
        // If saving fails, a toast is shown, the window stays open and no result is delivered.
        ToastManager toastManager = ToastManager.getInstance();
        String message = ResourceUtil.getString(R.string.SignWriteNameWindowPresenter_e659c1a9);
        toastManager.showToast(message, 1);
    }

    public void setNameWindow(SignWriteNameWindow nameWindow) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, nameWindow});
            return;
        }
        this.nameWindow = nameWindow;
    }
}
