/*
 * Builds a full-screen crop screen with a CropImageView above a black bottom bar of back, confirm
 * and rotate controls and a one-line hint above the bar, and sends each user action to a
 * CameraCropPresenter. The image comes in one of two ways. A file path given to setLocalCropImage
 * is loaded, and its callback passes the bitmap to the presenter's onCropFinish along with
 * applyCropRect. A bitmap given to showCroppedBitmap is rotated on a worker thread and delivered
 * on the main thread to CameraStudyImageObserver. In solver mode a crop runs shortly after
 * construction and is kept as cropResult, and confirm reuses it until the crop frame has been
 * dragged.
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
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AppContext;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.study.cropview.CropImageView;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.result.WebResultView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import async.AsyncResult;

import jsapi.JsApiCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;

import util.DimenUtil;

import org.json.JSONObject;

import cameraparams.CameraParamKeysHolder;

import rotation.RotationHelper;

import cropcore.CropCallback;
import cropcallback.CropFrameCallback;
import cropcallback.ImageLoadCallback;

import handler.BaseJsApiHandler;

import io.reactivex.Observable;

/**
 * Serves as both a WebResultView and a CropViewCallback; most of the WebResultView JS and
 * lifecycle hooks below do nothing here.
 */
public class CameraStudyCropView extends FrameLayout implements WebResultView, CropViewCallback {

    private CropImageView cropImageView;
    private RotationHelper rotateHelper;
    /**
     * Replaced by showCroppedBitmap and setBitmap; after a file load it is filled from the image
     * view only while still null, so a bitmap that is already present is kept.
     */
    private Bitmap editingBitmap;
    /**
     * Set through applyCropRect by the presenter and read back through getPendingCropRect.
     */
    private RectF cropRect;
    /**
     * 裁切框被拖动后为{@code true}，此时确认时不再使用预裁切结果
     */
    private boolean cropFrameChanged = false;

    /**
     * Receives back, confirm, rotate, drag-finish, preload and crop-finish events from this view.
     */
    @NonNull
    private final CameraCropPresenter cameraCropPresenter;

    public CameraStudyCropView(@NonNull Context context, @NonNull CameraCropPresenter presenter) {
        super(context);
        float radius = 16;
        // The corner marker is loaded as a 16dp square, converted to pixels for both width and
        // height.
        Bitmap bitmap = ResourceUtil.loadBitmap("study_edit_left_top_corner.png", DimenUtil.dpToPx(radius), DimenUtil.dpToPx(radius), null, false, false);
        // The starting camera rotation is the controller's ROTATION value, or 0 when it is unset;
        // the rotate button uses it to decide what to pass to onRotate.
        rotateHelper = new RotationHelper(presenter.getController().getValue(CameraParamKeysHolder.ROTATION, 0));
        cropImageView = new CropImageView(context);
        // Free aspect with guides, handles and overlay all hidden and animation off, so only the
        // corner bitmap marks the frame.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setOverlayShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setOverlayColor(0x4D000000);
        cropImageView.setMinOffset(DimenUtil.dpToPx(10.0f));
        cropImageView.setHandleColor(Color.WHITE);
        cropImageView.setCornerBitmap(bitmap);
        cropImageView.setCameraRotate(rotateHelper.getRotation());
        cropImageView.setAnimationEnabled(false);
        // Both output bounds use the display height, so each side of the cropped output is capped
        // at the screen height in pixels.
        cropImageView.setOutputMaxSize(AppContext.getDisplayMetrics().heightPixels, AppContext.getDisplayMetrics().heightPixels);
        LayoutParams imageViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 148dp bottom margin keeps the image clear of the bar, which sits 43dp from the
        // bottom, and of the hint text, which sits 145dp from the bottom.
        imageViewLayoutParams.bottomMargin = DimenUtil.dpToPx(148f);
        this.addView(cropImageView, imageViewLayoutParams);
        //底部操作栏：返回 确认 旋转
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.BLACK);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(0, DimenUtil.dpToPx(20f), 0, 0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = DimenUtil.dpToPx(43f);
        this.addView(linearLayout, layoutParams);
        //返回按纽
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_crop_back);
        layout.addView(imageView, DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        final TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.CameraStudyCropView_1ca82e34));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextSize(11);
        textView.setGravity(Gravity.CENTER);
        // Back returns to the camera window without cropping.
        layout.setOnClickListener(v -> presenter.openCameraWindow());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dpToPx(6f);
        layout.addView(textView, params);
        LinearLayout.LayoutParams linearBackLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearBackLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd76);
        linearLayout.addView(layout, linearBackLayoutParams);
        rotateHelper.addRotateView(layout);
        //对勾按纽
        ImageView sureImageView = new ImageView(context);
        int cropBtnSize = context.getResources().getDimensionPixelSize(R.dimen.dd65);
        LinearLayout.LayoutParams sureLayoutParams = new LinearLayout.LayoutParams(cropBtnSize, cropBtnSize);
        sureImageView.setImageDrawable(ResourceUtil.getDrawable("crop_sure_button.png"));
        sureImageView.setOnClickListener(v -> {
            // Fast path: the solver-mode pre-crop is reused, with the current image angle, only
            // while the frame has never been dragged. Otherwise the start time is stored in
            // AnswerCache under "crop_start_ts" and a fresh crop runs on the current frame.
            if (!cropFrameChanged && cropResult != null) {
                float angle = cropImageView.getAngle();
                presenter.onCropComplete(cropResult, angle);
            }else {
                AnswerCache.getInstance().put("crop_start_ts", System.currentTimeMillis());
                cropImageView.crop(null).execute(new CameraStudyCropCallback(CameraStudyCropView.this));
            }
        });
        linearLayout.addView(sureImageView, sureLayoutParams);
        rotateHelper.addRotateView(sureImageView);
        //旋转按纽
        LinearLayout rotateLayout = new LinearLayout(context);
        rotateLayout.setGravity(Gravity.CENTER);
        rotateLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView rotateImageView = new ImageView(context);
        rotateImageView.setImageResource(R.drawable.icon_crop_rotate);
        rotateLayout.addView(rotateImageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView rotateTextView = new TextView(context);
        rotateTextView.setText(ResourceUtil.getString(R.string.CameraStudyCropView_7dfd3a80));
        rotateTextView.setTextColor(Color.WHITE);
        rotateTextView.setTextSize(11);
        rotateTextView.setGravity(Gravity.CENTER);
        rotateTextView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.topMargin = DimenUtil.dpToPx(6f);
        rotateLayout.addView(rotateTextView, param2);
        rotateHelper.addRotateView(rotateLayout);
        // rotateImage runs first, so each getAngle below reads the angle after this tap's turn.
        // onRotate then gets 90 when the image angle is sideways relative to the camera rotation
        // and 0 otherwise. Only the exact values 0, 90, 180 and 270 match, so any other angle
        // sends 0.
        rotateLayout.setOnClickListener(v -> {
            //旋转框
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            //旋转图片
            if (rotateHelper.getRotation() == 90 || rotateHelper.getRotation() == 270) {
                // With the camera at 90 or 270, an angle of 0 or 180 counts as sideways. For
                // example, camera 90 with angle 180 sends 90, and with angle 270 sends 0.
                if (cropImageView.getAngle() == 0 || cropImageView.getAngle() == 180) {
                    presenter.onRotate(90);
                } else {
                    presenter.onRotate(0);
                }
            } else {
                // With the camera at any other rotation, an angle of 90 or 270 counts as sideways.
                // For example, camera 0 with angle 90 sends 90, and with angle 180 sends 0.
                if (cropImageView.getAngle() == 90 || cropImageView.getAngle() == 270) {
                    presenter.onRotate(90);
                } else {
                    presenter.onRotate(0);
                }
            }
        });
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd76);
        linearLayout.addView(rotateLayout, layoutParams1);
        final TextView bottomTextView = new TextView(context);
        bottomTextView.setText(ResourceUtil.getString(R.string.CameraStudyCropView_56c170a3));
        bottomTextView.setTextColor(Color.WHITE);
        bottomTextView.setTextSize(14);
        bottomTextView.setSingleLine(true);
        bottomTextView.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams textViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.bottomMargin = DimenUtil.dpToPx(145f);
        textViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.addView(bottomTextView, textViewLayoutParams);
        // The drag callback and the cropCallback field read this field, not the constructor
        // parameter.
        this.cameraCropPresenter = presenter;

        cropImageView.setCropFrameCallback(new CropFrameCallback() {
            @Override
            public void onDragStart(float centerX, float centerY) {
                // Nothing in this class sets cropFrameChanged back to false, so after one drag
                // every later confirm runs a new crop instead of reusing cropResult.
                cropFrameChanged = true;
                dragChanged = true;
            }

            @Override
            public void onDragFinish(float centerX, float centerY) {
                ULog.i(CameraStudyCropView.class.getSimpleName(), "onDragFinish called,isDragChange=" + dragChanged);
                // dragChanged is set on start and cleared here, so onRotationChanged fires once
                // per drag, and a finish with no matching start sends nothing.
                if (dragChanged) {
                    dragChanged = false;
                    cameraCropPresenter.onRotationChanged(rotateHelper.getRotation(), cropImageView.getAngle());
                }
            }

            @Override
            public void onDragCancel() {

            }

            @Override
            public void onDragMove(float x, float y) {

            }
        });
        // INVISIBLE rather than GONE keeps the button's space, so the back and confirm controls
        // stay in the same place.
        if (presenter.getController().isRotateDisabled()) {
            rotateLayout.setVisibility(INVISIBLE);
        }
        if (presenter.isSolverMode()) {
            // 答题模式 需要拦截事件隔离底层点击
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ULog.i(CameraStudyCropView.class.getSimpleName(), "onClick avoid through to bottom layer ");
                }
            });
            // The pre-crop is posted to run 50 ms later, after the constructor returns. On success
            // the result is kept for the confirm fast path and the presenter preloads it with the
            // current angle. An error is only logged, which leaves cropResult null, so confirm
            // crops anew.
            postDelayed(() -> cropImageView.crop(null).execute(new CropCallback() {
                @Override
                public void onCropped(CropCallback.CropResult result) {
                    cropResult = result;
                    cameraCropPresenter.preloadImage(result, cropImageView.getAngle());
                }

                @Override
                public void onError(Throwable e) {
                    ULog.e(CameraStudyCropView.class.getSimpleName(), "crop_onError:" + e.getMessage());
                }
            }), 50);
        }
    }

    /**
     * These initializers run before the constructor body, so the listeners built there already see
     * false, null and a ready cropCallback.
     */
    private boolean dragChanged = false;
    private CropCallback.CropResult cropResult = null;
    /**
     * Load callback for setLocalCropImage.
     */
    private final ImageLoadCallback cropCallback = new ImageLoadCallback() {
        @Override
        public void onSuccess() {
            if (editingBitmap == null) {
                editingBitmap = cropImageView.getImageBitmap();
            }
            // applyCropRect is passed as a method reference, so the presenter can hand a crop rect
            // back to this view.
            cameraCropPresenter.onCropFinish(editingBitmap, CameraStudyCropView.this::applyCropRect);
        }

        @Override
        public void onError(Throwable throwable) {
            // A failed load shows the same toast as an empty file path.
            showToast(ResourceUtil.getString(R.string.CameraStudyCropView_4f363dc4));
        }
    };

    protected void showToast(String text) {
        ToastManager.getInstance().showToast(text, 1);
    }

    private Disposable disposable;

    @Override
    public void showCroppedBitmap(Bitmap bitmap, int rotation) {
        // The field is updated before the rotation starts, so getEditingBitmap returns the
        // unrotated bitmap even while the work is pending.
        editingBitmap = bitmap;
        Observable source = Observable.just(new Pair<>(editingBitmap, rotation));
        // Disposes any earlier load so that its result cannot arrive after this one; the field
        // itself is assigned only through setLoadDisposable.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The decode and rotation run on ThreadManager's executor; false is ExecutorScheduler's
        // interruptible-worker flag.
        source.observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .concatMap(input -> {
                    Bitmap bitmap1 = (Bitmap) ((Pair) input).first;
                    int rotate = (Integer) ((Pair) input).second;
                    // A null or recycled bitmap completes without emitting, so the observer
                    // receives no bitmap.
                    if (bitmap1 == null || bitmap1.isRecycled()) {
                        return ObservableEmpty.INSTANCE;
                    }
                    // A rotation of 0 passes the same bitmap through without redrawing it.
                    if (rotate == 0) {
                        return Observable.just(AsyncResult.of(bitmap1));
                    }
                    // 按角度旋转后输出
                    return Observable.just(bitmap1).map(rotated -> {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotate);
                        // The whole source area, from (0,0) to the bitmap's width and height, is
                        // redrawn through a matrix rotated by rotate degrees.
                        return AsyncResult.of(BitmapFactoryUtils.createBitmap(rotated, 0, 0,
                                bitmap1.getWidth(), bitmap1.getHeight(), matrix, false));
                    });

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CameraStudyImageObserver(this));
    }

    @Override
    public void applyCropRect(RectF rectF) {
        // Target of the onCropFinish callback; the stored rect stays until the next call replaces
        // it.
        this.cropRect = rectF;
    }

    @Override
    public boolean handleJsEvent(String s, JSONObject jsonObject, int i, String s1, JsApiCallback jsApiCallback) {
        return false;
    }

    @Override
    public void onJsEvent(String s, JSONObject jsonObject) {

    }

    @Override
    public int getJSDispatcherID() {
        return -1;
    }

    public Bitmap getEditingBitmap() {
        return editingBitmap;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop4() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void cancelLoading() {
        // Stops a pending load from showCroppedBitmap; it does nothing if there is no load or the
        // load is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void setLocalCropImage(String file) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(file)) {
            showToast(ResourceUtil.getString(R.string.CameraStudyCropView_4f363dc4));
        } else {
            // Loads the file at full size rather than as a thumbnail, and reports to cropCallback.
            cropImageView.load(Uri.fromFile(new File(file))).useThumbnail(false).execute(cropCallback);
        }
    }

    @Override
    public BaseJsApiHandler.LayerParams getDefaultLoadPopWebViewConfig() {
        return null;
    }


    /** Static accessors let the callback, listener and task classes in this package reach the view. */
    static CropImageView getCropImageView(CameraStudyCropView view) {
        return view.cropImageView;
    }

    static RectF getPendingCropRect(CameraStudyCropView view) {
        return view.cropRect;
    }

    static CameraCropPresenter getCameraCropPresenter(CameraStudyCropView view) {
        return view.cameraCropPresenter;
    }

    static void setLoadDisposable(CameraStudyCropView view, Disposable disposable) {
        view.disposable = disposable;
    }

    static void setBitmap(CameraStudyCropView view, Bitmap bitmap) {
        view.editingBitmap = bitmap;
    }

    static ImageLoadCallback getLoadCallback(CameraStudyCropView view) {
        return view.cropCallback;
    }
}
