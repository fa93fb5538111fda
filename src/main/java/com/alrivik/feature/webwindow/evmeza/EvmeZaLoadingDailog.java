/*
 * Builds a loading dialog from top to bottom: a title row, then a centred column, then a single
 * button. The column holds a looping Lottie animation, a bold saving label and two description
 * lines. The two-argument constructor delegates with the layout flag set to true. Callers update
 * the texts after construction through the four setters, and each setter ignores the call while
 * its view is missing.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class EvmeZaLoadingDailog extends BaseDialogLayer {
    private TextView savingView;
    private TextView desc1View;
    private TextView desc2View;

    /**
     * Passes true, so both description lines wrap their content and are centred instead of
     * spanning the row.
     */
    public EvmeZaLoadingDailog(Context context, final AbsWindow window) {
        this(context, true, window);
    }


    /**
     * The null checks make the setter do nothing when the view is absent; the views are assigned
     * only inside the three-argument constructor.
     */
    public void setDesc1(String text){
        if (desc1View != null) {
            desc1View.setText(text);
        }
    }

    public void setDesc2(String text){
        if (desc2View != null) {
            desc2View.setText(text);
        }
    }

    public void setSavingText(String text){
        if (savingView != null) {
            savingView.setText(text);
        }
    }

    /**
     * Writes into the base dialog's title view; does nothing when getTitle() returns null.
     */
    public void setTitle(String title) {
        if (getTitle() != null) {
            getTitle().setText(title);
        }
    }


    public EvmeZaLoadingDailog(Context context, boolean isSmallSizeFor4bitPadWhenAppInLand, final AbsWindow window) {
        super(context, window);

        addRow(Gravity.NO_GRAVITY, null);
        setTitle("");

        addRow(Gravity.NO_GRAVITY, null);
        LinearLayout layout = getCurrentRow();
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LottieAnimationView lottieAnimationView = new LottieAnimationViewEx(getContext());
        // The asset is chosen once from the night mode at construction, so a later mode switch
        // does not change the running animation.
        if (ResourceUtil.isNightMode()) {
            lottieAnimationView.setAnimation("lottie/evmeza/loading/night/data.json");
        } else {
            lottieAnimationView.setAnimation("lottie/evmeza/loading/day/data.json");
        }
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();
        // A square of toPx(33) on each side, with a top margin of toPx(37).
        int size = DimenUtil.toPx(33);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.topMargin = DimenUtil.toPx(37);
        addViewToRow(lottieAnimationView, params);


        savingView = new TextView(getContext());
        savingView.setText(ResourceUtil.getString(R.string.evmeza_saving));
        savingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(14));
        savingView.getPaint().setFakeBoldText(true);
        addThemedView(savingView, "default_maintext_gray");
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams.topMargin = DimenUtil.toPx(10);
        layout.addView(savingView, viewParams);


        desc1View = new TextView(getContext());
        desc1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(12));
        desc1View.setPadding(DimenUtil.toPx(30),0,DimenUtil.toPx(30),0);
        addThemedView(desc1View, "default_commentstext_gray");
        LinearLayout.LayoutParams param_match_parent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With the flag, wrap_content plus the row's CENTER_HORIZONTAL gravity centres the text;
        // without it, the text spans the row width.
        LinearLayout.LayoutParams descParam = isSmallSizeFor4bitPadWhenAppInLand ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) : param_match_parent;
        descParam.topMargin = DimenUtil.toPx(16);
        layout.addView(desc1View, descParam);


        desc2View = new TextView(getContext());
        desc2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(12));
        desc2View.setPadding(DimenUtil.toPx(30),0,DimenUtil.toPx(30),DimenUtil.toPx(7));
        addThemedView(desc2View, "default_commentstext_gray");
        // A separate params object is needed because the two lines get different top margins, 16
        // and 4; one shared instance would give both the last value set.
        LinearLayout.LayoutParams param_match_parent2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams descParam2 = isSmallSizeFor4bitPadWhenAppInLand ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) : param_match_parent2;
        descParam2.topMargin = DimenUtil.toPx(4);
        layout.addView(desc2View, descParam2);


        addSingleButton(ResourceUtil.getString(R.string.dialog_no_text));
    }


}
