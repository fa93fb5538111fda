/*
 * Runs the anti-theft watermark editor as a window and sends at most one result to the callback
 * that the context holds by reference. The view model's confirm and back events and the hardware
 * back key drive the flow. Confirm either closes with no params or first checks camera rights.
 * Back asks before discarding edited params. Closing pops the window, through a reverse
 * shared-element transition when the window is an AntiTheftWMWindowB. Destroying the window posts
 * a cancel, which the finished flag turns into a no-op once a result has gone out. The result is
 * the params themselves, one bitmap drawn on a worker thread, or a list of drawn page images,
 * depending on the callback type.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.view.AbsAntiTheftWMWindow;
import com.alrivik.feature.study.edit.antitheftwm.view.AntiTheftWMWindowB;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.MTransitionManager;
import com.alrivik.mtransition.TransitionElement;
import com.alrivik.mtransition.TransitionListener2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import logging.Logger;
import watermarkpage.PageItem;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor window for placing an anti-theft watermark. It reports one result to the callback held by
 * reference in the context: cancel, watermark params, a drawn bitmap, or watermarked pages.
 */
public class AntiTheftManager extends CyleRioWindow2 {

    /**
     * Window shown by this manager, set later through setWindow and compared with the window
     * manager's current window in close().
     */
    private AbsAntiTheftWMWindow window;
    /**
     * Rights checker built with the view model's source; released in onDestroy.
     */
    private final CameraSVIPHelper cameraHelper;
    private AntiTheftContext context;
    /**
     * Set once a result reaches a live callback, so later cancel or complete calls deliver
     * nothing.
     */
    private boolean finished;
    private final AntiTheftViewModel controller;

    public AntiTheftManager(@NonNull WindowManager2 windowManager, AntiTheftContext antiTheftContext, AntiTheftViewModel antiTheftViewModel) {
        super(windowManager);
        controller = antiTheftViewModel;
        context = antiTheftContext;
        cameraHelper = new CameraSVIPHelper
                .Builder("anti_theft")
                .setSource(antiTheftViewModel.getSource())
                .setShowDialog(true)
                .build();
        // With no params the window closes and a null result goes out; otherwise the camera rights
        // check must succeed first. In both branches the window is closed before complete() runs.
        antiTheftViewModel.getConfirmEvent().observe(getLifecycleOwner(), v -> {
            AntiTheftTracker.trackConfirm(antiTheftContext);
            if (controller.getWaterMarkParams().getValue() == null) {
                close(false);
                complete(null);
            } else {
                cameraHelper.checkRights("camera_scan_fangdao", "scan", new ValueCallback<CameraSVIPHelper.ScanResult2>() {
                    @Override
                    public void onReceiveValue(CameraSVIPHelper.ScanResult2 scanResult) {
                        if (scanResult.isSuccess()) {
                            close(false);
                            complete(controller.getWaterMarkParams().getValue());
                        } else {
                            if (scanResult.getErrorCode() == CameraSVIPHelper.ErrorCode.ERROR_NOT_NETWORK) {
                                ToastManager.getInstance().showToast(R.string.camera_svip_rights_network_check_error_toast, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            }
        });
        // The view model's back event takes the same path as the hardware back key.
        antiTheftViewModel.getBackEvent().observe(getLifecycleOwner(), v -> {
            showExitConfirmDialog();
        });
    }

    /**
     * Funnels cancel and complete into one delivery. A missing reference or a cleared callback
     * returns without setting finished, so a later call can still try. ImageCallback gets the
     * params, BitmapCallback a drawn bitmap and WaterMarkCallback drawn pages. Any other callback
     * type is only logged, yet still marks the manager finished.
     */
    private void finishWithResult(@Nullable WaterMarkParams params, boolean cancel) {
        if (finished) {
            return;
        }
        Reference<AntiTheftCallback> callbackReference = context.getCallbackRef();
        if (callbackReference == null) {
            return;
        }
        AntiTheftCallback callback = callbackReference.get();
        if (callback == null) {
            return;
        }
        // Set before any asynchronous work starts, so the cancel posted by onDestroy is ignored
        // even while a bitmap or pages are still being drawn.
        finished = true;
        if (cancel) {
            callback.onCancel();
        } else {
            if (callback instanceof ImageCallback) {
                ((ImageCallback) callback).onConfirm(params);
            } else if (callback instanceof BitmapCallback) {
                BitmapCallback bitmapCallback = (BitmapCallback) callback;
                if (params == null) {
                    bitmapCallback.onResult(null);
                } else {
                    // The loading text shows while the bitmap is drawn and is cleared in
                    // valueCallback. valueCallback runs on the worker thread, so postValue is used
                    // and bitmapCallback.onResult is also called off the UI thread.
                    controller.getLoadingText().postValue(ResourceUtil.getString(R.string.AntiTheftManager_04900752));
                    // The image id is read on the calling thread and passed to BitmapLoader
                    // together with the context's image path.
                    long imageRequestId = bitmapCallback.getImageId();
                    ValueCallback<Bitmap> valueCallback = new ValueCallback<Bitmap>() {
                        @Override
                        public void onReceiveValue(Bitmap value) {
                            controller.getLoadingText().postValue(null);
                            bitmapCallback.onResult(value);
                        }
                    };
                    // Draw the watermark onto the loaded image off the main thread.
                    ThreadManager.execute(() -> {
                        // No image size, or a zero X or Y offset, yields a null bitmap without
                        // loading anything. For example, offsetX 0 with offsetY 40 returns null.
                        if (controller.getImageSize().getValue() == null || params.getOffsetY() == 0 || params.getOffsetX() == 0) {
                            valueCallback.onReceiveValue(null);
                        } else {
                            Bitmap bitmap = BitmapLoader.loadBitmap(context.getImagePath(), imageRequestId);
                            // The drawer paints straight into the loaded bitmap through a Canvas,
                            // and that same bitmap object is delivered.
                            new WaterMarkDrawer().draw(params, new Canvas(bitmap));
                            valueCallback.onReceiveValue(bitmap);
                        }
                    });
                }
            } else if (callback instanceof WaterMarkCallback) {
                deliverPages((WaterMarkCallback) callback, params);
            } else {
                Logger.error("not support callback");
            }
        }
    }

    /**
     * Draws the watermark onto every page of the context off the main thread and hands the new
     * page images, in page order, to the callback on the main thread. Without params or pages, or
     * when a page image cannot be read, the callback gets no images.
     */
    private void deliverPages(WaterMarkCallback pagesCallback, @Nullable WaterMarkParams params) {
        // The page list is read once on the calling thread, and the worker walks that same list.
        final List<PageItem> items = context.getPageItems();
        if (params == null || items == null || items.isEmpty()) {
            pagesCallback.onResult(null, params);
            return;
        }
        controller.getLoadingText().postValue(ResourceUtil.getString(R.string.AntiTheftManager_04900752));
        ThreadManager.execute(() -> {
            List<CacheEntry2.ImageCacheEntry> images = new ArrayList<>();
            for (PageItem item : items) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoded as mutable so that a Canvas can draw on it.
                options.inMutable = true;
                Bitmap bitmap = item.getImagePath() != null ? BitmapFactory.decodeFile(item.getImagePath(), options) : null;
                // A page that has no path or cannot be decoded drops the whole result to null, so
                // no partial list is delivered.
                if (bitmap == null) {
                    images = null;
                    break;
                }
                new WaterMarkDrawer().draw(params, new Canvas(bitmap));
                // Each page is wrapped with CacheEntry2.create and its bitmap is recycled right
                // afterwards, one page at a time.
                images.add(CacheEntry2.create(bitmap, false));
                bitmap.recycle();
            }
            // The lambda needs an effectively final copy, because images may have been reassigned
            // to null.
            final List<CacheEntry2.ImageCacheEntry> result = images;
            ThreadManager.runOnUiThread(() -> {
                controller.getLoadingText().postValue(null);
                pagesCallback.onResult(result, params);
            });
        });
    }

    /**
     * With no params there is nothing to lose, so the window closes at once and onDestroy then
     * sends the cancel. Otherwise a two-button dialog asks first. Only the yes button closes, with
     * animated set to true; the other button leaves the editor open.
     */
    private void showExitConfirmDialog() {
        if (controller.getWaterMarkParams().getValue() == null) {
            close(false);
            return;
        }
        ProDialog2 confirmDialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        confirmDialog.setTitleText(ResourceUtil.getString(R.string.AntiTheftManager_abb5d030));
        confirmDialog.setMessageText(ResourceUtil.getString(R.string.AntiTheftManager_cbcad9d1));
        confirmDialog.setMessageGravity(3);
        confirmDialog.setDialogType(1);
        confirmDialog.setButtonTexts(ResourceUtil.getString(R.string.AntiTheftManager_7ef482b7), ResourceUtil.getString(R.string.AntiTheftManager_15e151a3));
        confirmDialog.show();
        confirmDialog.setOnClickListener((dialog, type, value) -> {
            if (ProDialog3.ID_BUTTON_YES == type) {
                close(true);
            }
            return false;
        });
    }

    /**
     * Only an AntiTheftWMWindowB runs the shared "paper_edit" enter transition, and only when the
     * transition manager holds one under that key. close() and onDestroy read and remove the same
     * key.
     */
    public void setWindow(AbsAntiTheftWMWindow wmWindow) {
        this.window = wmWindow;
        if (this.window instanceof AntiTheftWMWindowB) {
            final MTransition transition = MTransitionManager.getInstance().get("paper_edit");
            if (transition != null) {
                transition.getTargetPage().attach(window, new AppBarOffsetListener(this, transition));
                transition.setDuration(300L);
                transition.startEnter();
            }
        }
    }

    /**
     * Releases the rights helper, posts a cancel so that a callback with no result yet learns the
     * editor is gone, and drops the "paper_edit" transition.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraHelper.release();
        ThreadManager.post(2, this::cancel);
        MTransitionManager.getInstance().remove("paper_edit");
    }

    /**
     * The back key is handled on ACTION_UP only and that event is consumed; the matching down
     * event returns false.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            showExitConfirmDialog();
            return true;
        }
        return false;
    }

    public void cancel() {
        finishWithResult(null, true);
    }

    public void complete(@Nullable WaterMarkParams params) {
        finishWithResult(params, false);
    }

    /**
     * The reverse transition runs only when this manager's window is the current window and is an
     * AntiTheftWMWindowB; in that path the animated flag is not used. Every other case pops the
     * window directly with the requested flag.
     */
    public void close(boolean animated) {
        AbsWindow currentWindow = mWindowManager.getCurrentWindow();
        if (currentWindow == window && window instanceof AntiTheftWMWindowB) {
            // Ends every transition path: it pops the window without animation and removes
            // "paper_edit". It is also called directly when no transition is registered or when
            // setup throws.
            TransitionListener2 transitionListener = new TransitionListener2() {
                @Override
                public void onTransitionEnd(MTransition mTransition, boolean last) {
                    mWindowManager.popWindow(false);
                    MTransitionManager.getInstance().remove("paper_edit");
                }
            };
            if (!(window instanceof AntiTheftWMWindowB)) {
                transitionListener.onTransitionEnd(null, false);
                return;
            }
            final MTransition transition = MTransitionManager.getInstance().get("paper_edit");
            if (transition == null) {
                transitionListener.onTransitionEnd(null, false);
                return;
            }
            // Animate the image and the watermark back to the source image's position and size.
            try {
                TransitionElement srcImage = transition.getSourcePage().findElement("image");
                TransitionElement dstImage = transition.getTargetPage().findElement("image");
                // Sizes fall back to the target element's view size when the extras hold no real
                // size, and centers fall back to 0.
                int srcWidth = srcImage.getExtras().getInt("realwidth", dstImage.getWidth());
                int srcHeight = srcImage.getExtras().getInt("realheight", dstImage.getHeight());
                int centerX = srcImage.getExtras().getInt("centerX", 0);
                int centerY = srcImage.getExtras().getInt("centerY", 0);
                int dstRealWidth = dstImage.getExtras().getInt("realwidth", dstImage.getWidth());
                int dstRealHeight = dstImage.getExtras().getInt("realheight", dstImage.getHeight());
                int dstCenterX = dstImage.getExtras().getInt("centerX", 0);
                int dstCenterY = dstImage.getExtras().getInt("centerY", 0);

                srcImage.setAlpha(0f, 0f);
                dstImage.setAlpha(1f, 1f);

                // Offsets and scales map the target onto the source image. For example, a source
                // centerX of 300 and a target centerX of 540 give tranX -240. A source real width
                // of 540 over a target real width of 1080 gives scaleX 0.5, paired with 0 or 1.0
                // as the other end of each animation.
                int tranX = centerX - dstCenterX;
                dstImage.setTranslationX(tranX, 0);
                int tranY = centerY - dstCenterY;
                dstImage.setTranslationY(tranY, 0);

                float scalex = srcWidth * 1.0f / dstRealWidth;
                dstImage.setScaleX(scalex, 1.0f);

                float scaleY = srcHeight * 1.0f / dstRealHeight;
                dstImage.setScaleY(scaleY, 1.0f);

                dstImage.linkTo(srcImage);

                // The watermark element gets the same translation and scale as the image and is
                // linked to the same source element, so the two move together.
                TransitionElement dstWaterMark = transition.getTargetPage().findElement("watermark");
                dstWaterMark.setAlpha(1f, 1f);

                dstWaterMark.setTranslationX(tranX, 0);
                dstWaterMark.setTranslationY(tranY, 0);

                dstWaterMark.setScaleX(scalex, 1.0f);
                dstWaterMark.setScaleY(scaleY, 1.0f);

                dstWaterMark.linkTo(srcImage);
                dstWaterMark.setOverlay(true);

                transition.setListener(transitionListener);
                // 4 * 75 equals the 300 used for the enter transition.
                transition.setDuration(4 * 75);
                transition.startExit();
            } catch (Exception e) {
                transitionListener.onTransitionEnd(null, false);
            }
            return;
        }
        mWindowManager.popWindow(animated);
    }
}
