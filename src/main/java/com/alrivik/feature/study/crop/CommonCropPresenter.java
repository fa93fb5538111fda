/*
 * Drives the crop window. detectTopic asks the prefetch manager for a topic frame on a bitmap and
 * reports the rectangle to a listener. requestTopicDetect runs the image through a
 * background-then-main-thread pipeline into a CameraResultState.CropResult for the registered
 * ResultCallback, then switches to the camera window and closes the crop window. The disposable
 * field is a busy flag, set on subscribe and cleared on success, completion and error, so only one
 * such pipeline runs at a time. Most methods first offer the call to the surgeon hook by a string
 * index and skip their own body when the hook takes it.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.performance.prerequest.PrefetchListener;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import cameraparams.CameraParamKeys;
import cropcore.CropCallback;
import reactive.Observer2;
import io.reactivex.Observable;
import reactive.Single;
import stat.NativeSearchStat;

public class CommonCropPresenter extends CyleRioWindow2
        implements CommonCropView.CropController {
    /**
     * Hook shared by all instances: each method asks InstrumentAPI.support whether it handles that
     * method's string index and, if so, forwards the receiver and arguments to surgeon$dispatch in
     * place of its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Compared by identity with the window manager's current window, so this presenter only ever
     * exits this exact window.
     */
    private CommonCropWindow cropWindow;
    /**
     * Supplies config values, stat params, source tag and extra params, plus the shared callback
     * object whose success and error fields detectTopic fills in.
     */
    protected final CameraCropController.CameraCropBuilder cropController;
    private final WindowManager2 windowManager;
    /**
     * One prefetch manager per presenter; detectTopic sends requests through it and uses its
     * detect timeout.
     */
    private final TopicPrefetchManager prefetchManager = new TopicPrefetchManager();

    /**
     * Non-null from onSubscribe until the pipeline ends; while it is set, requestTopicDetect
     * returns early, so repeated calls start no second pipeline.
     */
    private Disposable disposable;

    /**
     * May stay null; the result is then dropped, but the windows still switch.
     */
    private ResultCallback resultCallback;

    /**
     * Static accessors that let the anonymous observer in requestTopicDetect read the callback and
     * set the busy flag on this presenter.
     */
    static ResultCallback getResultCallback(CommonCropPresenter presenter) {
        return presenter.resultCallback;
    }

    /**
     * Called with the new disposable on subscribe and with null on each terminal event.
     */
    static void setDisposable(CommonCropPresenter presenter, Disposable value) {
        presenter.disposable = value;
    }

    /**
     * Switches the window manager to the window named "camera"; onNext calls it after delivering a
     * result and before exiting the crop window.
     */
    static void exitToCamera(CommonCropPresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{presenter});
        } else {
            presenter.windowManager.switchWindow("camera");
        }
    }

    /**
     * Hands the window manager to the base class and also keeps its own reference for switching
     * and exiting windows.
     */
    public CommonCropPresenter(CameraCropController.CameraCropBuilder cropController, WindowManager2 windowManager) {
        super(windowManager);
        this.cropController = cropController;
        this.windowManager = windowManager;
    }

    @Override
    public void onWindowExitEvent(boolean withAnimation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, withAnimation});
            return;
        }
        // Exits only when a crop window has been set and is on top, so a call made after another
        // window took over leaves that window open.
        if (this.cropWindow != null && this.windowManager.getCurrentWindow() == this.cropWindow) {
            this.windowManager.exitCurrentWindow(withAnimation);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Boolean) surgeon.surgeon$dispatch("13", new Object[]{this, window, keyCode, event});
        }
        // back key released
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // The back release is always consumed (true) even when the crop window is not on top,
            // in which case nothing exits; other keys and the press-down return false.
            if (this.windowManager.getCurrentWindow() == this.cropWindow) {
                this.windowManager.exitCurrentWindow(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, window, state});
        }
    }

    public void onCropChanged(int rotation, float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, rotation, ratio});
        }
    }

    /**
     * Called from the observer's onError after a failed pipeline.
     */
    public void resetLoading() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
        }
    }

    /**
     * The image is rotated by RotateBitmapFunction and passed through ToolPanelNavigator on the
     * background executor, then mapped to a CropResult on the main thread and handed to the
     * observer below.
     */
    public void requestTopicDetect(CropCallback.CropResult item, float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, item, ratio});
            return;
        }
        // A missing item or image returns silently, with no toast and no callback.
        if (item == null || item.getImage() == null) {
            return;
        }
        // Offline: a toast is shown and nothing starts, so the busy flag stays clear and a later
        // call can run.
        if (!NetworkUtil.isNetworkConnected()) {
            this.showToast(ResourceUtil.getString(R.string.CommonCropPresenter_b73007b3));
            return;
        }
        // A pipeline is already in flight, so this call is dropped rather than queued.
        if (this.disposable != null) {
            return;
        }
        // The same config value (default 0) drives the rotate step and is stored in the result by
        // CropResultMapper.
        int n = this.cropController.getConfig(CameraParamKeys.configValueKey, 0);
        // Each observeOn moves the steps after it: the two maps after the first run on the
        // background executor, and everything after mainThread, including the observer's
        // callbacks, runs on the main thread.
        Single.just(item.getImage()).observeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false)).map(new RotateBitmapFunction(n, ratio)).map(new ToolPanelNavigator()).observeOn(AndroidSchedulers.mainThread()).map(new CropResultMapper(this, n)).map(new ResultCastFunction()).subscribe(new Observer2() {
            private static transient ISurgeon $surgeonFlag;

            // Clears the busy flag, as onNext also does.
            @Override
            public void onComplete() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    surgeon.surgeon$dispatch("4", new Object[]{this});
                    return;
                }
                CommonCropPresenter.setDisposable(CommonCropPresenter.this, null);
            }

            // An exception from any step ends here: a failure toast, the busy flag cleared so a
            // new request may start, then resetLoading.
            @Override
            public void onError(Throwable throwable) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{this, throwable});
                    return;
                }
                CommonCropPresenter.this.showToast(ResourceUtil.getString(R.string.CommonCropPresenter_f44ed9ca));
                CommonCropPresenter.setDisposable(CommonCropPresenter.this, null);
                CommonCropPresenter.this.resetLoading();
            }

            // The callback sees the result before the window switches, and the busy flag is
            // cleared last.
            @Override
            public void onNext(Object o) {
                CameraResultState.CropResult resultItem = (CameraResultState.CropResult) o;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, resultItem});
                    return;
                }
                if (CommonCropPresenter.getResultCallback(CommonCropPresenter.this) != null) {
                    CommonCropPresenter.getResultCallback(CommonCropPresenter.this).onResult(resultItem);
                }
                CommonCropPresenter.exitToCamera(CommonCropPresenter.this);
                CommonCropPresenter.this.onWindowExitEvent(true);
                CommonCropPresenter.setDisposable(CommonCropPresenter.this, null);
            }

            // Storing the disposable marks the request as in flight as soon as the observer is
            // subscribed.
            @Override
            public void onSubscribe(Disposable disposable) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, disposable});
                    return;
                }
                CommonCropPresenter.setDisposable(CommonCropPresenter.this, disposable);
            }
        });
    }

    /**
     * Reports the outcome through listener.onCropRect: a rectangle on success, null on failure or
     * when the controller is disabled. The outcome and error codes are also written into the
     * controller's shared callback object.
     */
    public void detectTopic(@Nullable Bitmap bitmap, @NonNull final CameraCropView.CropFrameListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, bitmap, listener});
            return;
        }
        // A null bitmap returns without calling the listener, so the caller receives no rectangle
        // at all.
        if (bitmap == null) {
            return;
        }
        // Disabled detection is reported like a failure, with success false and a null rectangle,
        // but no error codes are set.
        if (!this.cropController.isEnabled()) {
            this.cropController.getCallback().success = false;
            listener.onCropRect(null);
            return;
        }
        // Records a search stat with the controller's string config value (default empty) before
        // the request is sent.
        NativeSearchStat.recordSearch(this.cropController.getConfig(CameraParamKeys.stringConfigKey, ""));
        PrefetchListener detectCallback = new PrefetchListener() {
            private static transient ISurgeon $surgeonFlag;

            // bzCode becomes the callback's errorCode and errCode its subErrorCode, then the
            // listener gets null.
            @Override
            public void onFail(String uuid, int bzCode, int errCode, String serverTime) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, uuid, bzCode, errCode, serverTime});
                    return;
                }
                CommonCropPresenter.this.cropController.getCallback().success = false;
                CommonCropPresenter.this.cropController.getCallback().errorCode = bzCode;
                CommonCropPresenter.this.cropController.getCallback().subErrorCode = errCode;
                listener.onCropRect(null);
            }

            // Copies the update's errCode and the detect rect's own subErrorCode, then passes the
            // rectangle to the listener.
            @Override
            public void onUpdate(String uuid, int errCode, @NonNull RectF rectF, @NonNull TopicPrefetchManager.DetectRect detectRect) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, uuid, errCode, rectF, detectRect});
                    return;
                }
                CommonCropPresenter.this.cropController.getCallback().success = true;
                CommonCropPresenter.this.cropController.getCallback().errorCode = errCode;
                CommonCropPresenter.this.cropController.getCallback().subErrorCode = detectRect.subErrorCode;
                listener.onCropRect(rectF);
            }
        };
        // The request is keyed by the callback's cacheKey and carries the int config value
        // (default 0), the manager's own detect timeout and the controller's stat params.
        this.prefetchManager.prefetchDetect(this.cropController.getCallback().cacheKey, bitmap, this.cropController.getConfig(CameraParamKeys.configValueKey, 0), detectCallback, this.prefetchManager.getDetectTimeout(), this.cropController.getCallback(), this.cropController.getStatParams());
    }

    public void setRotation(int rotation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, rotation});
            return;
        }
    }

    /**
     * Returns this so the call can be chained; when the hook takes the call, the hook's return
     * value is returned instead.
     */
    public CommonCropPresenter setResultCallback(ResultCallback cb) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (CommonCropPresenter) surgeon.surgeon$dispatch("2", new Object[]{this, cb});
        }
        this.resultCallback = cb;
        return this;
    }

    /**
     * Until this is called, cropWindow stays null and onWindowExitEvent does nothing.
     */
    public void setCropWindow(CommonCropWindow window) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, window});
            return;
        }
        this.cropWindow = window;
    }

    /**
     * Shows the message through the shared ToastManager instance; requestTopicDetect uses it for
     * its offline and failure messages.
     */
    protected void showToast(String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, message});
            return;
        }
        ToastManager.getInstance().showToast(message, 1);
    }

    /**
     * Called on the main thread from requestTopicDetect's observer with the finished crop result.
     */
    public interface ResultCallback {
        void onResult(CameraResultState.CropResult cropResult);
    }

}
