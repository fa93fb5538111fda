/*
 * Builds the test-paper camera overlay. It fits a paper frame with a 1.38 height-to-width ratio to
 * the screen, then adds a large page-count label centred on that frame, a temporary hint, the
 * bottom menu, a full-screen shot preview on the pop layer, and a help tip button. LiveData
 * observers on the paper view model keep the count text and thumbnail up to date. An observer on
 * the tips view model shows or hides the help tip and reports its exposure. The bottom menu's
 * thumbnail is hidden on resume and refreshed on pause.
 */
package com.alrivik.feature.study.main.testpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.util.AppContext;
import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.effect.GridTipsEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.PaperScanViewModel;

import stats.HelpTipsStats;

import util.DimenUtil;

/**
 * 试卷模式效果层
 */
@SuppressLint("ViewConstructor")
public class TestPaperEffect extends GridTipsEffect {

    private LifecycleOwner lifecycleOwner;

    /**
     * Built with the paper view model and this effect; it supplies the thumbnail view that is
     * handed to the shot preview.
     */
    private final TestPaperCameraBottomMenuView bottomMenu;

    private TextView hintText;
    private TextView countText;

    public TestPaperEffect(@NonNull Context context, @NonNull ChatContext2 chatContext,
                           @NonNull TestPaperViewModel paperViewModel,
                           @NonNull TabToastVModel tabToastVModel,
                           PaperScanViewModel paperScanViewModel) {
        super(context, "", chatContext, null);
        CameraControlVModel cameraControlViewModel = chatContext.getViewModel(CameraControlVModel.class);
        // A ViewGroup skips drawing by default; turning that off lets invalidations such as the
        // postInvalidate in the index observer redraw this view.
        setWillNotDraw(false);
        final int resourceState = ResourceUtil.sState;
        final int CORNER_RADIUS = DimenUtil.dpToPx(12);

        final RectF rectF = new RectF();
        final int dp20 = DimenUtil.dpToPx(20);
        final int dp110 = DimenUtil.dpToPx(110);
        // The usable width is the screen width minus a 20dp margin on each side; for example, a
        // 1080px screen with 20dp as 60px gives 960.
        final int screenWidth = AppContext.getDisplayMetrics().widthPixels - dp20 * 2;
        // The usable height is the screen height minus 110dp above the frame and 160dp below it.
        final int screenHeightAppect = AppContext.getDisplayMetrics().heightPixels - dp110 - DimenUtil.dpToPx(160);

        int width;
        int left;
        int top;
        int height;
        //1.38:1
        final float ratio = 1.38f;

        // If a full-width frame would be taller than the usable height, the height sets the size.
        // For example, a usable area of 960x1200 gives 960*1.38 = 1324.8, which is more than 1200.
        // The width becomes (int)(1200/1.38) = 869 and left becomes (1080-869)/2 = 105, centring
        // the frame horizontally.
        if (screenWidth * ratio > screenHeightAppect) {
            width = (int) (screenHeightAppect / ratio);
            top = dp110;
            left = (AppContext.getDisplayMetrics().widthPixels - width) / 2;
            height = screenHeightAppect;
            rectF.set(left, top, left + width, top + height);
        } else {
            //宽度顶满 重新计算 高度 和 top
            width = screenWidth;
            // Here the frame fills the usable width and its height is the width times 1.38,
            // truncated; for example, 960 gives 1324.
            height = (int) (screenWidth * ratio);
            left = dp20;
            //居中
            top = dp110 - (height - screenHeightAppect) / 2;
            rectF.set(left, top, left + width, top + height);
        }

        countText = new TextView(context);
        countText.setGravity(Gravity.CENTER);
        countText.setText(ResourceUtil.getString(R.string.TestPaperEffect_20d8c822));
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
        countText.setTypeface(Typeface.DEFAULT_BOLD);
        countText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(120));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The top margin puts the middle of the 120dp label on the vertical middle of the frame.
        lp.topMargin = top + height / 2 - lp.height / 2;
        countText.setLayoutParams(lp);
        countText.setVisibility(GONE);
        addView(countText);

        hintText = new TextView(context);
        hintText.setText(ResourceUtil.getString(R.string.TestPaperEffect_553ec758));
        hintText.setTextColor(Color.WHITE);
        hintText.setTextSize(20);
        hintText.setTypeface(hintText.getTypeface(), Typeface.BOLD);
        hintText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        hintText.setVisibility(GONE);
        addView(hintText, lp2);

        // Each change of the current index hides the label, rewrites its text and requests a
        // redraw.
        paperViewModel.getCurrentIndex().observe(this, index -> {
            countText.setVisibility(GONE);
            // While a recapture index is set (not null and not -1), the format is filled with that
            // zero-based index plus one, so index 2 gives 3. Otherwise a different format is
            // filled with the page count plus one.
            if (paperViewModel.getRecaptureIndex().getValue() != null && paperViewModel.getRecaptureIndex().getValue() != -1) {
                countText.setText(String.format(ResourceUtil.getString(R.string.TestPaperEffect_fc29196c), paperViewModel.getRecaptureIndex().getValue() + 1));
            } else {
                countText.setText(String.format(ResourceUtil.getString(R.string.TestPaperEffect_266dc259), paperViewModel.getPageCount() + 1));
            }
            postInvalidate();
        });

        paperViewModel.getWindowConfig();

        bottomMenu = new TestPaperCameraBottomMenuView(getContext(), paperViewModel, this);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.BOTTOM;
        addView(bottomMenu, bottomParams);

        //shot preview
        final TakePicPreviewView takePicPreview = new TakePicPreviewView(getContext(), cameraControlViewModel, true);
        final FrameLayout.LayoutParams lpPreview = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        takePicPreview.setVisibility(INVISIBLE);
        // The preview covers the whole pop layer and starts out INVISIBLE.
        getPopLayer().addView(takePicPreview, lpPreview);

        takePicPreview.setThumbnailImageView(bottomMenu.getThumbnailImageView());

        paperViewModel.getImageInfo().observe(this, imageInfo -> {
            // takePendingBitmap also clears the stored bitmap, so each bitmap reaches
            // showThumbnail once. An image info that arrives with no new bitmap set gets null.
            final Bitmap bitmap = paperViewModel.takePendingBitmap();
            bottomMenu.showThumbnail(imageInfo, bitmap, takePicPreview);
        });

        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x66000000);
        gradientDrawable.setCornerRadius(DimenUtil.dpToPx(8));
        helpTipView = new TextView(context);
        helpTipView.setBackground(gradientDrawable);
        helpTipView.setGravity(Gravity.CENTER);
        helpTipView.setText(ResourceUtil.getString(R.string.TestPaperEffect_eafaac3d));
        helpTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        helpTipView.setTextColor(Color.WHITE);
        Drawable drawable = ResourceUtil.getDrawable("home_camera_help.png");
        drawable.setBounds(0, 0, DimenUtil.dpToPx(13), DimenUtil.dpToPx(13));
        helpTipView.setCompoundDrawables(drawable, null, null, null);
        helpTipView.setCompoundDrawablePadding(DimenUtil.dpToPx(2));
        helpTipView.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(30));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The tip sits 74dp below the status bar.
        params.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(74);
        helpTipView.setLayoutParams(params);
        addView(helpTipView);
        helpTipView.setVisibility(GONE);
        // A click fills the tips dialog model for the current sub-tab and logs the help click and
        // the dialog show. It logs the tips-button show only when the filled model is non-null and
        // reports that the button is shown.
        helpTipView.setOnClickListener(v -> {
            CameraSubTabID tabId = chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue();
            MutableLiveData<CameraTipsDialogModel> liveData = chatContext.getViewModel(CameraTipsViewModel.class).getTipsDialogModel();
            TabStaticConfigProvider.fillTipsDialogModel(tabId, liveData);
            HelpTipsStats.statHelpClick(tabId, chatContext.getWindowConfig());
            HelpTipsStats.statTipsDialogShow(tabId, chatContext.getWindowConfig());
            CameraTipsDialogModel cameraTipsDialogModel = liveData.getValue();
            if (cameraTipsDialogModel != null && cameraTipsDialogModel.isShowTipsBtn()) {
                HelpTipsStats.statTipsBtnShow(tabId, chatContext.getWindowConfig());
            }
        });
        // The observer is bound to this view's lifecycle, like the other observers above.
        chatContext.getViewModel(CameraTipsViewModel.class).getTipsVisible().observe(this, isShow -> {
            // This runs on every change, shown or hidden. The exposure stat is sent on
            // ThreadManager's executor and is skipped while no sub-tab id is set.
            helpTipView.setVisibility(isShow ? VISIBLE : GONE);
            CameraSubTabID currentTabId = chatContext.getViewModel(CameraSubTabVModel.class).getSubTabId().getValue();
            if (currentTabId != null) {
                ThreadManager.getExecutor().execute(() ->
                        HelpTipsStats.statHelpExposure(currentTabId, chatContext.getWindowConfig()));
            }
        });

    }
    /**
     * The help tip button, assigned in the constructor; its visibility follows the tips view
     * model's visible flag.
     */
    private TextView helpTipView;

    @Override
    public void onResume() {
        bottomMenu.hideThumbnail();
    }

    @Override
    public void onPause() {
        bottomMenu.refreshThumbnail();
    }

    public void showHint() {
        hintText.setVisibility(VISIBLE);
        // The hint hides 3 seconds after each call through ThreadManager.postDelayed on queue 2. A
        // second call within that time does not cancel the earlier timer, so the hint can
        // disappear less than 3 seconds after the last call.
        ThreadManager.postDelayed(2, () ->
                hintText.setVisibility(GONE), 3_000);
    }

}
