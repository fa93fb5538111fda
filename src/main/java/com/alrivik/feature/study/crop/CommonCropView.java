/*
 * Shows a captured or loaded image in a free-form crop view above a black bottom bar that holds
 * retake, confirm and rotate controls, plus a one-line hint. Images arrive either as a file path,
 * loaded by the crop view, or as a bitmap that is rotated on a worker thread and delivered on the
 * main thread. When a load succeeds, the editing bitmap is handed to the presenter for topic
 * detection. Rotating the image re-orients the hint and buttons and reports the new orientation to
 * the controller, which every call site casts to CommonCropPresenter.
 */
package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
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
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.study.cropview.CropImageView;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.result.WebResultView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import async.AsyncResult;

import jsapi.JsApiCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.io.File;

import org.json.JSONObject;

import handler.BaseJsApiHandler;
import com.alrivik.popwebview.PopWebView;

import rotation.RotationHelper;

import util.DimenUtil;

import cropcallback.ImageLoadCallback;


/**
 * 公共框选页面view
 */
public class CommonCropView extends FrameLayout implements WebResultView {
    private CropImageView cropImageView;
    private TextView reTakeText; //重新拍摄
    private TextView rotateText; //旋转图片
    private ImageView sureButton; //确定按钮
    private RotationHelper rotationHelper; //用于判断相机旋转方向
    private Bitmap editingBitmap; //当前正在编辑的图片
    private TextView hintText; //拍摄提示
    /**
     * Subscription for the latest pending image work; it is disposed before a new showImage run
     * starts and by cancelLoading.
     */
    private Disposable loadDisposable;
    /**
     * Stored as the marker interface type, but every call into it casts to CommonCropPresenter, so
     * any other implementation would throw ClassCastException.
     */
    private CropController controller;

    public CommonCropView(@NonNull Context context, CropController cropController) {
        super(context);
        this.controller = cropController;
        // 初始化左上角标志
        int cornerMargin = DimenUtil.dpToPxI(16);
        Bitmap bitmap = ResourceUtil.getBitmap("study_edit_left_top_corner.png", cornerMargin, cornerMargin, null, false, false);
        // 相机旋转监听器
        rotationHelper = new RotationHelper(0);
        // 裁切页面
        cropImageView = new CropImageView(context);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW); //不显示格子
        cropImageView.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW); //不显示手柄
        cropImageView.setOverlayShowMode(CropImageView.ShowMode.NOT_SHOW);
        cropImageView.setHandleColor(Color.WHITE);
        cropImageView.setCornerBitmap(bitmap);  //设置左上角标志
        cropImageView.setCameraRotate(rotationHelper.getRotation());
        cropImageView.setAnimationEnabled(false); //关闭动画
        // Cropped output is capped at the display height in pixels for both width and height.
        cropImageView.setOutputMaxSize(AppContext.getDisplayMetrics().heightPixels, AppContext.getDisplayMetrics().heightPixels);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Matches the 142 dp bottom bar height, so the crop area ends where the bar begins.
        lp.bottomMargin = DimenUtil.dpToPxI(142); //距离底部的露出高度
        int padding = DimenUtil.dpToPxI(16);
        cropImageView.setPadding(padding, padding, padding, padding);
        //添加裁切框
        addView(cropImageView, lp);
        //底部展示菜单区域
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.BLACK);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setPadding(0, DimenUtil.dpToPxI(20), 0, 0);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(142));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(linearLayout, layoutParams);
        // 重新拍摄
        reTakeText = new TextView(context);
        reTakeText.setText(ResourceUtil.getString(R.string.CommonCropView_c3067e5a));
        reTakeText.setTextColor(Color.WHITE);
        reTakeText.setTextSize(14f);
        reTakeText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams takePhotoLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(72), DimenUtil.dpToPxI(72));
        takePhotoLayoutParams.leftMargin = DimenUtil.dpToPxI(40);
        takePhotoLayoutParams.rightMargin = DimenUtil.dpToPxI(40);
        linearLayout.addView(reTakeText, takePhotoLayoutParams);
        rotationHelper.addRotateView(reTakeText);
        // 确定按钮
        sureButton = new ImageView(context);
        LinearLayout.LayoutParams scanLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(72), DimenUtil.dpToPxI(72));
        sureButton.setImageDrawable(ResourceUtil.getDrawable("crop_sure_button.png"));
        sureButton.setOnClickListener(v -> {
            // Records when cropping started in the shared answer cache before the asynchronous
            // crop runs; a CommonCropCallback bound to this view receives the crop result.
            AnswerCache.getInstance().put("crop_start_ts", System.currentTimeMillis());
            cropImageView.crop(null).execute(new CommonCropCallback(this));
        });
        linearLayout.addView(sureButton, scanLayoutParams);
        rotationHelper.addRotateView(sureButton);
        // 旋转按钮
        rotateText = new TextView(context);
        rotateText.setText(ResourceUtil.getString(R.string.CommonCropView_36b624c0));
        rotateText.setTextColor(Color.WHITE);
        rotateText.setTextSize(14f);
        LinearLayout.LayoutParams rotateLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(72), DimenUtil.dpToPxI(72));
        rotateLayoutParams.leftMargin = DimenUtil.dpToPxI(40);
        rotateLayoutParams.rightMargin = DimenUtil.dpToPxI(40);
        rotateText.setGravity(Gravity.CENTER);
        rotationHelper.addRotateView(rotateText);
        rotateText.setOnClickListener(v -> {
            // 旋转图片
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            // hintText is assigned later in this constructor; the listener reads it only on click,
            // after construction has finished.
            FrameLayout.LayoutParams hintLayoutParams = (FrameLayout.LayoutParams) hintText.getLayoutParams();
            // 相机方向与图片角度横竖不一致时，提示文案和按钮旋转90度，否则恢复为0度
            if (rotationHelper.getRotation() != 90 && rotationHelper.getRotation() != 270) {
                if (cropImageView.getAngle() != 90 && cropImageView.getAngle() != 270) {
                    hintText.setRotation(0f);
                    // The upright cases build fresh params, clearing any margins left by an
                    // earlier sideways or 270-degree placement.
                    hintLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    hintLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    hintLayoutParams.bottomMargin = DimenUtil.dpToPxI(142 + 46);
                    hintLayoutParams.topMargin = 0;
                    hintLayoutParams.leftMargin = 0;
                    reTakeText.setRotation(0f);
                    rotateText.setRotation(0f);
                    sureButton.setRotation(0f);
                    ((CommonCropPresenter) controller).setRotation(0);
                } else {
                    hintText.setRotation(90f);
                    // The sideways cases edit the current params in place: no gravity, a top
                    // margin that roughly centers the hint vertically above the bar, and a
                    // negative left margin that pulls it toward the left edge.
                    hintLayoutParams.gravity = Gravity.NO_GRAVITY;
                    hintLayoutParams.bottomMargin = 0;
                    // With a 2400 px screen and 188 dp = 564 px, the top margin is (2400-564)/2 =
                    // 918.
                    hintLayoutParams.topMargin = (AppContext.getDisplayMetrics().heightPixels - DimenUtil.dpToPxI(142 + 46)) / 2;
                    hintLayoutParams.leftMargin = -DimenUtil.dpToPxI(46);
                    reTakeText.setRotation(90f);
                    rotateText.setRotation(90f);
                    sureButton.setRotation(90f);
                    ((CommonCropPresenter) controller).setRotation(90);
                }
            } else if (cropImageView.getAngle() != 0 && cropImageView.getAngle() != 180) {
                hintText.setRotation(0f);
                hintLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                hintLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                hintLayoutParams.bottomMargin = DimenUtil.dpToPxI(142 + 46);
                hintLayoutParams.topMargin = 0;
                hintLayoutParams.leftMargin = 0;
                reTakeText.setRotation(0f);
                rotateText.setRotation(0f);
                sureButton.setRotation(0f);
                ((CommonCropPresenter) controller).setRotation(0);
            } else {
                hintText.setRotation(90f);
                hintLayoutParams.gravity = Gravity.NO_GRAVITY;
                hintLayoutParams.bottomMargin = 0;
                hintLayoutParams.topMargin = (AppContext.getDisplayMetrics().heightPixels - DimenUtil.dpToPxI(142 + 46)) / 2;
                hintLayoutParams.leftMargin = -DimenUtil.dpToPxI(46);
                reTakeText.setRotation(90f);
                rotateText.setRotation(90f);
                sureButton.setRotation(90f);
                ((CommonCropPresenter) controller).setRotation(90);
            }
            // Applying the params triggers a relayout of the hint in its new position.
            hintText.setLayoutParams(hintLayoutParams);
        });
        // Added last, so the bar order is retake, confirm, rotate.
        linearLayout.addView(rotateText, rotateLayoutParams);
        // 拍摄提示
        hintText = new TextView(context);
        hintText.setText(ResourceUtil.getString(R.string.CommonCropView_f565f50c));
        hintText.setTextColor(Color.WHITE);
        hintText.setTextSize(14f);
        hintText.setSingleLine(true);
        FrameLayout.LayoutParams hintLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Default placement: centered horizontally, 46 dp above the 142 dp bar.
        hintLayoutParams.bottomMargin = DimenUtil.dpToPxI(142 + 46);
        hintLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The initial placement follows the camera rotation: 90 matches the sideways layout used
        // after rotating, while 270 turns the text the other way and anchors it to the right edge
        // with a negative right margin.
        if (rotationHelper.getRotation() == 90) {
            hintText.setRotation(90f);
            hintLayoutParams.gravity = Gravity.NO_GRAVITY;
            hintLayoutParams.bottomMargin = 0;
            hintLayoutParams.topMargin = (AppContext.getDisplayMetrics().heightPixels - DimenUtil.dpToPxI(142 + 46)) / 2;
            hintLayoutParams.leftMargin = -DimenUtil.dpToPxI(46);
        } else if (rotationHelper.getRotation() == 270) {
            hintText.setRotation(270f);
            hintLayoutParams.gravity = Gravity.RIGHT;
            hintLayoutParams.bottomMargin = 0;
            hintLayoutParams.topMargin = (AppContext.getDisplayMetrics().heightPixels - DimenUtil.dpToPxI(142 + 46)) / 2;
            hintLayoutParams.rightMargin = -DimenUtil.dpToPxI(46);
        }

        addView(hintText, hintLayoutParams);

        // Changes to the crop frame come back through a CropViewListener that is given this view.
        cropImageView.setCropFrameCallback(new CropViewListener(this));
    }

    /**
     * Only the camera rotation and the current image angle are passed to the presenter.
     */
    private void onCropFrameChanged(float x, float y) {
        ((CommonCropPresenter) controller).onCropChanged(rotationHelper.getRotation(), cropImageView.getAngle());
    }

    /**
     * Package-level static helpers expose this view's private members to other classes in the
     * package; they read or write the fields directly, without checks.
     */
    static void dispatchCropFrameChanged(CommonCropView view, float x, float y) {
        view.onCropFrameChanged(x, y);
    }

    static CropController getController(CommonCropView view) {
        return view.controller;
    }

    static CropImageView getCropImageView(CommonCropView view) {
        return view.cropImageView;
    }

    static Bitmap peekEditingBitmap(CommonCropView view) {
        return view.editingBitmap;
    }

    static ImageLoadCallback getCropCallback(CommonCropView view) {
        return view.cropCallback;
    }

    static void setEditingBitmap(CommonCropView view, Bitmap bitmap) {
        view.editingBitmap = bitmap;
    }

    static void setLoadDisposable(CommonCropView view, Disposable disposable) {
        view.loadDisposable = disposable;
    }

    /**
     * 图片加载完成后的回调
     */
    private final ImageLoadCallback cropCallback = new ImageLoadCallback() {
        @Override
        public void onSuccess() {
            // A bitmap set by showImage takes precedence; when none is set, the crop view's
            // decoded image is stored as the editing bitmap, so later successes reuse it.
            if (editingBitmap == null) {
                //没有正在编辑的图片时使用裁切控件中的图片
                editingBitmap = cropImageView.getImageBitmap();
            }
            ((CommonCropPresenter) controller).detectTopic(editingBitmap, new CommonCropRectListener(CommonCropView.this));
        }

        @Override
        public void onError(Throwable e) {
            // A failed load only shows a toast; editingBitmap is left as it was.
            showToast15(ResourceUtil.getString(R.string.CommonCropView_4babf28e));
        }
    };

    @Override
    public int getJSDispatcherID() {
        // The web-result contract is met with fixed values: -1 here, null for the pop web view
        // config, and false from handleJsEvent for every command.
        return -1;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public BaseJsApiHandler.LayerParams getDefaultLoadPopWebViewConfig() {
        return null;
    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {


    }

    @Override
    public void onStop4() {

    }

    @Override
    public boolean handleJsEvent(String command, JSONObject jsonObject, int callbackId, String callbackName, JsApiCallback jsApiCallback) {
        return false;

    }

    @Override
    public void onJsEvent(String event, JSONObject msg) {


    }

    @Override
    public void cancelLoading() {
        // Disposing stops delivery of a pending rotated bitmap; an absent or already disposed
        // subscription is left alone.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    /**
     * 获取当前正在编辑进行确认的图片
     */
    public Bitmap getEditingBitmap() {
        return editingBitmap;
    }

    /**
     * 解析图片路径获取bitmap
     */
    public void setLocalCropImage(String filePath) {
        // A null or empty path shows the load-error toast and loads nothing.
        if (TextUtils.isEmpty(filePath)) {
            showToast15(ResourceUtil.getString(R.string.CommonCropView_4babf28e));
        } else {
            // Loads the full image rather than a thumbnail; completion goes to cropCallback, which
            // starts topic detection.
            cropImageView.load(Uri.fromFile(new File(filePath))).useThumbnail(false).execute(cropCallback);
        }
    }

    /**
     * 重新拍摄按钮点击监听
     */
    public void setReTakeClickListener(OnClickListener listener) {
        // With no button there is nothing to attach to; otherwise the given listener replaces any
        // earlier one.
        if (reTakeText == null) {
            return;
        }
        reTakeText.setOnClickListener(listener);
    }

    /**
     * 显示图片
     */
    public void showImage(Bitmap bitmap, final int rotationAngle) {
        // Stored before the asynchronous work starts, so getEditingBitmap and the load callback
        // see the new bitmap at once.
        editingBitmap = bitmap;
        // Cancels the previous run so an older rotation cannot arrive after this one;
        // loadDisposable is not assigned in this method, only through setLoadDisposable.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        // just emits the pair on the calling thread; the first observeOn moves flatMap onto the
        // ThreadManager executor, and the second delivers the result to the observer on the main
        // thread.
        Observable.just(new Pair<>(editingBitmap, rotationAngle))
                .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .flatMap(input -> { //在线程中按照角度转Bitmap
                            Bitmap sourceBitmap = input.first;
                            int degree = input.second;
                            // A null or recycled bitmap completes the stream with no item, so the
                            // observer gets nothing to show.
                            if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                                return Observable.empty();
                            }
                            // Zero degrees passes the source bitmap through without creating a new
                            // one.
                            if (degree == 0) {
                                return Observable.just(AsyncResult.of(sourceBitmap));
                            } else {
                                return Observable.just(sourceBitmap)
                                        .map(inputBitmap -> {
                                            //进行矩阵的处理
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(degree);
                                            // Any other angle builds a new bitmap from the whole
                                            // source, turned by the matrix, with filtering off.
                                            Bitmap newResultBitmap = BitmapFactoryUtils.createBitmap(inputBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                                                    matrix, false);
                                            return AsyncResult.of(newResultBitmap);
                                        });
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonCropImageObserver(this));
    }


    protected void showToast15(String text) {
        ToastManager.getInstance().showToast(text, 1);
    }

    /**
     * Declares no methods; the view reaches presenter behavior only by casting.
     */
    public interface CropController {
    }
}
