/*
 * Extends the grid tips effect with a tip button near the top. Tapping it reports the tap and asks
 * the message bus to open the camera result window on the STUDY_ORAL_CALCULATION_DEMO sub-tab. The
 * button's top margin is the bar margin plus status bar height from applyBarMargins, plus 14dp,
 * plus the dd32 dimension while stickers are enabled. The sticker observer is registered on attach
 * and removed on detach.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import util.DimenUtil;

import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.CameraMainViewModel;

import stats.CameraStatsReporter;

import app.bus.MessageBus;

public class CalculationEffect extends GridTipsEffect {
    private final TextView tipView;
    private final ChatContext2 tabContext;
    private final Observer<Boolean> stickerObserver;
    /** The top margin (bar margin plus status bar) last applied by applyBarMargins. */
    private int topMargin;

    public CalculationEffect(@NonNull Context context, ChatContext2 chatContext) {
        super(context, ResourceUtil.getString(R.string.sk_calculation_effect_tip), chatContext);
        StudyCameraWindowConfig config= chatContext.getCameraConfig();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x66000000);
        gradientDrawable.setCornerRadius(DimenUtil.dp(8));
        tipView = new TextView(context);
        tipView.setBackground(gradientDrawable);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(ResourceUtil.getString(R.string.CalculationEffect_2a9f1045));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipView.setTextColor(Color.WHITE);

        Drawable helpDrawable = ResourceUtil.getDrawable("home_camera_help.png");
        helpDrawable.setBounds(0, 0, DimenUtil.dp(13), DimenUtil.dp(13));
        tipView.setCompoundDrawables(helpDrawable, null, null, null);
        tipView.setCompoundDrawablePadding(DimenUtil.dp(2));
        tipView.setPadding(DimenUtil.dp(10), 0, DimenUtil.dp(10), 0);
        FrameLayout.LayoutParams helpParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dp(30));
        helpParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Starting margin only; applyBarMargins and the sticker observer replace it.
        helpParams.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dp(50);
        tipView.setLayoutParams(helpParams);
        tipView.setOnClickListener(v -> {
            CameraResultState.ResultConfigProvider resultConfigProvider = new CameraResultState.ResultConfigProvider()
                    .setSubTab(CameraSubTabID.STUDY_ORAL_CALCULATION_DEMO);
            CameraStatsReporter.reportTipClick(config);
            MessageBus.getInstance().dispatchMessage(
                    MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0,
                    resultConfigProvider);

        });
        addView(tipView);
        tabContext = chatContext;
        // Every change to the sticker setting moves the tip, but only while the effect is active.
        // It uses the top margin last applied by applyBarMargins.
        stickerObserver = observer->{
            if (active) {
                updateTipTopMargin(chatContext,topMargin);
            }
        };
    }

    /**
     * Reads the sticker flag from the view model each time and unboxes it, so a null value throws
     * NullPointerException; with barMargin 100px and 14dp at 42px the margin is 142px, plus the
     * dd32 size when stickers are on.
     */
    private void updateTipTopMargin(@NonNull ChatContext2 chatContext,int barMargin) {
        Boolean stickerEnable = chatContext.getViewModel(CameraMainViewModel.class).getStickerEnabled().getValue();
        int dp = (int) ResourceUtil.getDimension(R.dimen.dd32);
        FrameLayout.LayoutParams helpParams = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        helpParams.topMargin = barMargin + DimenUtil.dp(14)
                + (stickerEnable ? dp: 0);
        tipView.setLayoutParams(helpParams);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        super.applyBarMargins(barMargins);
        // Unboxed, so the map must hold TOP_BAR_MARGIN; the status bar height is added here, and
        // topMargin keeps the sum for the observer.
        int margin = barMargins.get("TOP_BAR_MARGIN");
        topMargin = margin + BarHeightUtils.getStatusBarHeight();
        updateTipTopMargin(tabContext, topMargin);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeForever has no lifecycle owner, and LiveData delivers its current value at once,
        // so an active effect moves the tip on attach, using topMargin 0 if applyBarMargins has
        // not run yet.
        tabContext.getViewModel(CameraMainViewModel.class).getStickerEnabled().observeForever(stickerObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without a lifecycle owner this removal is the only thing that ends updates and releases
        // the observer, so it must pair with the attach.
        tabContext.getViewModel(CameraMainViewModel.class).getStickerEnabled().removeObserver(stickerObserver);
        super.onDetachedFromWindow();
    }
}
