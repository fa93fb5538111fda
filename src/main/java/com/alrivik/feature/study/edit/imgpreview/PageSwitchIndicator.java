/*
 * Draws a page bar with a left arrow, a right arrow and centred "current/total" text for the pages
 * held by the view model. Tapping an arrow sends the previous-page or next-page event only while
 * that arrow is enabled. The view model's current index keeps the text and arrows up to date from
 * construction on. A bound page source can override this through its hint state: FALSE keeps the
 * number but disables both arrows. updateIndicator holds the enabled flags and reloads an arrow
 * image only when its flag changes.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;
import java.util.Locale;

import util.DimenUtil;

public class PageSwitchIndicator extends FrameLayout {

    /**
     * Source of the page lists, the current index and the previous and next page events.
     */
    private CyleRioViewModel viewModel;

    /**
     * Starts true to match the enabled images set in the constructor; updateIndicator compares
     * against it.
     */
    private boolean leftEnabled = true;

    private boolean rightEnabled = true;

    private final CyleRioContext editContext;

    /**
     * Kept so that a rebind can remove pageObserver from the previous source.
     */
    private PaperImagePreviewViewModel<PaperResultPage> pageData;

    private final ImageView leftArrow;

    private final ImageView rightArrow;

    private final TextView pageText;

    public PageSwitchIndicator(Context context, CyleRioContext editContext, CyleRioViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        this.editContext = editContext;
        FrameLayout leftLayout = new FrameLayout(context);
        {
            leftArrow = new ImageView(context);
            leftArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left.png"));
            LayoutParams leftParams = new LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
            leftParams.gravity = Gravity.CENTER_VERTICAL;
            leftLayout.addView(leftArrow, leftParams);
        }
        {
            // The tap area is 46dp wide around a 24dp arrow, so the whole strip responds; while
            // disabled, taps are consumed without sending an event.
            LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(46.0f), LayoutParams.WRAP_CONTENT);
            addView(leftLayout, layoutParams);
            leftLayout.setOnClickListener(v -> {
                if (leftEnabled) {
                    this.viewModel.getPrevPageEvent().send(null);
                }
            });
        }

        {
            FrameLayout rightLayout = new FrameLayout(context);
            rightArrow = new ImageView(context);
            rightArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right.png"));
            LayoutParams rightParams = new LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
            rightParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            rightLayout.addView(rightArrow, rightParams);
            rightLayout.setOnClickListener(v -> {
                if (rightEnabled) {
                    this.viewModel.getNextPageEvent().send(null);
                }
            });
            // Mirrors the left side: a 46dp strip pinned to the right edge, with its arrow aligned
            // right inside it.
            LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(46.0f), LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(rightLayout, layoutParams);
        }

        pageText = new TextView(context);
        pageText.setTextSize(14.0f);
        pageText.setTextColor(0xCC000000);
        pageText.setTypeface(Typeface.DEFAULT_BOLD);
        pageText.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(pageText, layoutParams);

        // Observing at construction makes the text follow the current index for the owner's
        // lifetime, even if no page source is bound.
        viewModel.getCurrentIndex().observe(editContext.getLifecycleOwner(), this::updatePageInfo);
    }

    /**
     * Reads the current index at delivery time, so it reflects whatever page is selected when the
     * hint state changes.
     */
    private final Observer<Boolean> pageObserver = b -> {
        CyleRioViewModel viewModel = this.viewModel;
        Integer currentPageIndex = viewModel.getCurrentIndex().getValue();
        if (b == Boolean.FALSE) {
            if (viewModel.getPaperPages() != null && currentPageIndex != null) {
                int totalPage = viewModel.getPaperPages().size();
                // With index 2 and 5 pages this shows "3/5" with both arrows disabled; the
                // displayed number never exceeds the total.
                updateIndicator(Math.min(currentPageIndex + 1, totalPage), totalPage, false, false);
            }
        } else {
            updatePageInfo(currentPageIndex);
        }
    };

    /**
     * Does nothing if either the page list or the index is null. The left arrow is enabled away
     * from index 0, and the right arrow is bounded by the displayed page list. With index 4, 5
     * paper pages and 5 displayed pages, it shows "5/5" with left enabled and right disabled,
     * because 5 < 5 is false.
     */
    private void updatePageInfo(Integer currentPageIndex) {
        CyleRioViewModel viewModel = this.viewModel;
        if (viewModel.getPaperPages() != null && currentPageIndex != null) {
            int totalPage = viewModel.getPaperPages().size();
            int totalDisplayPage = ((List) viewModel.getPagesLive().getValue()).size();
            updateIndicator(Math.min(currentPageIndex + 1, totalPage), totalPage, currentPageIndex != 0, currentPageIndex + 1 < totalDisplayPage);
        }
    }

    /**
     * Same binding rule as ImageViewPager: other model types are ignored, and the previous source
     * is detached before the new one is observed.
     */
    public void bindPageSource(@NonNull BasePreviewViewModel<PaperResultPage> pageData) {
        if (!(pageData instanceof PaperImagePreviewViewModel)) {
            return;
        }
        if (this.pageData != null) {
            this.pageData.getHintState().removeObserver(pageObserver);
        }
        this.pageData = (PaperImagePreviewViewModel<PaperResultPage>) pageData;
        this.pageData.getHintState().observe(editContext.getLifecycleOwner(), pageObserver);
    }

    public void updateIndicator(int index, int total, boolean leftEnabled, boolean rightEnabled) {
        // A fixed locale keeps the digits the same whatever locale the device uses.
        String pageInfo = String.format(Locale.CHINA, "%d/%d", index, total);
        pageText.setText(pageInfo);
        // An arrow image is reloaded only when its enabled state flips, so repeated updates with
        // the same state only change the text.
        if (leftEnabled != this.leftEnabled) {
            this.leftEnabled = leftEnabled;
            if (leftEnabled) {
                leftArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left.png"));
            } else {
                leftArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left_disable.png"));
            }
        }
        if (rightEnabled != this.rightEnabled) {
            this.rightEnabled = rightEnabled;
            if (rightEnabled) {
                rightArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right.png"));
            } else {
                rightArrow.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right_disable.png"));
            }
        }
    }
}
