/*
 * A FrameLayout page that shows a paginated, refreshable template list with a floating title bar
 * over it. loadCategory must run first: it builds the repository and template container, adds the
 * list, then builds and adds the bar. Until it runs, every container-dependent method (scroll
 * listener, pause, resume, state handler, attach hooks) does nothing. The bar's text comes from
 * onTitleChanged, its visibility from the list's scroll position, and its colors from the
 * night-mode flag, which refreshTheme re-reads.
 */
package com.norveza.platform.category.qk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.source.TemplateRepository;
import com.bravadex.android.templates.data.DefaultTemplateRepository;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.category.CategoryTitleCallback;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.Map;

import appconfig.ConfigHelper;
import observer.ObserverRegistry;
import app.template.client.TemplateClient;
import q8.StateHandler;

public class CategorySubPage extends FrameLayout implements CategoryTitleCallback {

    private TemplateContainer templateContainer;

    private FrameLayout topBar;

    private TextView topLabel;

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow.
     */
    public CategorySubPage(Context context) {
        super(context);
    }

    /**
     * Reads the night-mode flag on every call, so it must be run again after a theme switch. Views
     * that have not been created yet are skipped.
     */
    private void applyNightColors() {
        if (topLabel != null) {
            topLabel.setTextColor(ConfigHelper.isNightMode() ? getContext().getResources().getColor(R.color.night_CO1) :
                getContext().getResources().getColor(R.color.CO1));
        }
        if (topBar != null) {
            topBar.setBackgroundColor(ConfigHelper.isNightMode() ? getContext().getResources().getColor(R.color.night_CO9) :
                getContext().getResources().getColor(R.color.CO9));
        }
    }

    @Override
    public void onTitleChanged(String title) {
        // Before loadCategory the label does not exist, so a title arriving that early is dropped
        // rather than stored.
        if (topLabel != null) {
            topLabel.setText(title);
        }
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        if (templateContainer != null) {
            templateContainer.addOnScrollListener(listener);
        }
    }

    public void loadCategory(
            String[] lazyKeys,
            String rt,
            String eventId,
            Map<String, String> params,
            Map<String, String> utParams
    ) {
        TemplateRepository repository = new DefaultTemplateRepository(lazyKeys, rt, eventId, params);
        // Pagination is switched on in the repository, while load-more and refresh are enabled on
        // the container below, with the footer layout serving as the loading view.
        repository.enablePagination();
        repository.addUTParams(utParams);
        templateContainer = TemplateClient.create(getContext(), repository);
        FooterLoadingLayout footer = new FooterLoadingLayout(getContext());
        templateContainer.setFooterLayout(footer);
        templateContainer.enableLoadMore();
        templateContainer.enableRefresh();
        templateContainer.setPreloadCount(5);
        templateContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with first visible position 0 or 1 the bar stays hidden. From position
                // 2 onward it appears, but only if a non-empty title has already been set.
                int firstVisiblePosition = templateContainer.getFirstVisiblePosition();
                // The top bar shows only once the list is scrolled down and there is a title to show
                if (topBar != null) {
                    topBar.setVisibility(
                            (firstVisiblePosition >= 2 && topLabel != null && !TextUtils.isEmpty(topLabel.getText())) ?
                                    View.VISIBLE : View.GONE);
                }
            }
        });
        // The list is added before the bar, so the bar, added last, is drawn over the list in this
        // FrameLayout.
        addView(templateContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        topBar = new FrameLayout(getContext());
        topBar.setVisibility(GONE);
        topLabel = new TextView(getContext());
        Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up_common);
        // setCompoundDrawables draws within the drawable's bounds, so the bounds are set to its
        // intrinsic size first; with the default empty bounds the arrow would not be visible.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        topLabel.setCompoundDrawables(null, null, drawable, null);
        // This padding is in pixels, unlike the text size below, which is given in dp.
        topLabel.setCompoundDrawablePadding(8);
        topLabel.setLines(1);
        topLabel.setEllipsize(TextUtils.TruncateAt.END);
        topLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        // Tapping the bar scrolls the list back to its top.
        topBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (templateContainer != null) {
                    templateContainer.scrollToTop();
                }
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        topBar.addView(topLabel, lp);
        // Colors are applied once here at build time; later theme changes need refreshTheme.
        applyNightColors();
        // The bar spans the full width at a height of 32dp and sits at the top of the page.
        addView(topBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getContext(), 32f)));
    }

    public void refreshTheme() {
        applyNightColors();
    }

    public void onPause() {
        if (templateContainer != null) {
            templateContainer.pause();
        }
    }

    public void onResume() {
        if (templateContainer != null) {
            templateContainer.resume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObserverRegistry.register(this);
        if (templateContainer != null) {
            templateContainer.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before calling super, the reverse of onAttachedToWindow, which registers
        // after super.
        ObserverRegistry.unregister(this);
        if (templateContainer != null) {
            templateContainer.onDetached();
        }
        super.onDetachedFromWindow();
    }

    public void setStateHandler(StateHandler stateHandler) {
        if (templateContainer != null) {
            templateContainer.setStateHandler(stateHandler);
        }
    }
}
