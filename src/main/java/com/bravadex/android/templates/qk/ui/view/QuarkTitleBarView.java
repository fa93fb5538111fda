/*
 * Builds a 64dp-high title row with a bold title on the left and a 24dp icon on the right, and
 * opens the bound title bar's scheme when the row is tapped. bindTitleBar supplies the title text
 * and the scheme, and setMoreClkParam supplies the parameters reported with each tap. The title
 * colour and the tinted icon come from a skin context resolved at construction and are reapplied
 * through applySkin. The skin listener is registered while the view is attached to a window and
 * removed on detach.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.utils.ClickReporter;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import java.util.Map;

import b60.SkinAware;

/**
 * 模板标题栏
 */
public class QuarkTitleBarView extends ConstraintLayout implements SkinAware {

    private ImageWidget rightIconView;
    private TextWidget titleText;
    private TitleBar titleBar;
    /**
     * Resolved once in initView and used for every skin lookup, so registering and unregistering
     * use the same context.
     */
    private Context skinContext;
    private Map<String, String> moreClickParams;
    private TemplateContainerData templateCallback;

    public QuarkTitleBarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public QuarkTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuarkTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        skinContext = SkinHelper.getSkinContext(context);
        titleText = new TextWidget(getContext());
        titleText.setAdaptiveTextSize(18);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        // Both day and night start as text_black; applySkin then sets the colour from the skin
        // context.
        titleText.setDayNightTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.text_black, null),
                ResourcesCompat.getColor(getContext().getResources(), R.color.text_black, null));

        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Title sits 18dp from the left edge and is centred vertically.
        lpTitle.leftMargin = DensityUtils.dp2px(getContext(), 18);
        lpTitle.topToTop = LayoutParams.PARENT_ID;
        lpTitle.bottomToBottom = LayoutParams.PARENT_ID;
        lpTitle.leftToLeft = LayoutParams.PARENT_ID;
        addView(titleText, lpTitle);
        rightIconView = new ImageWidget(context);
        LayoutParams ivLp = new ConstraintLayout.LayoutParams((int) DimenUtils.dp2px(context, 24), (int) DimenUtils.dp2px(context, 24));
        ivLp.topToTop = LayoutParams.PARENT_ID;
        ivLp.bottomToBottom = LayoutParams.PARENT_ID;
        ivLp.endToEnd = LayoutParams.PARENT_ID;
        // Icon is centred vertically, 9dp from the end edge.
        ivLp.setMargins(0, 0, DensityUtils.dp2px(getContext(), 9), 0);
        addView(rightIconView, ivLp);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is handled only when ClickUtils.isFastClick() returns true.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // Until a title bar with a non-empty scheme is bound, a tap neither navigates nor
                // reports.
                if (titleBar != null && !TextUtils.isEmpty(titleBar.getScheme())) {
                    SchemeNavigator.navigate(titleBar.getScheme());
                    // Reports with null when no parameters were set.
                    if (moreClickParams != null) {
                        ClickReporter.report(templateCallback, moreClickParams);
                    } else {
                        ClickReporter.report(templateCallback, null);
                    }
                }
            }
        });

        // Replaces any layout params given earlier with full width and 64dp height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) DimenUtils.dp2px(getContext(), 64));
        setLayoutParams(layoutParams);
        // First skin pass, run before the view is attached to a window.
        applySkin();
    }

    public void bindTitleBar(TitleBar titleBar, TemplateContainerData templateCallback) {
        // A null title bar is ignored and the previous binding stays.
        if (titleBar == null) {
            return;
        }
        this.titleBar = titleBar;
        this.templateCallback = templateCallback;

        // Concatenating with an empty string turns a null title into the text "null".
        titleText.setText(titleBar.getTitle() + "");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so skin changes are not delivered to a detached view.
        SkinHelper.registerSkinListener(skinContext, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(skinContext, this);
    }

    public void setMoreClkParam(Map<String, String> moreClickParams) {
        this.moreClickParams = moreClickParams;
    }

    public void setRightIconVisible(boolean visible) {
        if (rightIconView != null) {
            // GONE removes the icon from layout as well as hiding it.
            int visible_code = visible ? View.VISIBLE : View.GONE;
            rightIconView.setVisibility(visible_code);
        }
    }

    @Override
    public void applySkin() {
        if (titleText != null) {
            titleText.setTextColor(ResourcesCompat.getColor(skinContext.getResources(), R.color.text_black, null));
        }
        if (rightIconView != null) {
            // The icon is tinted with Icon_Black from the same skin context as the title colour.
            Drawable searchDrawable = ResourcesCompat.getDrawable(skinContext.getResources(), R.drawable.icon_novel_back, null);
            SkinHelper.tintDrawable(searchDrawable, ResourcesCompat.getColor(skinContext.getResources(), R.color.Icon_Black, null));
            rightIconView.setImageDrawable(searchDrawable);
        }
    }
}
