package com.alrivik.feature.share;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.share.sharepreview.view.v2.NewPreview;
import com.alrivik.feature.tinyapp.service.DesktopSnapshotService;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.IdGenerator;
import dimen.DimenUtils;
import fileutil.FileSizeFormatter;

/**
 * Builds the share dialog header: a white bar with rounded top corners and a bold title. For an
 * http URL it also shows a page preview with a labelled badge above it. In preview mode the title
 * stays invisible but keeps its space, and the preview starts in its loading state. A task holding
 * this view is then posted through ThreadManager, and the static getUrl and getPreviewView
 * accessors expose the URL and the preview to other code. onMeasure then sizes the view from the
 * preview height plus fixed dp offsets.
 */
public class ShareTitleView extends FrameLayout {
    LinearLayout titleContainer;
    /**
     * Id given to the title text view, generated once per instance.
     */
    final int viewId = IdGenerator.generateId();
    private boolean showPreview;
    /**
     * Preview size as a fraction of the share image height and of the screen width.
     */
    private float previewRatio = 0.65F;
    /**
     * Defaults kept when the preview is off or the sizing below throws.
     */
    private int previewHeight = DimenUtils.dpToPx(521.0f);
    private int previewWidth = DimenUtils.dpToPx(278.0f);
    private int titleMargin = DimenUtils.dpToPx(21.0f);
    private NewPreview previewView;
    private String url;
    private RelativeLayout previewTitleContainer;

    public ShareTitleView(Context context) {
        this(context, false, "");
    }

    static String getUrl(ShareTitleView view) {
        return view.url;
    }

    static NewPreview getPreviewView(ShareTitleView view) {
        return view.previewView;
    }

    public ShareTitleView(Context context, boolean showPreview, String url) {
        super(context);
        this.showPreview = showPreview;
        this.url = url;
        // Preview is forced off unless url is a non-empty http URL, so the preview branches never
        // run for other input.
        if (TextUtils.isEmpty(url) || !FileSizeFormatter.isHttpUrl(url)) {
            this.showPreview = false;
        }
        if (this.showPreview) {
            // The +1 here adds to the +1 inside getPreviewHeight: a share image height of 1000
            // gives 650 + 1 + 1 = 652 px. A 1000 px wide screen gives a width of 650 px. Any
            // failure keeps the dp defaults.
            try {
                this.previewHeight = getPreviewHeight() + 1;
                this.previewWidth = Float.valueOf(getContext().getResources().getDisplayMetrics().widthPixels * (this.previewRatio)).intValue();
                int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            } catch (Throwable unused) {
            }
        }
        this.titleContainer = new LinearLayout(getContext());
        // 16 is Gravity.CENTER_VERTICAL.
        this.titleContainer.setGravity(16);
        int cornerRadius = DimenUtils.dpToPx(24.0f);
        // Only the top two corners are rounded, at 24 dp.
        this.titleContainer.setBackground(ResourceUtil.getRoundCornerDrawable(cornerRadius, cornerRadius, 0, 0, ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0f)));
        TextView titleView = new TextView(getContext());
        titleView.setId(this.viewId);
        titleView.setText(ResourceUtil.getString(R.string.share_dialog_title));
        // Unit 0 is pixels, so the 20 dip value is converted first.
        titleView.setTextSize(0, ResourceUtil.convertDipToPixels(20.0f));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setPadding(DimenUtils.dpToPx(30.0f), DimenUtils.dpToPx(30.0f), DimenUtils.dpToPx(30.0f), DimenUtils.dpToPx(0.0f));
        this.titleContainer.addView(titleView, getDefaultTitleLayoutParam());
        if (this.showPreview) {
            // 4 is View.INVISIBLE: the title is not drawn but still takes up layout space.
            titleView.setVisibility(4);
        }
        addView(this.titleContainer, getTitleContainerLayoutParams());
        if (this.showPreview) {
            this.previewView = new NewPreview(getContext(), this.previewHeight);
            addView(this.previewView, getPreviewViewLayoutParams());
            this.previewView.showLoading();
            ThreadManager.post(0, new ShareTitleView$1(this));
            TextView textView = new TextView(getContext());
            textView.setTextSize(16);
            textView.setTextColor(ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1.0f));
            textView.setText(ResourceUtil.getString(R.string.share_dialog_preview_title));
            this.previewTitleContainer = new RelativeLayout(getContext());
            int roundRadius = DimenUtils.dpToPx(16.0f);
            this.previewTitleContainer.setBackground(new RoundRectDrawable(roundRadius, ResourceUtil.getColor("default_purpleblue")));
            this.previewTitleContainer.setLayoutParams(getTextViewContainerLayoutParams());
            this.previewTitleContainer.addView(textView, getTextViewLayoutParams());
            addView(this.previewTitleContainer);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In preview mode the measured height becomes preview height + 21 dp + 50 dp badge − 24
        // dp, keeping the normal width; a 652 px preview at density 1 gives 652 + 21 + 50 − 24 =
        // 699 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.showPreview) {
            NewPreview newPreview = this.previewView;
            int measuredHeight = newPreview != null ? newPreview.getMeasuredHeight() : 0;
            setMeasuredDimension(getMeasuredWidth(), measuredHeight + this.titleMargin + getSharePreviewTitleHeight() + getPreviewTitleBottomMargin());
        }
    }

    private int getPreviewHeight() {
        DesktopSnapshotService.getShareImageHeight();
        return Float.valueOf(this.previewRatio * DesktopSnapshotService.getShareImageHeight()).intValue() + 1;
    }

    private int getPreviewTitleBottomMargin() {
        // Negative, so onMeasure subtracts 24 dp from the total height.
        return -DimenUtils.dpToPx(24.0f);
    }

    private FrameLayout.LayoutParams getPreviewViewLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.previewWidth, -2);
        // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL; the preview sits the title margin above the
        // bottom edge.
        layoutParams.gravity = 81;
        layoutParams.bottomMargin = this.titleMargin;
        return layoutParams;
    }

    private LinearLayout.LayoutParams getDefaultTitleLayoutParam() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        return layoutParams;
    }

    private FrameLayout.LayoutParams getTitleContainerLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        // 80 is Gravity.BOTTOM, keeping the title bar at the bottom of the frame.
        layoutParams.gravity = 80;
        return layoutParams;
    }

    private FrameLayout.LayoutParams getTextViewContainerLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getSharePreviewTitleWidth(), getSharePreviewTitleHeight());
        // 49 is Gravity.TOP | CENTER_HORIZONTAL. previewView must already exist, and its measured
        // height is read at construction time.
        layoutParams.gravity = 49;
        layoutParams.bottomMargin = this.previewView.getMeasuredHeight() + this.titleMargin - DimenUtils.dpToPx(24.0f);
        return layoutParams;
    }

    private RelativeLayout.LayoutParams getTextViewLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // 13 is RelativeLayout.CENTER_IN_PARENT.
        layoutParams.addRule(13);
        return layoutParams;
    }

    private int getSharePreviewTitleHeight() {
        return DimenUtils.dpToPx(50.0f);
    }

    private int getSharePreviewTitleWidth() {
        return DimenUtils.dpToPx(160.0f);
    }
}
