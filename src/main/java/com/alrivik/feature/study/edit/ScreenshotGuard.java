/*
 * Blocks screenshots of sensitive pages by adding FLAG_SECURE to the current activity's window. A
 * listener on the current index moves one shared observer onto the primary-image LiveData of
 * whichever preview is current. Each image change re-checks the page and sets the flag for image
 * types 64 or 1024, or for ID, card or certificate content, unless screenshots are allowed. The
 * flag is cleared when the page stops qualifying, when the preview is not a paper image, or on
 * pause or destroy. It is checked again on resume.
 */
package com.alrivik.feature.study.edit;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.main.member.MemberManager2;

import appcontext.AppContextHolder;

public class ScreenshotGuard implements LifecycleObserver {

    private final CyleRioViewModel viewModel;

    /**
     * This field is static, so once it holds a non-empty value it is shared by every instance and
     * never read again from settings.
     */
    private static String screenshotConfig;

    /**
     * True only while this guard has added FLAG_SECURE. clearSecureFlag uses it to skip clearing a
     * flag this guard did not set.
     */
    private boolean secureFlagSet;

    private PaperImagePreviewViewModel<PaperResultPage> currentImage;

    /**
     * A single observer instance, so removeObserver can detach it from the previous image when the
     * preview changes.
     */
    private final Observer<PaperPage2> valueObserver = page -> applySecureFlagIfNeeded();

    public ScreenshotGuard(@NonNull CyleRioViewModel viewModel, @NonNull LifecycleOwner owner) {
        this.viewModel = viewModel;
        if (owner.getLifecycle() != null) {
            owner.getLifecycle().addObserver(this);
        }
        viewModel.getCurrentIndex().observe(owner, i -> {
            BasePreviewViewModel<PaperResultPage> vm = ScreenshotGuard.this.viewModel.getCurrentPreview();
            if (vm instanceof PaperImagePreviewViewModel) {
                // Skips registering again when the index changes but the preview is the same
                // object.
                if (currentImage != vm) {
                    Observer<PaperPage2> valueObserver = ScreenshotGuard.this.valueObserver;
                    if (currentImage != null) {
                        currentImage.getPrimaryImageLive().removeObserver(valueObserver);
                    }
                    currentImage = (PaperImagePreviewViewModel) vm;
                    currentImage.getPrimaryImageLive().observe(owner, valueObserver);
                }
            } else {
                if (currentImage != null) {
                    currentImage.getPrimaryImageLive().removeObserver(valueObserver);
                    currentImage = null;
                }
                // Previews that are not paper images never keep the secure flag.
                clearSecureFlag();
            }
        });
    }

    private void clearSecureFlag() {
        if (!secureFlagSet) {
            return;
        }
        secureFlagSet = false;
        Activity activity = AppContextHolder.getCurrentActivity();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void applySecureFlagIfNeeded() {
        // Identity content alone makes a page qualify, whatever its image type.
        final int identityFlag = currentImage.getPageInfo().getPaperModel().containsIdInfo()
                || currentImage.getPageInfo().getPaperModel().containsCardInfo()
                || currentImage.getPageInfo().getPaperModel().containsCertificateInfo()
                ? 1 : 0;
        PaperPage2 paperPage = currentImage.getPrimaryImageLive().getValue();
        // With no primary image yet, the flag is left as it is.
        if (paperPage == null) {
            return;
        }
        int type = paperPage.getImageType();
        if (type == 64 || type == 1024 || identityFlag == 1) {
            if (!isScreenshotEnable()) {
                secureFlagSet = true;
                Activity activity = AppContextHolder.getCurrentActivity();
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            clearSecureFlag();
        }
    }

    /**
     * Example: with the developer setting off and the CMS key returning "0", a non-member gets
     * false, so qualifying pages are protected. Members always get true.
     */
    private static boolean isScreenshotEnable() {
        if (TextUtils.isEmpty(screenshotConfig)) {
            if (CameraDevSettings.isScreenSnapshotEnabled()) {
                screenshotConfig = "1";
            } else {
                screenshotConfig = CMSService.getInstance().getParamConfig("cms_camera_scan_enable_screenshot", "1");
            }
        }
        return "1".equals(screenshotConfig) || MemberManager2.isMember();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onWindowDestroy() {
        clearSecureFlag();
    }

    /**
     * Clearing on pause keeps the flag off other screens. Resume applies it again if the page
     * still qualifies.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onWindowPause() {
        clearSecureFlag();
    }

    /**
     * applySecureFlagIfNeeded uses currentImage without a null check. The catch absorbs the
     * throwable when resuming before any paper image is current, and absorbs any other failure
     * too.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onWindowResume() {
        try {
            applySecureFlagIfNeeded();
        } catch (Throwable e) {
        }
    }
}
