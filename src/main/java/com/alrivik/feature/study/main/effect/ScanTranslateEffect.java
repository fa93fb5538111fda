/*
 * Paper scanning with translation: it reuses the paper-scanning overlay and adds the same top
 * language switch and hidden language picker that the translation effect builds. adjustTopMargin
 * centres the switch in the top bar, and applyBarMargins sets gridTop to the status bar plus the
 * bar margin and places the picker just below it, lower by one dd32 height when stickers are
 * enabled.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.translation.lang.CameraTransSwitchLayout;
import com.alrivik.feature.study.main.translation.lang.LangContainerView;
import com.alrivik.feature.study.main.translation.lang.LangModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import util.DimenUtil;

import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.ChatContext2;

public class ScanTranslateEffect extends PaperScanningEffect {
    private CameraTransSwitchLayout transSwitchLayout;
    private LangContainerView langContainer;
    private ChatContext2 services;

    public ScanTranslateEffect(
            Context context,
            LangModel langModel,
            String from,
            @NonNull TabToastVModel toastVModel,
            ChatContext2 services) {
        // The from string is passed on as the paper effect's title.
        super(context, from, toastVModel, services);
        this.services = services;
        transSwitchLayout = new CameraTransSwitchLayout(context, langModel);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginStart(DimenUtil.dpToPx(14));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(transSwitchLayout, layoutParams);
        langContainer = new LangContainerView(context, langModel);
        langContainer.setVisibility(GONE);
        addView(langContainer);

    }

    @Override
    public void adjustTopMargin(Map<Object, Integer> data) {
        Integer topMargin = data.get("TOP_BAR_MARGIN");
        View view = transSwitchLayout;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        // With a 48px bar and a 32px switch, the margin is the status bar height plus 8px; an
        // unmeasured switch counts as height 0.
        layoutParams.topMargin = BarHeightUtils.getStatusBarHeight() + ((topMargin - view.getMeasuredHeight())) / 2;
        view.setLayoutParams(layoutParams);
    }


    @Override
    public void applyBarMargins(Map<Object, Integer> margins) {
        super.applyBarMargins(margins);
        int topOffset = BarHeightUtils.getStatusBarHeight() + margins.get("TOP_BAR_MARGIN");
        // The inherited gridTop and the picker share this one offset.
        gridTop = topOffset;
        // update lang container top
        boolean stickEnable = services.getViewModel(CameraMainViewModel.class).getStickerEnabled().getValue();
        int tipsHeight = (int) ResourceUtil.getDimension(R.dimen.dd32);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) langContainer.getLayoutParams();
        // Unlike NewTranslationEffect there is no sticker observer here, so the picker moves only
        // when bar margins are applied again.
        params.topMargin = topOffset + (stickEnable ? tipsHeight : 0);
        langContainer.setLayoutParams(params);
    }

}
