/*
 * Base overlay panel that builds its own view tree lazily: a translucent mask over the whole view,
 * then a horizontally inset content area inflated from a layout resource. Inside that area sit a
 * description, a close button, a take button and a rounded container holding a RecyclerView with
 * exposure tracking. The constructor skips building unless a subclass opts in through
 * shouldAutoInit, so the first show() normally builds everything. Text and margins set earlier are
 * only stored and applied when initViews runs. Close and take clicks go to the registered
 * listener, and subclasses fill the list in initContent once all else exists.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.certificate.adapter.ExposureTracker;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.view.CertificateActionListener;
import com.alrivik.feature.study.main.certificate.view.ThrottledClickListener;
import com.alrivik.feature.study.main.StudyPageContext;
import com.alrivik.ui.widget.RoundRectDrawable;
import util.DimenUtil;

public abstract class CommonPageDialogView extends FrameLayout {

    public interface ActionListener {
    }


    protected FrameLayout tipsContainer;

    protected ImageView closeButton;
    protected TextView takeButton;
    protected TextView descView;
    protected ConstraintLayout contentLayout;
    protected int topMargin;
    protected int subTabMargin;

    /**
     * Kept so that text given before the views exist can be applied when initViews runs.
     */
    protected String descText;
    /**
     * 事件监听
     */
    protected ActionListener actionListener;

    private StudyPageContext pageCallback;
    private LifecycleOwner lifecycleOwner;
    private RecyclerView recyclerView;
    protected ExposureTracker exposureTracker;

    public CommonPageDialogView(Context context) {
        this(context, null);
    }

    public CommonPageDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (shouldAutoInit()) {
            initViews();
        }
    }

    /**
     * Returning false moves initViews from the constructor to the first show(); a subclass that
     * returns true builds during construction instead.
     */
    protected boolean shouldAutoInit() {
        return false;
    }


    public void bindLifecycle(LifecycleOwner owner, StudyPageContext callback) {
        this.pageCallback = callback;
        this.lifecycleOwner = owner;
    }


    /**
     * contentLayout doubles as the built flag, so only the first show() builds the views and later
     * calls just toggle visibility.
     */
    @CallSuper
    public void show() {
        setVisibility(VISIBLE);
        if (contentLayout == null) {
            initViews();
        }
    }

    /**
     * INVISIBLE keeps the space this view takes in layout, unlike GONE.
     */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @CallSuper
    protected void initViews() {
        setBackgroundResource(R.drawable.bg_camera_license);
        View mask = new View(getContext());
        mask.setBackgroundColor(Color.parseColor("#66000000"));
        addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout = new ConstraintLayout(getContext());
        contentLayout.setVisibility(VISIBLE);
        // The 14dp start and end margins inset the content from both edges; the bottom margin uses
        // subTabMargin as stored at this moment, and later changes go through setSubTabMargin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        layoutParams.setMarginStart(DimenUtil.dpToPx(14.0F));
        layoutParams.setMarginEnd(DimenUtil.dpToPx(14.0F));
        layoutParams.bottomMargin = subTabMargin;
        addView(contentLayout, layoutParams);

        // The layout must provide license_scan_list, iv_tips as a FrameLayout, iv_tips_close and
        // tv_take, because the lookups below are used without null checks.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), contentLayout, true);
        descView = findViewById(R.id.license_scan_list);
        descView.setText(descText);
        tipsContainer = findViewById(R.id.iv_tips);

        // Clipping to the 8dp rounded outline keeps the list content inside the container's
        // rounded corners.
        tipsContainer.setOutlineProvider(new RoundRectOutlineProvider());
        tipsContainer.setClipToOutline(true);

        closeButton = findViewById(R.id.iv_tips_close);
        closeButton.setImageResource(R.drawable.home_camera_close_white_new);
        // The listener must also implement CertificateActionListener, since the handler casts it
        // before calling onCloseClick.
        closeButton.setOnClickListener(new ThrottledClickListener(v -> {
            if (actionListener != null) {
                ((CertificateActionListener) actionListener).onCloseClick(null);
            }
        }));

        // Order matters: initRecyclerView adds to the tipsContainer found above, and initContent
        // runs last so subclasses can use the RecyclerView and exposureTracker.
        initTakeButton();
        initRecyclerView();
        initContent();
    }

    public abstract void initContent();


    private void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tipsContainer.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        exposureTracker = new ExposureTracker(recyclerView);
        recyclerView.addOnScrollListener(new ScrollListener(this));
    }

    /**
     * 记录用户刷出来的页数
     */
    private int exposurePageCount = 0;

    /**
     * Package-private static accessors let other classes in this package read and write the
     * private counter; getExposurePageCount is the public read.
     */
    static int getExposureCount(CommonPageDialogView commonPageDialogView) {
        return commonPageDialogView.exposurePageCount;
    }

    static void setExposureCount(CommonPageDialogView commonPageDialogView, int exposurePageCount) {
        commonPageDialogView.exposurePageCount = exposurePageCount;
    }

    public int getExposurePageCount() {
        return exposurePageCount;
    }

    /**
     * Subclasses may swap the layout, but it must keep the view ids looked up in initViews and
     * initTakeButton.
     */
    protected int getLayoutRes() {
        return R.layout.camera_gs_tips_dialog_pager;
    }

    protected void initTakeButton() {
        takeButton = findViewById(R.id.tv_take);
        int radius = DimenUtil.dpToPx(8.0F);
        int bgColor = Color.parseColor("#F2F7FF");
        RoundRectDrawable bg = new RoundRectDrawable(radius, bgColor);
        takeButton.setBackground(bg);
        // Like the close button, this needs the listener to be a CertificateActionListener because
        // of the cast.
        takeButton.setOnClickListener(new ThrottledClickListener(v -> {
            if (actionListener != null) {
                ((CertificateActionListener) actionListener).onTakeClick(null);
            }
        }));
    }

    public int getSubTabMargin() {
        return subTabMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    /**
     * margin sets this view's own bottom margin and subTabMargin the content's; this view must
     * already have MarginLayoutParams, and before initViews only the stored subTabMargin is used
     * later.
     */
    public void setSubTabMargin(int margin, int subTabMargin) {
        this.subTabMargin = subTabMargin;
        MarginLayoutParams p = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        p.bottomMargin = margin;
        if (contentLayout != null) {
            ViewGroup.MarginLayoutParams tp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            tp.bottomMargin = subTabMargin;
        }
    }

    /**
     * Stores desc for initViews and, once the views are built, shows it at once.
     */
    public void setDescriptionText(String descriptionText, String desc) {
        this.descText = desc;
        if (contentLayout != null) {
            descView.setText(desc);
        }
    }

    public void setActionEventListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }


    public void setTitle(String title) {
    }

    /**
     * Unlike setDescriptionText, nothing is stored here, so text set before the views are built is
     * lost.
     */
    public void setDesc(String desc) {
        if (descView != null) {
            descView.setText(desc);
        }
    }

    public void setSureButtonText(String label) {
        if (takeButton != null) {
            takeButton.setText(label);
        }

    }


    /**
     * Writes straight into the current MarginLayoutParams, so this view must already have them.
     */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        MarginLayoutParams p = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
        p.topMargin = topMargin;
    }

}
