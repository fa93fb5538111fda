/*
 * Shows a full-screen crop screen: a CropImageView above a 142dp black row holding two text
 * controls and an image button, plus a single-line hint above that row. setLocalCropImage loads a
 * file into the crop view; on success the first loaded bitmap is kept and handed to
 * presenter.onCropFinish. The image button crops and passes the result to a CameraCropCallback,
 * while confirmCrop crops and passes the result to presenter.startCrop. Tapping cancelView turns
 * the image 90 degrees and re-lays the hint and controls from the device rotation combined with
 * the image angle. A drag that moves the crop frame reports the rotation and angle to the
 * presenter once it ends.
 */
package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.study.cropview.CropImageView;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.result.WebResultView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.util.AppContext;
import util.DimenUtil;
import cropcallback.CropFrameCallback;
import cropcallback.ImageLoadCallback;
import rotation.RotationHelper;
import async.AsyncResult;
import cameraparams.ConfigKeys;
import jsapi.JsApiCallback;
import handler.BaseJsApiHandler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;

import org.json.JSONObject;

public class CameraCropView extends FrameLayout implements WebResultView {
    private ImageView sureButton;
    private TextView confirmView;
    private TextView cancelView;
    private TextView tipView;
    private CropImageView cropImageView;
    private RotationHelper rotation;
    private final CameraCropPresenter presenter;
    private Bitmap editingBitmap;
    /**
     * Set by any drag move and cleared when the drag finishes, so one report is sent per drag that
     * actually moved.
     */
    private boolean isDragChange = false;

    public CameraCropView(@NonNull Context context, @NonNull CameraCropPresenter presenter) {
        super(context);
        Bitmap cornerBitmap = ResourceUtil.loadBitmap("study_edit_left_top_corner.png",
                DimenUtil.dp2px(16), DimenUtil.dp2px(16), null, false, false);
        // Device rotation comes from the controller's ROTATION value, 0 if absent, and drives both
        // the crop view and the initial hint layout below.
        rotation = new RotationHelper((int) presenter.getController().getValue(ConfigKeys.ROTATION,0));
        cropImageView = new CropImageView(context);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setOverlayShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setHandleColor(Color.WHITE);
        cropImageView.setCornerBitmap(cornerBitmap);
        cropImageView.setCameraRotate(rotation.getRotation());
        cropImageView.setAnimationEnabled(false);
        // Caps both output dimensions at the screen height in pixels.
        cropImageView.setOutputMaxSize(AppContext.getDisplayMetrics().heightPixels, AppContext.getDisplayMetrics().heightPixels);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Matches the 142dp height of the button row added below, so the image is not drawn under
        // it.
        layoutParams.bottomMargin = DimenUtil.dp2px(142);
        int padding = DimenUtil.dp2px(16);
        cropImageView.setPadding(padding, padding, padding, padding);
        addView(cropImageView, layoutParams);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.BLACK);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setPadding(0, DimenUtil.dp2px(20), 0, 0);
        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp2px(142));
        buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(linearLayout, buttonLayoutParams);

        confirmView = new TextView(context);
        confirmView.setText(ResourceUtil.getString(R.string.CameraCropView_af9ed57f));
        confirmView.setTextColor(Color.WHITE);
        confirmView.setTextSize(14);
        confirmView.setGravity(Gravity.CENTER);
        // Opens the camera window through the presenter; setConfirmButton later replaces this
        // listener and the text.
        confirmView.setOnClickListener(v -> {
            presenter.openCameraWindow();
        });
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(DimenUtil.dp2px(72), DimenUtil.dp2px(72));
        ll.leftMargin = DimenUtil.dp2px(40);
        ll.rightMargin = DimenUtil.dp2px(40);
        linearLayout.addView(confirmView, ll);
        rotation.addRotateView(confirmView);

        sureButton = new ImageView(context);
        LinearLayout.LayoutParams sureLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(72), DimenUtil.dp2px(72));
        sureButton.setImageDrawable(ResourceUtil.getDrawable("crop_sure_button.png"));
        sureButton.setOnClickListener(v2 -> {
            // Stores the current time under "crop_start_ts" before the crop starts.
            AnswerCache.getCache().put("crop_start_ts", System.currentTimeMillis());
            // The result goes to a CameraCropCallback holding this view, which reaches its
            // internals through the static accessors at the end of the class.
            cropImageView.crop(null)
                    .execute(new CameraCropCallback(this));
        });
        linearLayout.addView(sureButton, sureLayoutParams);
        rotation.addRotateView(sureButton);

        cancelView = new TextView(context);
        cancelView.setText(ResourceUtil.getString(R.string.CameraCropView_1ec6046e));
        cancelView.setTextColor(Color.WHITE);
        cancelView.setTextSize(14);
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(DimenUtil.dp2px(72), DimenUtil.dp2px(72));
        ll2.leftMargin = DimenUtil.dp2px(40);
        ll2.rightMargin = DimenUtil.dp2px(40);
        cancelView.setGravity(Gravity.CENTER);
        rotation.addRotateView(cancelView);
        cancelView.setOnClickListener(view -> {
            // The angle checks below read the image angle after this quarter turn has been
            // applied.
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            LayoutParams layoutParams1 = (LayoutParams) tipView.getLayoutParams();
            // The sideways layout is chosen when exactly one of these is a quarter turn: the
            // device rotation (90 or 270) or the image angle (90 or 270). Example: device 0, first
            // tap gives angle 90, so the layout goes sideways with onRotate(90); a second tap
            // gives 180, so it returns upright with onRotate(0).
            if (rotation.getRotation() == 90 || rotation.getRotation() == 270) {
                if (cropImageView.getAngle() == 0 || cropImageView.getAngle() == 180) {
                    tipView.setRotation(90);
                    layoutParams1.gravity = Gravity.NO_GRAVITY;
                    layoutParams1.bottomMargin = 0;
                    // Vertically centres the rotated hint. For example, a 2000px screen at density
                    // 3 gives (2000 - 564) / 2 = 718px.
                    layoutParams1.topMargin = (AppContext.getDisplayMetrics().heightPixels
                            - DimenUtil.dp2px(188)) / 2;
                    layoutParams1.leftMargin = -DimenUtil.dp2px(46);
                    confirmView.setRotation(90);
                    cancelView.setRotation(90);
                    sureButton.setRotation(90);
                    presenter.onRotate(90);
                } else {
                    // Fresh params are built here instead of editing the old ones, so margins left
                    // from the initial 270 layout, such as rightMargin, are dropped.
                    layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tipView.setRotation(0);
                    layoutParams1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    layoutParams1.bottomMargin = DimenUtil.dp2px(188);
                    layoutParams1.topMargin = 0;
                    layoutParams1.leftMargin = 0;
                    confirmView.setRotation(0);
                    cancelView.setRotation(0);
                    sureButton.setRotation(0);
                    presenter.onRotate(0);
                }
            } else {
                if (cropImageView.getAngle() != 90 && cropImageView.getAngle() != 270) {
                    layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tipView.setRotation(0);
                    layoutParams1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    layoutParams1.bottomMargin = DimenUtil.dp2px(188);
                    layoutParams1.topMargin = 0;
                    layoutParams1.leftMargin = 0;
                    confirmView.setRotation(0);
                    cancelView.setRotation(0);
                    sureButton.setRotation(0);
                    presenter.onRotate(0);
                } else {
                    tipView.setRotation(90);
                    layoutParams1.gravity = Gravity.NO_GRAVITY;
                    layoutParams1.bottomMargin = 0;
                    layoutParams1.topMargin = (AppContext.getDisplayMetrics().heightPixels
                            - DimenUtil.dp2px(188)) / 2;
                    layoutParams1.leftMargin = -DimenUtil.dp2px(46);
                    confirmView.setRotation(90);
                    cancelView.setRotation(90);
                    sureButton.setRotation(90);
                    presenter.onRotate(90);
                }
            }
            // Applying the params again makes the hint lay out in its new position.
            tipView.setLayoutParams(layoutParams1);
        });
        linearLayout.addView(cancelView, ll2);

        tipView = new TextView(context);
        tipView.setText(ResourceUtil.getString(R.string.CameraCropView_98b1df29));
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(14);
        tipView.setSingleLine(true);
        LayoutParams tipLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 188dp is the 142dp button row plus 46dp, which keeps the hint just above the row.
        tipLayoutParams.bottomMargin = DimenUtil.dp2px(188);
        tipLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Initial placement follows the device rotation only. At 90 the hint is turned and placed
        // on the left, at 270 it is turned the other way and aligned right, and any other value
        // keeps it centred at the bottom.
        if (rotation.getRotation() == 90) {
            tipView.setRotation(90);
            tipLayoutParams.gravity = Gravity.NO_GRAVITY;
            tipLayoutParams.bottomMargin = 0;
            tipLayoutParams.topMargin = (AppContext.getDisplayMetrics().heightPixels
                    - DimenUtil.dp2px(188)) / 2;
            tipLayoutParams.leftMargin = -DimenUtil.dp2px(46);
        } else if (rotation.getRotation() == 270) {
            tipView.setRotation(270);
            tipLayoutParams.gravity = Gravity.RIGHT;
            tipLayoutParams.bottomMargin = 0;
            tipLayoutParams.topMargin = (AppContext.getDisplayMetrics().heightPixels
                    - DimenUtil.dp2px(188)) / 2;
            tipLayoutParams.rightMargin = -DimenUtil.dp2px(46);
        }
        addView(tipView, tipLayoutParams);

        // Assigned late, but the lambdas above use the constructor parameter rather than this
        // field.
        this.presenter = presenter;
        cropImageView.setCropFrameCallback(new CropFrameCallback() {
            @Override
            public void onDragStart(float left, float top) {

            }

            @Override
            public void onDragCancel() {

            }

            @Override
            public void onDragFinish(float left, float top) {
                ULog.i("CameraCropView", "onDragFinish called,isDragChange=" + isDragChange);
                // A touch with no move leaves the flag false, so nothing is reported.
                if (isDragChange) {
                    isDragChange = false;
                    CameraCropView.this.presenter.onRotationChanged(rotation.getRotation(), cropImageView.getAngle());
                }
            }

            @Override
            public void onDragMove(float left, float top) {
                isDragChange = true;
            }
        });
        if (presenter.getController().isHideConfirmButton()) {
            // INVISIBLE still keeps the 72dp slot, so the other two controls do not shift.
            confirmView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shared by every load. editingBitmap is filled only on the first successful load, so later
     * loads still report the first bitmap.
     */
    private final ImageLoadCallback loadCallback = new ImageLoadCallback() {
        @Override
        public void onSuccess() {
            if (editingBitmap == null) {
                editingBitmap = cropImageView.getImageBitmap();
            }
            presenter.onCropFinish(editingBitmap, new CameraCropRectListener(CameraCropView.this));
        }

        @Override
        public void onError(Throwable e) {
            showToast10(ResourceUtil.getString(R.string.CameraCropView_0110b010));
        }
    };

    public void setLocalCropImage(String url) {
        // A null or empty path shows the error toast and loads nothing.
        if (TextUtils.isEmpty(url)) {
            showToast10(ResourceUtil.getString(R.string.CameraCropView_0110b010));
            return;
        }
        // Loads the full image from a file URI, with thumbnails turned off.
        cropImageView.load(Uri.fromFile(new File(url)))
                .useThumbnail(false)
                .execute(loadCallback);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean handleJsEvent(String name, JSONObject data, int id, String callb, JsApiCallback callback) {
        // Returns false, so this view claims no JS event.
        return false;
    }

    @Override
    public BaseJsApiHandler.LayerParams getDefaultLoadPopWebViewConfig() {
        return null;
    }

    @Override
    public void onJsEvent(String eventName, JSONObject params) {

    }

    @Override
    public int getJSDispatcherID() {
        // Returns -1 as the dispatcher id.
        return -1;
    }

    /**
     * Builds a bitmap from image with a rotation matrix, using originalImage's width and height as
     * the source size. It returns the bitmap wrapped as a success; failures from createBitmap are
     * thrown to the caller.
     */
    private static AsyncResult rotateBitmap(int angle, Bitmap originalImage, Bitmap image) throws Exception {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap outputBitmap = BitmapFactoryUtils.createBitmap(image,
                0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, false);
        return AsyncResult.success(outputBitmap);
    }

    /**
     * The visible flag maps to VISIBLE or INVISIBLE, so a hidden control keeps its space. The text
     * and click listener are replaced in either case.
     */
    public void setConfirmButton(boolean visibility, View.OnClickListener onClickListener) {
        confirmView.setVisibility(visibility ? VISIBLE : INVISIBLE);
        confirmView.setText(ResourceUtil.getString(R.string.CameraCropView_8a012834));
        confirmView.setOnClickListener(onClickListener);
    }

    /**
     * A null or recycled bitmap gives an empty Observable that emits nothing. An angle of 0 emits
     * the original unchanged, and any other angle emits a rotated copy produced by rotateBitmap.
     */
    private ObservableSource showImage(Pair<Bitmap, Integer> data) throws Exception {
        Bitmap originalImage = data.first;
        int angle = data.second;
        if (originalImage != null && !originalImage.isRecycled()) {
            if (angle != 0) {
                return Observable.just(originalImage).map(image -> rotateBitmap(angle, originalImage, image));
            }
            return Observable.just(AsyncResult.success(originalImage));
        }
        return Observable.empty();
    }

    /**
     * Crops the picture inside the frame and hands it to the presenter's startCrop, with the angle
     * the view shows; a failed crop goes to onCropError.
     */
    public void confirmCrop() {
        cropImageView.crop(null).execute(new cropcore.CropCallback() {
            @Override
            public void onCropped(cropcore.CropCallback.CropResult result) {
                // The angle is read when the crop completes, not when it was requested.
                presenter.startCrop(result, cropImageView.getAngle());
            }

            @Override
            public void onError(Throwable e) {
                presenter.onCropError();
            }
        });
    }

    /**
     * Returns null until the first successful load.
     */
    public Bitmap getEditingBitmap() {
        return editingBitmap;
    }

    /**
     * Receives one RectF per call.
     */
    public interface CropFrameListener {
        void onCropRect(RectF rectF);
    }

    @Override
    public void onStop4() {

    }

    @Override
    public void onPause() {

    }

    protected void showToast10(String msg) {
        ToastManager.getInstance().showToast(msg, 1);
    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onCreate2() {

    }

    /** Static accessors let the callback and listener classes in this package reach the view. */
    static CropImageView getCropImageView(CameraCropView view) {
        return view.cropImageView;
    }

    static CameraCropPresenter getPresenter(CameraCropView view) {
        return view.presenter;
    }
}
