package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.wellevex2.PanelOpenParams;
import com.talvovex.wellevex2.PanelStatReporter;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.talvovex.wellevex2.tab.common.template.reco.RecoTemplateResult;

import app.canvas.ViewUtilsKt;
import app.lookup.ActionHandler;
import util.DimenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The row of recommended template pictures above the text templates of the panel: one image card
 * per template of the recognition result, each reported once as exposed until the exposure state
 * is reset, the same way {@link WelleVex2TemplateTextLayout} reports its text items.
 */
public class WelleVex2TemplateImageLayout extends FrameLayout {

    private final ActionHandler pageContext;
    private final String sourceTag;
    private final RecyclerView recyclerView;
    private final WelleVex2TemplateImageAdapter adapter;
    /** Keys are the hashCode of each reported template; cleared by resetExposure(false). */
    private final Map<Object, Boolean> exposedItems = new HashMap<>();
    private RecoTemplateResult recoResult;

    public WelleVex2TemplateImageLayout(@NonNull Context context, ActionHandler pageContext, String sourceTag) {
        super(context);
        this.pageContext = pageContext;
        this.sourceTag = sourceTag;

        final int edge = DimenUtil.dpToPx(16.0F);
        final int spacing = DimenUtil.dpToPx(8.0F);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setHorizontalFadingEdgeEnabled(true);
        recyclerView.setFadingEdgeLength(DimenUtil.dpToPx(10.0F));
        recyclerView.setPadding(0, 0, 0, DimenUtil.dpToPx(8.0F));
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.left = position == 0 ? edge : spacing / 2;
                outRect.right = position == adapter.getItemCount() - 1 ? edge : spacing / 2;
            }
        });
        adapter = new WelleVex2TemplateImageAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleExposeCheck(100);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, getDefaultHeight()));
        setVisibility(View.GONE);
    }

    public void setData(RecoTemplateResult recoResult) {
        // A null result clears the row; passing the same instance again does nothing.
        if (recoResult == null || this.recoResult != recoResult) {
            this.recoResult = recoResult;
            List<WelleVex2TemplateData> list = recoResult != null ? recoResult.getTemplates() : null;
            adapter.submitList(list);
            // The row is hidden while it has no items.
            ViewUtilsKt.animate(this, hasData(), isShown(), 0L, null);
            scheduleExposeCheck(500);
        }
    }

    public boolean hasData() {
        return adapter.getItemCount() > 0;
    }

    public void setItemClickListener(final ItemClickListener listener) {
        adapter.setItemClickListener((position, item) -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Applies the current theme to the cards, which draw their frame from it. */
    public void updateTheme() {
        adapter.notifyDataSetChanged();
    }

    public void scrollOrScheduleExpose(boolean expose) {
        if (expose) {
            scheduleExposeCheck(100);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * With true this only schedules a report. With false it forgets every reported item, so each
     * is reported again on a later check, and it returns to the first position.
     */
    public void resetExposure(boolean willExpose) {
        if (willExpose) {
            scheduleExposeCheck(100);
        } else {
            exposedItems.clear();
            recyclerView.scrollToPosition(0);
        }
    }

    /** The height of a picture card plus the list's bottom padding. */
    public int getDefaultHeight() {
        return DimenUtil.dpToPx(96.0F) + getPaddingTop() + getPaddingBottom()
                + recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setAlpha(float alpha) {
        // The end of a fade-in (any other alpha to exactly 1) schedules an exposure check.
        if (getAlpha() != 1.0F && alpha == 1.0F) {
            scheduleExposeCheck(500);
        }
        super.setAlpha(alpha);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Ignore touches while hidden or fully transparent, so they reach the views underneath.
        if (getAlpha() == 0.0F || getVisibility() != VISIBLE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The delay is in milliseconds. The parent, this layout and the voice input must all be
     * showing when the check is scheduled.
     */
    void scheduleExposeCheck(long delay) {
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
        if (parent != null && parent.getAlpha() != 0.0F && parent.getVisibility() == View.VISIBLE
                && getAlpha() != 0.0F && getVisibility() == View.VISIBLE
                && WelleVexHelper.isVoiceInputShown(pageContext)) {
            postDelayed(() -> reportExposure(this), delay);
        }
    }

    static void reportExposure(WelleVex2TemplateImageLayout layout) {
        WelleVexHelper.INSTANCE.reportVisibleItems(layout.recyclerView, (position) -> {
            WelleVex2TemplateData item = layout.adapter.getItem(position);
            Boolean reported = true;
            if (item != null && !reported.equals(layout.exposedItems.get(item.hashCode()))) {
                PanelOpenParams subPanel = WelleVexHelper.getSubPanel(layout.pageContext);
                PanelStatReporter.reportTemplateCard(layout.sourceTag, subPanel, item, false, position);
                layout.exposedItems.put(item.hashCode(), reported);
            }
        });
    }
}
