/*
 * Builds a tag-square panel in code as a ConstraintLayout: a centred 60dp title bar, a back button
 * inside it, and a TagSquareNativePage filling the rest of the height below the title. The panel
 * starts hidden, and the back button sets it GONE again. Skin colours are applied once in the
 * constructor, then again through SkinHelper callbacks while the view is attached to a window.
 */
package com.norveza.platform.community.quark.tag.square;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import stateview.StateView;
import template.TemplateDecorateView;

import lifecycle.DataMap;

import b60.SkinAware;

public class TagSquarePage extends ConstraintLayout implements SkinAware {

    private TemplateDecorateView templateDecorateView;
    private TagSquareNativePage nativePage;
    private TextWidget titleView;
    private ImageView backButton;
    public TagSquarePage(Context context, StateView stateView,
                         @NonNull TemplateDecorateView templateDecorateView, @Nullable DataMap dataMap) {
        super(context);
        this.templateDecorateView = templateDecorateView;

        titleView = new TextWidget(getContext());
        // The fixed id is required because the back button and the native page constrain
        // themselves to titleView.getId(). ConstraintLayout cannot resolve constraints to a view
        // without an id.
        titleView.setId(257);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText("标签广场");
        titleView.setGravity(Gravity.CENTER);
        // Full width, 60dp tall, and pinned only to the parent top, so the title sits at the top
        // edge.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 60));
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        addView(titleView, layoutParams);

        backButton = new ImageView(getContext());
        LayoutParams closeLayoutParams = new LayoutParams(DensityUtils.dpToPx(getContext(), 24), DensityUtils.dpToPx(getContext(), 24));
        // Pinning both top and bottom to the title centres the 24dp icon vertically within the
        // 60dp bar. It sits 20dp from the parent's left edge.
        closeLayoutParams.topToTop = titleView.getId();
        closeLayoutParams.bottomToBottom = titleView.getId();
        closeLayoutParams.leftToLeft = LayoutParams.PARENT_ID;
        closeLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 20);
        backButton.setImageResource(R.drawable.icon_actionbar_back);
        backButton.setOnClickListener((v) -> {
            // The panel hides itself only on clicks for which ClickThrottle.isFastClick() returns
            // true.
            if (ClickThrottle.isFastClick()) {
                setVisibility(View.GONE);
            }
        });
        addView(backButton, closeLayoutParams);

        nativePage = new TagSquareNativePage(getContext());
        // The extra params, the decorate view and the state view are all handed to the page before
        // load() is called.
        nativePage.setExtraParams(dataMap);
        nativePage.setTemplateDecorateView(templateDecorateView);
        nativePage.setStateView(stateView);
        nativePage.load();
        // A height of 0 combined with top-to-title-bottom and bottom-to-parent constraints makes
        // the page stretch over exactly the space below the title.
        LayoutParams pageLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        pageLayoutParams.topToBottom = titleView.getId();
        pageLayoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        addView(nativePage, pageLayoutParams);

        // The panel starts GONE. applySkin runs here because the skin listener is only registered
        // in onAttachedToWindow, so the first colours would otherwise be missing until a skin
        // change.
        setVisibility(View.GONE);
        applySkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setUiCallback(UiCallback uiCallback) {

    }

    public interface UiCallback {
    }

    @Override
    public void applySkin() {
        // The null checks matter only if applySkin is called before the fields are assigned. In
        // this constructor it runs after both views exist.
        if (backButton != null) {
            backButton.setColorFilter(
                    SkinHelper.createLightingFilter(getContext().getResources().getColor(R.color.CO1)));
        }
        if (titleView != null) {
            titleView.setTextColor(
                    getContext().getResources().getColor(R.color.CO1));
        }
    }
}
