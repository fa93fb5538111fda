/*
 * Shows a one-row strip of template suggestions: an edit entry on the left that only the
 * "ai_image" source shows, a horizontal RecyclerView of recommended templates beside it, and two
 * right-aligned Lottie overlays for upload and analyze states. setData swaps in a new
 * RecoTemplateResult, refreshes the adapter and schedules an exposure check; setAlpha,
 * scrollOrScheduleExpose and resetExposure schedule checks too. A check runs only while this
 * layout and its parent are visible and not fully transparent and the voice input is shown.
 * reportExposure then sends one stat per visible template and one for the edit entry, recording
 * each in exposedItems so repeats are skipped until resetExposure(false) clears it.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.talvovex.wellevex2.WelleVex2Styles;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.talvovex.wellevex2.tab.common.template.reco.RecoTemplateResult;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.ExLottieView;

import app.canvas.ViewUtilsKt;
import app.lookup.ActionHandler;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelleVex2TemplateTextLayout extends RelativeLayout {

    private final ActionHandler pageContext;
    private final String sourceTag;
    private final WelleVex2TemplateGoEditView goEditView;
    private final RecyclerView recyclerView;
    private final ExLottieView uploadLottie;
    private final ExLottieView analyzeLottie;
    private final TemplateAdapter adapter;
    /**
     * Exposure record keyed by the boxed hashCode of each template item and of goEditView, so two
     * items with equal hash codes share one entry; cleared only by resetExposure(false).
     */
    private final Map<Object, Boolean> exposedItems = new HashMap();
    /**
     * The last applied result, compared by reference in setData to skip reapplying the same
     * instance.
     */
    private RecoTemplateResult recoResult;

    public WelleVex2TemplateTextLayout(@NonNull Context context, ActionHandler pageContext, String sourceTag) {
        super(context);
        this.pageContext = pageContext;
        this.sourceTag = sourceTag;

        int iconSize = WelleVex2Styles.getIconSize();
        int edge = DimenUtil.dpToPx(16.0F);
        int rvPadding = DimenUtil.dpToPx(4.0F);

        goEditView = new WelleVex2TemplateGoEditView(this.getContext(), pageContext);
        goEditView.setId(View.generateViewId());
        // The edit entry exists for every source but is laid out only for "ai_image"; elsewhere it
        // stays GONE.
        goEditView.setVisibility("ai_image".equals(sourceTag) ? View.VISIBLE : View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, iconSize);
        params.leftMargin = edge;
        this.addView(goEditView, params);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setHorizontalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(DimenUtil.dpToPx(10.0F));
        recyclerView.setPadding(0, 0, 0, DimenUtil.dpToPx(8.0F));
        // The height adds the 8dp bottom padding so the item area itself stays exactly iconSize
        // tall.
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, iconSize + recyclerView.getPaddingBottom());
        params1.addRule(RelativeLayout.RIGHT_OF, goEditView.getId());
        this.addView(recyclerView, params1);

        // 优化RecyclerView
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new TextItemSpacingDecoration(this, rvPadding, edge));
        adapter = new TemplateAdapter(this.getContext(), pageContext, sourceTag);
        recyclerView.setAdapter(adapter);

        uploadLottie = new ExLottieView(getContext());
        uploadLottie.setVisibility(View.GONE);
        // Both Lottie overlays use the same 140dp by iconSize slot at the right edge, so they
        // overlap and only their visibility decides which one is seen.
        LayoutParams params2 = new LayoutParams(DimenUtil.dpToPx(140.0F), iconSize);
        params2.rightMargin = DimenUtil.dpToPx(12.0F);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(uploadLottie, params2);

        analyzeLottie = new ExLottieView(getContext());
        analyzeLottie.setVisibility(View.GONE);
        LayoutParams params3 = new LayoutParams(DimenUtil.dpToPx(140.0F), iconSize);
        params3.rightMargin = DimenUtil.dpToPx(12.0F);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.addView(analyzeLottie, params3);

        goEditView.setOnClickListener(new GoEditClickListener(this));
        recyclerView.addOnScrollListener(new LayoutScrollListener(this));
    }

    /**
     * Package-level accessors that expose private views to same-package code.
     */
    static WelleVex2TemplateGoEditView goEditViewOf(WelleVex2TemplateTextLayout layout) {
        return layout.goEditView;
    }

    static TemplateAdapter adapterOf(WelleVex2TemplateTextLayout layout) {
        return layout.adapter;
    }

    private void loadLottie(ExLottieView lottie, String name) {
        lottie.setImageAssetsFolder("as_ai_gen_lottie/images");
        // Loading is asynchronous; looping playback starts only once the composition arrives in
        // onResult.
        lottie.loadAnimation("as_ai_gen_lottie/" + name, new LottieListener<LottieComposition>() {
            @Override
            public void onResult(@Nullable LottieComposition composition) {
                lottie.setComposition(composition);
                lottie.setAutoplay(true);
                lottie.loop(true);
                lottie.playAnimation();
            }
        });
    }

    private void setList(List<? extends WelleVex2TemplateData> list) {
        // Copies into a fresh list so the adapter never holds the caller's list; null becomes an
        // empty list.
        List<WelleVex2TemplateData> active = list != null ? new ArrayList<>(list) : new ArrayList<>();
        adapter.setTemplates(active);
        adapter.notifyDataSetChanged();
    }

    public void setData(RecoTemplateResult recoResult) {
        // A null result is always applied, clearing the list, while passing the already stored
        // instance again does nothing.
        if (recoResult == null || this.recoResult != recoResult) {
            this.recoResult = recoResult;
            setList(recoResult != null ? recoResult.getRecommendList() : null);
            // The recycler's animation is told whether any items exist and whether the layout is
            // currently shown.
            ViewUtilsKt.animate(recyclerView, getItemCount() > 0, isShown(), 0L, null);
            // New data gets a 500ms delay before its exposure check.
            scheduleExposeCheck(500);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        adapter.setItemClickListener(listener);
    }

    @Override
    public void setAlpha(float alpha) {
        // Runs before super.setAlpha, so getAlpha still returns the old value and only a change
        // from any other alpha to exactly 1.0 triggers a check.
        if (getAlpha() != 1.0F && alpha == 1.0F) {
            scheduleExposeCheck(500);
        } else {
            getAlpha();
        }
        super.setAlpha(alpha);
    }

    /**
     * With false this only scrolls back to the start, keeping the exposure record, unlike
     * resetExposure.
     */
    public void scrollOrScheduleExpose(boolean expose) {
        if (expose) {
            scheduleExposeCheck(100);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    public void resetExposure(boolean willExpose) {
        if (willExpose) {
            scheduleExposeCheck(100);
        } else {
            // Clearing the record lets every template and the edit entry be reported again on the
            // next check.
            exposedItems.clear();
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * True if any child view is VISIBLE or the adapter holds at least one template.
     */
    public boolean hasVisibleContent() {
        return goEditView.getVisibility() == View.VISIBLE ||
                uploadLottie.getVisibility() == View.VISIBLE ||
                analyzeLottie.getVisibility() == View.VISIBLE ||
                getItemCount() > 0;
    }

    public void loadLottieAnimations() {
        goEditView.refreshIcon();
        // Night mode picks the "light" asset and day mode the "dark" one, for both overlays.
        loadLottie(uploadLottie, ResourceUtil.isNightMode() ? "upload_light.json" : "upload_dark.json");
        loadLottie(analyzeLottie, ResourceUtil.isNightMode() ? "analyze_light.json" : "analyze_dark.json");
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    public WelleVex2TemplateGoEditView getGoEditView() {
        return goEditView;
    }

    /**
     * Sums the icon size with this layout's and the recycler's vertical padding; with no padding
     * on this layout the result is iconSize plus the recycler's 8dp bottom padding, matching the
     * recycler's own layout height.
     */
    public int getDefaultHeight() {
        View rv = recyclerView;
        return WelleVex2Styles.getIconSize() + getPaddingTop() + getPaddingBottom()
                + rv.getPaddingTop() + rv.getPaddingBottom();
    }

    public ExLottieView getUploadLottie() {
        return uploadLottie;
    }

    public ExLottieView getAnalyzeLottie() {
        return analyzeLottie;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Ignore touches while hidden or fully transparent
        if (getAlpha() == 0.0F || getVisibility() != VISIBLE) {
            // Returning false lets the gesture go to other views instead of this strip's children.
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Posts a delayed report only if every visibility condition holds at call time; repeated calls
     * post repeated runnables, but the exposure record keeps each item to one report.
     */
    void scheduleExposeCheck(long delay) {
        ViewGroup parent = this.getParent() instanceof ViewGroup ? (ViewGroup) this.getParent() : null;
        // A missing parent, or one that is transparent or not VISIBLE, ends the check without
        // posting anything.
        if (parent != null && parent.getAlpha() != 0.0F && parent.getVisibility() == View.VISIBLE) {
            boolean hasValidContent = this.getAlpha() != 0.0F && this.getVisibility() == View.VISIBLE;
            // Exposure also requires the voice input to be shown for this page's handler.
            boolean hasValidHost = hasValidContent && WelleVexHelper.isVoiceInputShown(this.pageContext);
            if (hasValidContent && hasValidHost) {
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WelleVex2TemplateTextLayout.reportExposure(WelleVex2TemplateTextLayout.this);
                    }
                }, delay);
            }
        }
    }

    // Reports each visible template and the edit entry once until the exposure state is reset
    static void reportExposure(WelleVex2TemplateTextLayout layout) {
        // The callback receives adapter positions of visible items, and each item is resolved
        // through the adapter.
        WelleVexHelper.instance.reportVisibleItems(layout.recyclerView, (position) -> {
            WelleVex2TemplateData item = layout.adapter.getItem(position);
            Boolean reported = true;
            // Positions without an item are skipped and leave the record unchanged.
            if (item != null) {
                Map<Object, Boolean> items = layout.exposedItems;
                // A missing entry yields null, which never equals true, so an item's first
                // appearance is always reported.
                if (!reported.equals(items.get(item.hashCode()))) {
                    PanelOpenParams subPanel = WelleVexHelper.getSubPanel(layout.pageContext);
                    String sourceTag = layout.sourceTag;
                    int index = position;
                    // The adapter position is passed as the card's index.
                    PanelStatReporter.reportTemplateCard(sourceTag, subPanel, item, false, index);
                    // Marking after reporting keeps later checks from sending this card again.
                    items.put(item.hashCode(), reported);
                }
            }
        });

        Boolean reported = true;
        Map<Object, Boolean> items = layout.exposedItems;
        // The edit entry is reported on the first call after a reset while it is visible.
        if (layout.goEditView.getVisibility() == View.VISIBLE
                && !reported.equals(items.get(layout.goEditView.hashCode()))) {
            PanelStatReporter.reportEditAction(WelleVexHelper.getSubPanel(layout.pageContext), false, layout.sourceTag);
            items.put(layout.goEditView.hashCode(), reported);
        }
    }
}
