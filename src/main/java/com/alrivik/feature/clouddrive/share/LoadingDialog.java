/*
 * Shows a loading dialog that the user cannot cancel: a transparent, centered dialog whose single
 * row holds a white rounded card with a looping Lottie animation above a bold caption. The
 * constructor builds the views first and only then starts loading the animation asset, so
 * lottieView already exists when the listeners fire. On success compositionListener installs the
 * composition, sets compositionLoaded and asks the view to play. On failure the task calls
 * errorListener instead. setMessage can swap the caption at any time after construction.
 */
package com.alrivik.feature.clouddrive.share;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import dimen.DimenUtils;

public class LoadingDialog extends BaseProDialog {
    private LottieTask<LottieComposition> lottieTask;
    private LottieListener<LottieComposition> compositionListener;
    private LottieListener<Throwable> errorListener;
    private LottieAnimationViewEx lottieView;
    private TextView loadingText;
    private boolean compositionLoaded = false;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        // Sets the composition before requesting play, so the view has frames to run;
        // compositionLoaded records that playback was already requested.
        compositionListener = new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                lottieView.setComposition(composition);
                compositionLoaded = true;
                lottieView.requestPlay();
            }
        };
        errorListener = new CaptureCallback();
        // A transparent dialog background leaves the rounded card as the only visible surface.
        setDialogBgColor(ResourceUtil.getColorById(R.color.transparent));
        // The row spans the full width and stacks its children vertically; clearing its background
        // keeps the card's rounded shape as the only fill.
        addNewRow(Gravity.CENTER, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout currentRow = getCurrentRow();
        currentRow.setOrientation(LinearLayout.VERTICAL);
        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
        currentRow.setBackground(null);
        LinearLayout lable = new LinearLayout(getContext());
        lable.setOrientation(LinearLayout.VERTICAL);
        lable.setGravity(Gravity.CENTER);
        int radius = DimenUtils.dpToPx(24);
        // The same 24dp radius on all four corners gives an evenly rounded card.
        Drawable bgRound = ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_panel_white"));
        lable.setBackground(bgRound);
        lottieView = new LottieAnimationViewEx(getContext());
        // RESTART with INFINITE repeats the animation from its first frame for as long as the
        // dialog is shown.
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
        lable.addView(lottieView, new LinearLayout.LayoutParams(DimenUtils.dpToPx(34f), DimenUtils.dpToPx(24.0f)));
        loadingText = new TextView(getContext());
        loadingText.setText("加载中...");
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loadingText.setTypeface(Typeface.DEFAULT_BOLD);
        loadingText.setTextColor(ResourceUtil.getColor("text_black"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DimenUtils.dpToPx(24f);
        lable.addView(loadingText, layoutParams);
        // The card has a fixed 154x148dp size, and the 34x24dp animation, the 24dp gap and the
        // 14sp caption are laid out inside it.
        currentRow.addView(lable, new LinearLayout.LayoutParams(DimenUtils.dpToPx(154), DimenUtils.dpToPx(148)));
        // lottieTask starts null, so each constructor call requests the asset from
        // LottieCompositionFactory and attaches both listeners.
        if (lottieTask == null) {
            lottieTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/loading/data.json");
            lottieTask.addListener(compositionListener);
            lottieTask.addFailureListener(errorListener);
        }
        // Lottie calls a listener at once when it is added to a task that already holds its
        // result, so the composition may already be set here; in that case play is requested
        // again.
        if(compositionLoaded) {
            lottieView.requestPlay();
        }
        // Neither the back key nor a touch outside closes the dialog, so the calling code must
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** Replaces the caption under the animation. */
    public void setMessage(String message) {
        loadingText.setText(message);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
