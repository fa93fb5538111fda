/*
 * Builds a white page that tells the user a PDF was not compressed. It has a 60dp title bar with a
 * back icon and a centred title. Under it sits a weighted area with an icon, a tip line and a blue
 * action button. Both the back icon and the action button close the page through the shared view
 * model: the back icon goes through its navigator, and the button goes through a separate listener
 * that calls its handler. Building each of the two sections can be handed to the instrumentation
 * hook instead.
 */
package com.alrivik.feature.study.share.nozip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import pdfnocompress.PdfFileNoCompressData;
import pdfnocompress.PdfFileNoCompressViewModel;

import util.DimenUtil;

import app.camera.contract.PageInfo;

import ui.drawable.ShapeDrawables;

@SuppressLint("ViewConstructor")
public class PdfFileNoCompressWindow extends AbsWindow implements PageInfo {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The view model the controller passed in; the back icon reads it directly, and
     * PdfFileNoCompressClickListener reads it through getPresenter.
     */
    private final PdfFileNoCompressViewModel presenter;

    public PdfFileNoCompressWindow(Context context, PdfFileNoCompressData data, PdfFileNoCompressViewModel presenter) {
        super(context);
        this.presenter = presenter;
        // The window is in the "camera" group, uses a white background and has swipe-to-dismiss
        // turned off, so it closes only through its buttons or the window manager.
        setWindowGroup("camera");
        setBackgroundColor(Color.WHITE);
        setEnableSwipeGesture(false);

        Context mContext = getContext();
        // A vertical base layout in the layer container stacks the title bar above the center
        // section, in the order the two builders below add them.
        LinearLayout mBaseLayout = new LinearLayout(mContext);
        mBaseLayout.setOrientation(LinearLayout.VERTICAL);
        getLayerContainer().addView(mBaseLayout);
        // If hook id "1" is supported it receives only this window, not mBaseLayout, and the
        // default title bar is not built.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            createTitleView(mBaseLayout);
        }
        // Hook id "2" likewise replaces building of the center section; without it
        // createCenterTitle fills the rest of the base layout.
        ISurgeon centerSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(centerSurgeon, "2")) {
            centerSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            createCenterTitle(mBaseLayout);
        }
    }

    /**
     * Static accessor so the click listener in this package can reach the private view model.
     */
    static PdfFileNoCompressViewModel getPresenter(PdfFileNoCompressWindow window) {
        return window.presenter;
    }

    void createTitleView(ViewGroup container) {
        Context mContext = getContext();
        FrameLayout titleBar = new FrameLayout(mContext);
        int leftAndRightPadding = ResourceUtil.defaultPadding;
        // The bar is full width and a fixed 60dp high; the back icon is 24dp square, vertically
        // centred, 20dp from the left edge.
        int titleBarHeight = DimenUtil.dpToPx(60.0f);
        FrameLayout.LayoutParams titleBarParams = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
        container.addView(titleBar, titleBarParams);
        ImageView backImage = new ImageView(mContext);
        backImage.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        int backImageSize = DimenUtil.dpToPx(24.0f);
        FrameLayout.LayoutParams backImageParams = new FrameLayout
                .LayoutParams(backImageSize, backImageSize);
        backImageParams.gravity = Gravity.CENTER_VERTICAL;
        backImageParams.leftMargin = DimenUtil.dpToPx(20.0f);
        titleBar.addView(backImage, backImageParams);
        // Back closes the page through the view model's navigator with a null argument.
        backImage.setOnClickListener(v ->
                presenter.getNavigator().close(null));
        TextView title = new TextView(mContext);
        title.setTextColor(Color.parseColor("#222222"));
        title.setText(ResourceUtil.getString(R.string.PdfFileNoCompressWindow_d3e0914c));
        // Unlike the center texts, this size uses the TextView's default unit rather than explicit
        // pixels.
        title.setTextSize(16.0f);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleBar.addView(title, titleParams);

        LinearLayout titleRightLayout = new LinearLayout(mContext);
        titleRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView titleTips = new ImageView(mContext);
        int titleTipsWidth = DimenUtil.dpToPx(16);
        int titleTipsHeight = DimenUtil.dpToPx(16);
        FrameLayout.LayoutParams titleTipsParams = new FrameLayout.LayoutParams(titleTipsWidth, titleTipsHeight);
        titleTipsParams.gravity = Gravity.CENTER_VERTICAL;
        titleRightLayout.addView(titleTips, titleTipsParams);
    }

    void createCenterTitle(ViewGroup container) {
        Context mContext = getContext();
        LinearLayout bottomLayout = new LinearLayout(mContext);
        // Children are centred horizontally and stacked vertically: icon, then tip text, then
        // action button.
        bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        // padding 175
        int leftAndRightPadding = ResourceUtil.defaultPadding;
        int topPadding = DimenUtil.dpToPx(175);
        bottomLayout.setPadding(0, topPadding, 0, 0);
        // Height 0 with weight 1 makes this section take all vertical space left under the 60dp
        // title bar in the vertical base layout.
        container.addView(bottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        Context bottomContext = getContext();
        ImageView imageView = new ImageView(bottomContext);
        imageView.setImageResource(R.drawable.icon_pdf_not_compress);
        int imageSize = DimenUtil.dpToPx(124);
        // The PDF icon is a fixed 124dp square.
        bottomLayout.addView(imageView, imageSize, imageSize);

        TextView tipText = new TextView(getContext());
        tipText.setText(ResourceUtil.getString(R.string.PdfFileNoCompressWindow_bf31688b));
        tipText.setTextColor(Color.parseColor("#222222"));
        // The size is given in raw pixels from DimenUtil.dpToPx(14), so the text follows screen
        // density but not the user's font scale; at density 3 that is 42px.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        tipText.setTypeface(Typeface.DEFAULT_BOLD);
        int tipTextTopMargin =  DimenUtil.dpToPx(10);
        LinearLayout.LayoutParams tipTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipTextParams.topMargin = tipTextTopMargin;
        bottomLayout.addView(tipText, tipTextParams);

        TextView actionButton = new TextView(getContext());
        actionButton.setText(ResourceUtil.getString(R.string.PdfFileNoCompressWindow_47fa0730));
        actionButton.setTextColor(Color.parseColor("#FFFFFF"));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        actionButton.setTypeface(Typeface.DEFAULT_BOLD);
        int actionButtonPadding19 = DimenUtil.dpToPx(19f);
        int actionButtonPadding12 = DimenUtil.dpToPx(12f);
        // Horizontal padding of 19dp and vertical padding of 12dp around wrapped text set the
        // button's size; it sits 30dp below the tip text.
        actionButton.setPadding(actionButtonPadding19, actionButtonPadding12, actionButtonPadding19, actionButtonPadding12);
        LinearLayout.LayoutParams actionButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionButtonParams.topMargin = DimenUtil.dpToPx(30);
        bottomLayout.addView(actionButton, actionButtonParams);
        // The button background is a rounded rectangle filled with #0D53FF, with a corner value of
        // 12f.
        actionButton.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#0D53FF"), 12f));
        // The listener gets this window, so a click closes through the same view model's handler.
        actionButton.setOnClickListener(new PdfFileNoCompressClickListener(this));
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Default page name when hook id "4" does not take over.
        return "page_pdf_file_no_compress";
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Default SPM when hook id "3" does not take over; it is the same value the loading window
        // returns.
        return "visual.scan_king";
    }
}
