/*
 * Full-screen crop editor: a CropImageView sits between a top exit button and a bottom row of
 * confirm and rotate buttons, with a hint text above that row. The image arrives in one of two
 * ways. showCroppedBitmap rotates a bitmap on a worker thread and hands it to QwenImageObserver on
 * the main thread. setLocalCropImage loads a file into the crop view, and on success passes the
 * editing bitmap to presenter.onCropFinish. Confirm starts cropImageView.crop with a
 * QwenCropCallback, and rotate clicks and finished drags report rotation values to the presenter.
 * The package-level static accessors let those helper classes read the crop view, pending rect,
 * presenter and load callback, and write the bitmap and loadDisposable.
 */
package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.aichat.view.QwenRoundActionItem;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.study.cropview.CropImageView;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.result.WebResultView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import async.AsyncResult;
import cameraparams.ConfigKeys;
import cropcallback.CropFrameCallback;
import cropcallback.ImageLoadCallback;
import dimen.DimenUtil;
import app.util.AppContext;
import jsapi.JsApiCallback;
import handler.BaseJsApiHandler;
import rotation.RotationHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;

import org.json.JSONObject;

import io.reactivex.Observable;

public class QwenCameraStudyCropView extends FrameLayout implements WebResultView, CropViewCallback {

    /**
     * 当前编辑中的图片
     */
    private Bitmap bitmap;
    /**
     * Assigned near the end of the constructor; the lambdas built before that use the constructor
     * parameter, not this field.
     */
    @NonNull
    private final CameraCropPresenter presenter;
    private CropImageView cropImageView;
    private RotationHelper rotationHelper;
    /**
     * Last rect given to applyCropRect; null until then, and read only through getPendingCropRect.
     */
    private RectF cropRect;
    /**
     * Set by onDragMove and cleared in onDragFinish, so a press that never moves does not notify
     * the presenter.
     */
    private boolean dragChanged = false;
    /**
     * Subscription of the current bitmap pipeline, written only through setLoadDisposable and
     * disposed in showCroppedBitmap and onStop4.
     */
    private Disposable loadDisposable;

    public QwenCameraStudyCropView(@NonNull Context context, @NonNull CameraCropPresenter presenter) {
        super(context);
        Bitmap bitmapCorner = ResourceUtil.getBitmap("study_edit_left_top_corner.png",
                DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), null, false, false);
        // The ConfigKeys.rotation param defaults to 0 when absent; the same helper value feeds
        // setCameraRotate and the rotate button's checks.
        rotationHelper = new RotationHelper(presenter.getController().getParam(ConfigKeys.rotation, 0));

        ImageView ivExit = new ImageView(context);
        ivExit.setImageResource(R.drawable.qwen_ai_camera_crop_cancel_icon);
        ivExit.setPadding(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(40));
        flParams.gravity = Gravity.START | Gravity.TOP;
        flParams.leftMargin = DimenUtil.dpToPx(8);
        flParams.topMargin = DimenUtil.dpToPx(6);
        addView(ivExit, flParams);
        rotationHelper.addRotateView(ivExit);
        // Exit goes back to the camera window through the presenter instead of closing this view.
        ivExit.setOnClickListener(v -> {
            presenter.openCameraWindow();
        });

        cropImageView = new CropImageView(context);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setOverlayShowMode(CropImageView.ShowMode.NOT_SHOW);
        // Overlay is black at alpha 0x4D, about 30% opacity.
        cropImageView.setOverlayColor(0x4D000000);
        cropImageView.setMinOffset(DimenUtil.dpToPx(10));
        cropImageView.setHandleColor(Color.WHITE);
        cropImageView.setCornerBitmap(bitmapCorner);
        cropImageView.setCameraRotate(rotationHelper.getRotation());
        cropImageView.setAnimationEnabled(false);
        // Both output limits use the screen height in pixels, so neither side of the cropped
        // output is larger than the display height.
        cropImageView.setOutputMaxSize(AppContext.getDisplayMetrics().heightPixels, AppContext.getDisplayMetrics().heightPixels);
        FrameLayout.LayoutParams flParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 65dp top margin leaves room for the exit button, and the 200dp bottom margin leaves
        // room for the hint and button row.
        flParams2.topMargin = DimenUtil.dpToPx(65);
        flParams2.bottomMargin = DimenUtil.dpToPx(200);
        addView(cropImageView, flParams2);

        LinearLayout llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.HORIZONTAL);
        llContent.setBackgroundColor(Color.BLACK);
        llContent.setGravity(Gravity.CENTER);
        llContent.setPadding(0, DimenUtil.dpToPx(20), 0, 0);
        flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flParams.bottomMargin = DimenUtil.dpToPx(43);
        addView(llContent, flParams);
        // The row holds weight-2 space, a blank 48dp slot, weight-3 space, the 64dp confirm
        // button, weight-3 space, the 48dp rotate button, then weight-2 space. Both sides come to
        // 2+48dp+3, so confirm stays centred.
        View view = new View(context);
        LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(1));
        llLp.weight = 2f;
        llContent.addView(view, llLp);
        view = new View(context);
        llLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(1));
        llContent.addView(view, llLp);
        view = new View(context);
        llLp = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(1));
        llLp.weight = 3f;
        llContent.addView(view, llLp);
        FrameLayout flCenterBtn = new FrameLayout(context);
        llLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(64), DimenUtil.dpToPx(64));
        // A radius of 32dp, half of the 64dp size, makes the white rounded rect a circle.
        int roundEdge = DimenUtil.dpToPx(64f / 2f);
        flCenterBtn.setBackground(ResourceUtil.getRoundRectDrawable(roundEdge, roundEdge, roundEdge, roundEdge, Color.WHITE));
        view = new ImageView(context);
        ((ImageView) view).setImageDrawable(ResourceUtil.getDrawable(R.drawable.qwen_ai_camera_crop_confirm_icon));
        flParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(34), DimenUtil.dpToPx(34));
        flParams.gravity = Gravity.CENTER;
        flCenterBtn.addView(view, flParams);
        flCenterBtn.setOnClickListener(v -> {
            // Stores the crop start time in AnswerCache under "crop_start_ts" before cropping
            // begins.
            AnswerCache.getInstance().put("crop_start_ts", System.currentTimeMillis());
            cropImageView.crop(null).execute(new QwenCropCallback(this));
        });
        llContent.addView(flCenterBtn, llLp);
        rotationHelper.addRotateView(flCenterBtn);
        view = new View(context);
        llLp = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(1));
        llLp.weight = 3f;
        llContent.addView(view, llLp);
        QwenRoundActionItem btnRotate = new QwenRoundActionItem(context);
        btnRotate.setCenterIcon(ResourceUtil.getDrawable(R.drawable.qwen_ai_camera_crop_rotate_icon));
        llContent.addView(btnRotate, new LinearLayout.LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(48)));
        rotationHelper.addRotateView(btnRotate);
        btnRotate.setOnClickListener(v -> {
            // The angle is read after rotateImage. The presenter gets 90 when exactly one of the
            // device rotation and the image angle is a quarter turn, and 0 otherwise. For example,
            // device 0 with angle 90 reports 90, and device 90 with angle 90 reports 0.
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            if (rotationHelper.getRotation() == 90 || rotationHelper.getRotation() == 270) {
                if (cropImageView.getAngle() == 0 || cropImageView.getAngle() == 180) {
                    presenter.onRotate(90);
                } else {
                    presenter.onRotate(0);
                }
            } else {
                if (cropImageView.getAngle() == 90 || cropImageView.getAngle() == 270) {
                    presenter.onRotate(90);
                } else {
                    presenter.onRotate(0);
                }
            }
        });
        view = new View(context);
        llLp = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(1));
        llLp.weight = 2f;
        llContent.addView(view, llLp);

        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.CameraStudyCropView_56c170a3));
        textView.setTextColor(Color.parseColor("#99FFFFFF"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setSingleLine(true);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flParams.bottomMargin = DimenUtil.dpToPx(145);
        flParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(textView, flParams);

        this.presenter = presenter;

        cropImageView.setCropFrameCallback(new CropFrameCallback() {
            @Override
            public void onDragMove(float x, float y) {
                // Only marks that movement happened; the presenter is told once, when the drag
                // finishes.
                dragChanged = true;
            }

            @Override
            public void onDragCancel() {
            }

            @Override
            public void onDragStart(float x, float y) {
            }

            @Override
            public void onDragFinish(float x, float y) {
                ULog.i("QwenCameraStudyCropView", "onDragFinish called,isDragChange="+dragChanged);
                if (dragChanged) {
                    dragChanged = false;
                    // Reports the device rotation and the current image angle once per drag that
                    // moved.
                    presenter.onRotationChanged(rotationHelper.getRotation(), cropImageView.getAngle());
                }
            }
        });

        if (presenter.getController().isRotateHidden()) {
            // INVISIBLE rather than GONE keeps the 48dp slot, so the balanced row still centres
            // the confirm button.
            btnRotate.setVisibility(INVISIBLE);
        }
        if (presenter.isSolverMode()) {
            // In solver mode, clicks on empty areas of this view are consumed by a ClickBlocker.
            setOnClickListener(new ClickBlocker());
        }
    }

    protected void showToast16(String text) {
        ToastManager.getInstance().showToast(text, Toast.LENGTH_LONG);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume3() {
    }

    @Override
    public void onJsEvent(String eventName, JSONObject event) {

    }

    @Override
    public void showCroppedBitmap(Bitmap srcBitmap, int angle) {
        // Stored before any rotation, so getEditingBitmap returns the unrotated source until
        // setBitmap replaces it.
        bitmap = srcBitmap;
        Observable<Pair<Bitmap, Integer>> single = Observable.just(new Pair<>(bitmap, angle));
        // Disposes the previous pipeline so an older result cannot be delivered after this one
        // starts.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // Work runs on the ThreadManager executor; false makes the RxJava ExecutorScheduler
        // non-interruptible.
        single.observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .concatMap(pair -> {
                    Bitmap bitmap = pair.first;
                    int angle1 = pair.second;
                    if (bitmap == null || bitmap.isRecycled()) {
                        // A null or recycled bitmap emits nothing, so the observer gets completion
                        // with no value.
                        return Observable.empty();
                    }
                    if (angle1 == 0) {
                        // Angle 0 skips the copy and passes the original bitmap through.
                        return Observable.just(AsyncResult.success(bitmap));
                    }
                    return Observable.just(bitmap).map(bitmap1 -> {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(angle1);
                        // Rotated copy; for example, a 1000x600 bitmap with angle 90 becomes
                        // 600x1000.
                        return AsyncResult.success(BitmapFactoryUtils.createBitmap(bitmap1, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
                    });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QwenImageObserver(this));
    }

    @Override
    public void setLocalCropImage(String imagePath) {
        // An empty path shows the same failure toast as a failed load and starts no load.
        if (TextUtils.isEmpty(imagePath)) {
            showToast16(ResourceUtil.getString(R.string.CameraStudyCropView_4f363dc4));
            return;
        }
        // Loads at full resolution, not a thumbnail; loadCallback receives the result.
        cropImageView.load(Uri.fromFile(new File(imagePath)))
                .useThumbnail(false)
                .execute(loadCallback);
    }

    @Override
    public int getJSDispatcherID() {
        return -1;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onCreate2() {
    }

    @Override
    public void onStop4() {
        // Stops any pending bitmap pipeline when the view stops.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    @Override
    public void applyCropRect(RectF cropRect) {
        // Only stores the rect; nothing here applies it to cropImageView.
        this.cropRect = cropRect;
    }

    @Override
    public BaseJsApiHandler.LayerParams getDefaultLoadPopWebViewConfig() {
        // This view supplies no pop web view config and handles no JS events.
        return null;
    }

    @Override
    public boolean handleJsEvent(String eventType, JSONObject data, int instsanceId, String sceneId, JsApiCallback callback) {
        return false;
    }

    private final ImageLoadCallback loadCallback = new ImageLoadCallback() {
        @Override
        public void onSuccess() {
            // When no bitmap came through showCroppedBitmap, the bitmap loaded into the crop view
            // becomes the editing bitmap.
            if (bitmap == null) {
                bitmap = cropImageView.getImageBitmap();
            }
            // Hands the editing bitmap to the presenter with a listener bound to this view.
            presenter.onCropFinish(bitmap, new QwenCropRectListener(QwenCameraStudyCropView.this));
        }

        @Override
        public void onError(Throwable e) {
            // Logs the cause, then shows the same toast as the empty-path case.
            ULog.e("QwenCameraStudyCropView", "load local crop image failed: " + e);
            showToast16(ResourceUtil.getString(R.string.CameraStudyCropView_4f363dc4));
        }
    };

    public Bitmap getEditingBitmap() {
        return bitmap;
    }


    /** Static accessors let the callback, listener and task classes in this package reach the view. */
    static CropImageView getCropImageView(QwenCameraStudyCropView view) {
        return view.cropImageView;
    }

    static RectF getPendingCropRect(QwenCameraStudyCropView view) {
        return view.cropRect;
    }

    static CameraCropPresenter getPresenter(QwenCameraStudyCropView view) {
        return view.presenter;
    }

    static void setLoadDisposable(QwenCameraStudyCropView view, Disposable disposable) {
        view.loadDisposable = disposable;
    }

    static void setBitmap(QwenCameraStudyCropView view, Bitmap bitmap) {
        view.bitmap = bitmap;
    }

    static ImageLoadCallback getLoadCallback(QwenCameraStudyCropView view) {
        return view.loadCallback;
    }
}
