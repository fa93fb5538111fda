/*
 * A FrameLayout that holds a paginated template list and a 32dp title bar; tapping the bar scrolls
 * the list back to the top. initContainer builds the repository and the container, then adds the
 * list first and the bar second, so the bar sits at the top and is drawn over the list. A scroll
 * listener shows the bar only when the list has scrolled past its first two items and a non-empty
 * title has been set through onTitleChanged. The other methods depend on initContainer having run.
 * Attaching and detaching register with EventRegistry and are passed on to the container.
 */
package com.uc.application.novel.category.newqk;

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
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.category.CategoryTitleCallback;
import com.norveza.platform.framework.util.DensityUtils;

import appconfig.ConfigHelper;
import app.template.client.TemplateClient;
import events.EventRegistry;
import com.bravadex.android.templates.data.DefaultTemplateRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import q8.StateHandler;

public class NewQkCategorySubPage extends FrameLayout implements CategoryTitleCallback {
    /**
     * Created by initContainer and null until then. The guarded methods tolerate that, but getData
     * and refreshItem do not.
     */
    private TemplateContainer templateContainer;
    private FrameLayout footerLayout;
    private TextView titleView;

    public NewQkCategorySubPage(Context context) {
        super(context);
    }

    /**
     * Only the text changes here. Whether the bar is visible is decided again on the next scroll
     * event, so a new title does not show the bar until the list moves.
     */
    @Override
    public void onTitleChanged(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        if (templateContainer != null) {
            templateContainer.addOnScrollListener(listener);
        }
    }

    /**
     * Builds the container with pageKey, then adds the page value under "page" to the repository's
     * parameters after the container has been built.
     */
    public void  loadWithPage(String[] url, String page, String pageKey, String tagKey, Map<String, String> params,Map<String, String> utParams){
        initContainer(url,pageKey,tagKey,params,utParams);
        Map<String,String> urlParams = new HashMap<>();
        urlParams.put("page", page);
        templateContainer.getRepository().putParams(urlParams);
    }

    public void initContainer(String[] url,String pageKey, String tagKey,  Map<String, String> params,Map<String, String> utParams) {
        DefaultTemplateRepository request = new DefaultTemplateRepository(url,pageKey, tagKey, params);
        // Pagination is turned on, and the FooterLoadingLayout set below serves as the container's
        // loading footer.
        request.enablePagination();
        request.addUTParams(utParams);
        templateContainer = TemplateClient.create(getContext(), request);
        FooterLoadingLayout loadingLayout = new FooterLoadingLayout(getContext());
        templateContainer.setFooterLayout(loadingLayout);
        templateContainer.build();

        templateContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = templateContainer.getFirstVisiblePosition();
                if (footerLayout != null) {
                    // Worked cases: first visible position 1 gives GONE. Position 2 with the title
                    // "Romance" gives VISIBLE. Position 5 with an empty title gives GONE.
                    footerLayout.setVisibility((firstVisibleItem >= 2 && titleView != null && !TextUtils.isEmpty(titleView.getText())) ? VISIBLE : GONE);
                }
            }
        });
        // The list is added before the bar. FrameLayout draws later children on top, and this
        // layout gives the bar no gravity, so the bar ends up at the top over the list.
        addView(templateContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        footerLayout = new FrameLayout(getContext());
        footerLayout.setVisibility(GONE);
        titleView = new TextView(getContext());
        Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_up_common);
        // setCompoundDrawables uses the drawable's bounds exactly as given, so they are set here
        // to the drawable's intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        // This padding is in pixels, whereas the text size below is given in dip.
        titleView.setCompoundDrawablePadding(8);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);



        // Tapping the bar scrolls the list back to its first item.
        footerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (templateContainer != null) {
                    templateContainer.scrollToTop();
                }
            }
        });


        // The title is centred in the bar at its own size.
        FrameLayout.LayoutParams  params1=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity= Gravity.CENTER;
        footerLayout.addView(titleView, params1);

        if (titleView != null) {
            // Night or day colours are chosen once, when the view is built, and this class does
            // not update them afterwards.
            titleView.setTextColor(ConfigHelper.isNightMode() ? getContext().getResources().getColor(R.color.night_CO1) : getContext().getResources().getColor(R.color.CO1));
        }

        if (footerLayout != null) {
            footerLayout.setBackgroundColor(ConfigHelper.isNightMode() ? getContext().getResources().getColor(R.color.night_CO9) : getContext().getResources().getColor(R.color.CO9));
        }
        // The bar's 32dp height is converted to pixels for the current screen density.
        addView(footerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 32f)));

    }

    public List<TemplateContainerData<?>> getData() {
        return templateContainer.getData();
    }

    /**
     * Tells the adapter that the item at position changed so it is rebound.
     */
    public void refreshItem(int position) {
        templateContainer.getAdapter().notifyItemChanged(position);
        templateContainer.getData();
    }

    /**
     * refresh calls retry on the container, whereas loadData calls load.
     */
    public void refresh() {
        if (templateContainer != null) {
            templateContainer.retry();
        }
    }

    public void loadData() {
        if (templateContainer != null) {
            templateContainer.load();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistration in onDetachedFromWindow, so each attach
        // and detach cycle stays balanced.
        EventRegistry.register(this);
        if (templateContainer != null) {
            templateContainer.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventRegistry.unregister(this);
        if (templateContainer != null) {
            templateContainer.onDetach();
        }
        // The super call comes last, after unregistering and detaching the container.
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing if called before initContainer, so callers must set up the container first.
     */
    public void setStateHandler(StateHandler stateHandler) {
        if (templateContainer != null) {
            templateContainer.setStateHandler(stateHandler);
        }
    }
}
