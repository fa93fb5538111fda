/*
 * Builds a small card in code: a 16dp logo at top-left, a large bold percentage number with a
 * smaller "%" after it on the same baseline, a one-line category label along the bottom, and a
 * 16dp arrow in the bottom-right corner. Construction first resolves a skin context. It then
 * creates and constrains every child and ends with onSkinUpdate, so all children exist before
 * colors and drawables are first applied. Callers fill the card with setPercent, setCategory and
 * setIvLogoVisible. While attached, the view is registered as a skin listener under that same skin
 * context.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.res.ResourcesCompat;

import b60.SkinAware;

import com.bravadex.android.templates.components.DimenUtils;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

public class ReadingDnaCategoryView extends ConstraintLayout implements SkinAware {

    private TextWidget percentSignView;
    private TextWidget categoryView;
    private ImageView logoView;
    private TextWidget percentView;

    private ImageView arrowView;

    /**
     * Skin context resolved once in initViews; children are built with it, drawables are loaded
     * from its resources, and it is the key used both to register and to unregister the skin
     * listener.
     */
    private Context context;

    public ReadingDnaCategoryView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ReadingDnaCategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReadingDnaCategoryView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = SkinHelper.getSkinContext(context);

        logoView = new ImageView(this.context);
        logoView.setId(R.id.iv_category_logo);
        // A constraint target of 0 is ConstraintLayout's parent id, so the logo is anchored to the
        // parent's top-start corner, 7dp in from the start and 10dp down.
        Constraints.LayoutParams lp3 = new Constraints.LayoutParams((int) DimenUtils.dpToPx(this.context, 16.0f), (int) DimenUtils.dpToPx(this.context, 16.0f));
        lp3.startToStart = 0;
        lp3.topToTop = 0;
        lp3.setMargins((int) DimenUtils.dpToPx(this.context, 7.0f), (int) DimenUtils.dpToPx(this.context, 10.0f), 0, 0);
        logoView.setLayoutParams(lp3);
        addView(logoView);

        // The arrow needs no id because no other child is constrained to it; it sits 4dp in from
        // the bottom and end edges.
        arrowView = new ImageView(this.context);
        ConstraintLayout.LayoutParams lp6 = new ConstraintLayout.LayoutParams((int) DimenUtils.dpToPx(this.context, 16.0f), (int) DimenUtils.dpToPx(this.context, 16.0f));
        lp6.bottomToBottom = 0;
        lp6.endToEnd = 0;
        lp6.setMargins(0, 0, (int) DimenUtils.dpToPx(this.context, 4.0f), (int) DimenUtils.dpToPx(this.context, 4.0f));
        arrowView.setLayoutParams(lp6);
        addView(arrowView);

        percentView = new TextWidget(this.context);
        percentView.setId(R.id.tv_category_percent);
        percentView.setAdaptiveTextSize(20f);
        percentView.setTypeface(Typeface.DEFAULT_BOLD);
        Constraints.LayoutParams lp1 = new Constraints.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The number starts right after the logo, so with the logo visible it begins 7 + 16 + 2 =
        // 25dp from the parent start; when the logo is GONE the 12dp goneStartMargin is used
        // instead.
        lp1.startToEnd = logoView.getId();
        lp1.topToTop = 0;
        lp1.setMargins((int) DimenUtils.dpToPx(this.context, 2.0f), (int) DimenUtils.dpToPx(this.context, 6.0f), 0, 0);
        lp1.goneStartMargin = (int) DimenUtils.dpToPx(this.context, 12);
        percentView.setLayoutParams(lp1);
        addView(percentView);

        categoryView = new TextWidget(this.context);
        categoryView.setTypeface(Typeface.DEFAULT_BOLD);
        // Uses the same start rule as the number but is anchored to the bottom with a 6dp bottom
        // margin, so the number and the category stack on the left side.
        Constraints.LayoutParams lp = new Constraints.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.startToEnd = logoView.getId();
        lp.bottomToBottom = 0;
        lp.goneStartMargin = (int) DimenUtils.dpToPx(this.context, 12);
        lp.setMargins((int) DimenUtils.dpToPx(this.context, 2.0f), 0, 0, (int) DimenUtils.dpToPx(this.context, 6.0f));
        categoryView.setMaxLines(1);
        categoryView.setAdaptiveTextSize(11f);
        categoryView.setLayoutParams(lp);
        addView(categoryView);

        percentSignView = new TextWidget(this.context);
        percentSignView.setId(R.id.tv_category_percent_sign);
        percentSignView.setAdaptiveTextSize(10);
        percentSignView.setTypeface(Typeface.DEFAULT_BOLD);
        // Dropping font padding, together with baseline alignment to the number, keeps the smaller
        // size-10 "%" on the number's text baseline.
        percentSignView.setIncludeFontPadding(false);
        percentSignView.setText("%");
        ConstraintLayout.LayoutParams lp2 = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.startToEnd = percentView.getId();
        lp2.baselineToBaseline = percentView.getId();
        percentSignView.setLayoutParams(lp2);
        addView(percentSignView);

        setBackgroundColor(Color.TRANSPARENT);

        // Runs once here so the first colors and drawables are in place before any skin change
        // arrives.
        onSkinUpdate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(context, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(context, this);
    }

    public void setCategory(String category) {
        if (categoryView != null) {
            categoryView.setText(category);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE so the logo gives up its space and the number and category
     * fall back to their 12dp goneStartMargin.
     */
    public void setIvLogoVisible(boolean isVisible) {
        if (logoView != null && isVisible) {
            logoView.setVisibility(VISIBLE);
        } else if (logoView != null && !isVisible) {
            logoView.setVisibility(GONE);
        }
    }

    /**
     * Only the digits are set here; the "%" is a separate fixed view, so 42 shows as "42" followed
     * by the sign.
     */
    public void setPercent(int pecent) {
        if (percentView != null) {
            percentView.setText(String.valueOf(pecent));
        }
    }

    /**
     * Every text is set to opaque white whatever the skin, while the logo and arrow drawables are
     * re-fetched from the skin context's resources on each call.
     */
    @Override
    public void onSkinUpdate() {
        if (percentView != null) {
            percentView.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
        if (percentSignView != null){
            percentSignView.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
        if (categoryView != null) {
            categoryView.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
        if (logoView != null) {
            logoView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_reading_dna_logo, null));
        }
        if (arrowView != null) {
            arrowView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.icon_arrow_reding_dna_category, null));
        }
        if (categoryView != null) {
            categoryView.setTextColor(Color.parseColor("#FFFFFFFF"));
        }
    }
}
