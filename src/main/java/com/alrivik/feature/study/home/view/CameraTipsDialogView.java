/*
 * Shows a tip dialog: a white card centered between the top and bottom bars, holding a title, a
 * description, a looping Lottie animation and sample, take and close buttons, plus a strip at the
 * bottom that dismisses on tap. Callers set a listener, size the dialog with updateLayout, then
 * call show with a model. show fills the text and buttons, reads the animation JSON from the
 * model's directory and plays it. Each button and the strip route through dismiss, which stops the
 * animation, hides the view and reports to the listener.
 */
package com.alrivik.feature.study.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import app.files.FileUtils2;
import lottieutil.LottieHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import util.DimenUtil;

public class CameraTipsDialogView extends AbsTipsDialogView {

    /**
     * Gets a new animation view on each show, and dismiss empties it, so one dialog round holds
     * one animation view.
     */
    private FrameLayout lottieContainer;
    private TextView titleView;
    private TextView descView;
    private TextView sampleButton;
    private View takeButton;
    private ImageView closeButton;
    private View cardView;

    /**
     * Replaced on every show; dismiss only ever stops the most recent helper's view.
     */
    private LottieHelper lottieHelper;
    private TipsDialogListener actionEventListener;
    private View blockView;
    private FrameLayout contentContainer;

    private String lottieDataPath;
    private String lottieImagesPath;
    /**
     * Model from the latest show, passed back in every listener callback; it is null if dismiss
     * runs before any show.
     */
    private CameraTipsDialogModel dialogModel;

    public CameraTipsDialogView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CameraTipsDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Anchored to the bottom with height 0 until updateLayout sets it, so it catches no taps
        // before layout values arrive.
        blockView = new BlockView(getContext()) {
            @Override
            void onBlockClick() {
                CameraTipsDialogView.this.dismiss();
            }
        };
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM);
        addView(blockView, params);

        contentContainer = new FrameLayout(getContext());
        addView(contentContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Inflated without a parent, so the findViewById calls below on this view only find the
        // card's children once the card has been added to contentContainer.
        cardView = LayoutInflater.from(getContext()).inflate(R.layout.camera_tips_dialog, null, false);
        cardView.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.setMarginStart(DimenUtil.dpToPx(24));
        cardParams.setMarginEnd(DimenUtil.dpToPx(24));
        contentContainer.addView(cardView, cardParams);

        titleView = (TextView) findViewById(R.id.tv_tips_title);
        descView = (TextView) findViewById(R.id.tv_tips_desc);
        lottieContainer = (FrameLayout) findViewById(R.id.iv_tips);
        sampleButton = (TextView) findViewById(R.id.tv_sample);
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(DimenUtil.dpToPx(12), Color.parseColor("#535EFF"));

        sampleButton.setBackground(roundRectDrawable);
        // Each button dismisses first, so the listener receives onDismiss before the click
        // callback, and both get the same model.
        sampleButton.setOnClickListener(v -> {
            dismiss();
            if (actionEventListener != null) {
                actionEventListener.onSampleClick(dialogModel);
            }
        });
        closeButton = (ImageView) findViewById(R.id.iv_tips_close);
        // Default icon; setBtn may swap it for the white variant on each show.
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (actionEventListener != null) {
                actionEventListener.onCloseClick(dialogModel);
            }
        });
        takeButton = findViewById(R.id.tv_take);
        takeButton.setOnClickListener(v -> {
            dismiss();
            if (actionEventListener != null) {
                actionEventListener.onTakeClick(dialogModel);
            }
        });
        RoundRectDrawable roundRectDrawable2 = new RoundRectDrawable(DimenUtil.dpToPx(12), Color.parseColor("#535EFF"));
        takeButton.setBackground(roundRectDrawable2);

        // Together with clipping, this rounds the card's corners to 20dp and clips its children to
        // them.
        cardView.setOutlineProvider(new RoundCornerOutline());
        cardView.setClipToOutline(true);

    }

    @Override
    public void show(CameraTipsDialogModel dialogModel) {
        // The model must be non-null, since its getters are called without a check.
        this.dialogModel = dialogModel;
        setTitle(dialogModel.getTitle());
        setDesc(dialogModel.getDesc());
        setBtn(dialogModel);
        String lottieDir = dialogModel.getLottieDir();
        // show lottie

        lottieHelper = new LottieHelper(getContext());
        LottieAnimationView lottieView = lottieHelper.getAnimationView();
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieContainer.addView(lottieView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The file read runs in a later main-thread message, after show returns. A read error or
        // an empty file leaves json empty, so nothing plays and this path never makes the view
        // visible.
        ThreadManager.getMainHandler().post(() -> {
            lottieDataPath = lottieDir + File.separator + "data.json";
            lottieImagesPath = lottieDir + File.separator + "images";
            String json = null;
            try {
                json = FileUtils2.readText(new File(lottieDataPath));
            } catch (IOException ignored) {
            }

            if (!TextUtils.isEmpty(json)) {
                String lottieJson = json;
                post(() -> {
                    // If dismiss ran in between, the container was cleared and the view has no
                    // parent, so the stale callback stops here.
                    if (lottieView.getParent() != lottieContainer) {
                        return;
                    }
                    lottieHelper.setAnimationJson(lottieJson, lottieDataPath);
                    lottieHelper.getAnimationView().setImageFolderPath(lottieImagesPath);
                    lottieHelper.getAnimationView().requestPlay();
                    // The dialog becomes visible only here, after the animation data has loaded.
                    setVisibility(VISIBLE);
                });
            }
        });

        // onShow fires right away, before the animation has loaded or the view is visible.
        if (actionEventListener != null) {
            actionEventListener.onShow(dialogModel);
        }
    }

    @Override
    public TipsDialogListener getActionEventListener() {
        return actionEventListener;
    }

    @Override
    public void updateLayout(Map<Object, Integer> layoutMap) {
        super.updateLayout(layoutMap);
        // Both keys must be in the map; a missing key unboxes null and throws.
        int barMarginTop = layoutMap.get("TOP_BAR_MARGIN");
        int barMarginBottom = layoutMap.get("BOTTOM_BAR_MARGIN");
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) contentContainer.getLayoutParams();
        params.topMargin = barMarginTop;
        params.bottomMargin = DimenUtil.dpToPx(10) + barMarginBottom;
        // Strip height is the bottom bar margin less 54dp. For example, at 3 px per dp a 200px
        // margin gives 200 − 162 = 38px.
        blockView.getLayoutParams().height = barMarginBottom - DimenUtil.dpToPx(54);
    }

    @Override
    public void setActionEventListener(TipsDialogListener listener) {
        this.actionEventListener = listener;
    }

    public void setBtn(CameraTipsDialogModel dialogModel) {
        // The sample button shows only when a sample URL exists, and its label comes from btnTxt.
        if (TextUtils.isEmpty(dialogModel.getSampleUrl())) {
            sampleButton.setVisibility(GONE);
        } else {
            sampleButton.setVisibility(VISIBLE);
            sampleButton.setText(dialogModel.getBtnTxt());
        }
        // Only the exact string "true" picks the white icon; any other value, null included,
        // restores the default.
        if ("true".equals(dialogModel.getCloseBtn())) {
            closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close_white.png"));
        } else {
            closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        }
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void dismiss() {
        // lottieHelper is null before the first show. The container is still cleared and the
        // listener still told in that case.
        if (lottieHelper != null) {
            lottieHelper.getAnimationView().cancelAnimation();
            lottieHelper.getAnimationView().removeAllAnimatorListeners();
        }
        lottieContainer.removeAllViews();
        setVisibility(GONE);
        if (actionEventListener != null) {
            actionEventListener.onDismiss(dialogModel);
        }
    }

}
