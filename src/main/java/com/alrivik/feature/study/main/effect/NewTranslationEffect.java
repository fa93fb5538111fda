/*
 * Builds the translation-mode camera overlay on top of the grid-tips base: a language switch
 * pinned at the top, a hidden language picker, and a bold centred tip that gives way to a StarView
 * after two seconds. LiveData observers bound to this view's lifecycle keep three things in step:
 * the picker's top margin with the sticker flag, the continue button with the language checking
 * state, and the switch's visibility with the multi-picture preview state. Bar margins arrive
 * through applyBarMargins, which stores topOffset for later sticker changes, and through
 * adjustTopMargin, which centres the switch in the top bar.
 */
package com.alrivik.feature.study.main.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.main.translation.lang.CameraTransSwitchLayout;
import com.alrivik.feature.study.main.translation.lang.LangContainerView;
import com.alrivik.feature.study.main.translation.lang.LangModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import util.DimenUtil;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;

public class NewTranslationEffect extends GridTipsEffect {
    /**
     * Status bar height plus the top bar margin, stored by applyBarMargins; it stays zero until
     * that call, so a sticker change before then places the picker from the very top.
     */
    protected int topOffset = 0;
    private final ChatContext2 services;
    private CameraTransSwitchLayout transSwitchLayout;
    private LangContainerView langContainer;

    public NewTranslationEffect(
            @NonNull Context context,
            @NonNull ChatContext2 services,
            LangModel langModel,
            MultiTakePicController controller,
            MutableLiveData<Boolean> isSupportSwipePreview
    ) {
        super(context, "", services, isSupportSwipePreview);
        // FrameLayout skips onDraw by default; clearing the flag lets this view's own drawing run.
        setWillNotDraw(false);
        // The same context object is held in both the inherited componentHub field and services.
        this.componentHub = services;
        this.services = services;
        transSwitchLayout = new CameraTransSwitchLayout(context, langModel);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With centre-horizontal gravity, FrameLayout adds the start margin to the centred
        // position, so the switch sits 14dp toward the end side.
        layoutParams.setMarginStart(DimenUtil.dpToPx(14));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(transSwitchLayout, layoutParams);
        // Added without layout params, so FrameLayout gives it default match-parent params;
        // updateLangContainerTop later casts them to FrameLayout.LayoutParams and changes only
        // topMargin.
        langContainer = new LangContainerView(context, langModel);
        langContainer.setVisibility(GONE);
        addView(langContainer);

        final TextView tipsView = new TextView(context);
        tipsView.setText(ResourceUtil.getString(R.string.NewTranslationEffect_551920a0));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tipsView.setTypeface(Typeface.DEFAULT_BOLD);
        tipsView.setTextColor(Color.WHITE);
        // Black at 30% alpha, used as a 2dp shadow so the white bold text stays readable on bright
        // camera frames.
        int shadowColor = ResourceUtil.getColorWithAlpha(0xFF000000, 0.3f);
        tipsView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, shadowColor);

        services.getViewModel(BottomMenuPresenter.class).registerTipsView(tipsView);
        FrameLayout.LayoutParams centerLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLP.gravity = Gravity.CENTER;
        addView(tipsView, centerLP);
        // The runnable is posted to this view, so it runs on the main thread two seconds after
        // construction; the tip is removed rather than hidden, and a new StarView is added in its
        // place.
        postDelayed(() -> {
            removeView(tipsView);
            addView(new StarView(context));
        }, 2000);
        // This observer is tied to this effect's lifecycle, so it is removed when the effect is
        // destroyed. The picker is moved only while the effect is active.
        services.getViewModel(CameraMainViewModel.class).getStickerEnabled().observe(this, isStickerEnable -> {
            if (active) {
                updateLangContainerTop(services, topOffset);
            }
        });

        langModel.getCheckingState().observe(this, isChecking -> {
            // The preview flag is read from the controller at the moment the checking state
            // changes, not observed here.
            Boolean isInMultiPreview = controller.getPreviewStateLive().getValue();
            // continueLayout is inherited and may be null; it is shown only when checking is not
            // TRUE (null counts as not checking) and the preview flag is FALSE, and a null preview
            // flag leaves it untouched.
            if (continueLayout != null && isInMultiPreview == Boolean.FALSE) {
                continueLayout.setVisibility((isChecking != Boolean.TRUE) ? VISIBLE : GONE);
            }
        });
        controller.getPreviewStateLive().observe(this, isInMultiPreview -> {
            if (isInMultiPreview == Boolean.TRUE) {
                // INVISIBLE rather than GONE, so the switch keeps its measured height for
                // adjustTopMargin.
                transSwitchLayout.setVisibility(View.INVISIBLE);
            } else {
                transSwitchLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void adjustTopMargin(Map<Object, Integer> data) {
        // Centres the switch vertically in the top bar below the status bar: with a 48px bar
        // margin and a 32px switch, the top margin is the status bar height plus 8px. An
        // unmeasured switch has height 0, which puts it at the status bar plus half the bar.
        Integer topMargin = data.get("TOP_BAR_MARGIN");
        View view = transSwitchLayout;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = BarHeightUtils.getStatusBarHeight() + ((topMargin - view.getMeasuredHeight())) / 2;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> margins) {
        super.applyBarMargins(margins);
        // Kept so the sticker observer can recompute the picker position later without the margins
        // map.
        topOffset = BarHeightUtils.getStatusBarHeight() + margins.get("TOP_BAR_MARGIN");
        updateLangContainerTop(services, topOffset);
    }

    private void updateLangContainerTop(@NonNull ChatContext2 services, int topOffset) {
        boolean stickEnable = services.getViewModel(CameraMainViewModel.class).getStickerEnabled().getValue();
        int tipsHeight = (int) ResourceUtil.getDimension(R.dimen.dd32);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) langContainer.getLayoutParams();
        // The picker sits right below the top bar, lowered by one dd32 dimension while the sticker
        // flag is true.
        params.topMargin = topOffset + (stickEnable ? tipsHeight : 0);
        langContainer.setLayoutParams(params);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this overlay never consumes a touch, so the event goes on to views
        // behind it or to the parent.
        return false;
    }
}
