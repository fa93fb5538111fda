/*
 * Builds the full-screen pick window for a PDF's page images: a vertical column with a title bar,
 * the PdfImagePickContentView grid filling the middle and a bottom bar, plus a loading overlay on
 * the layer container. The window keeps no selection state of its own; it reads and writes the
 * shared PdfImagePickViewModel, and every observer is bound to the lifecycle owner handed in by
 * the controller. ConfirmClickListener and ExportClickListener hold the window and reach its view
 * model and content view through the static getters. The constructor runs the init steps in a
 * fixed order because the three layout steps after the first add rows to contentLayout.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.share.PickStatistics;
import com.alrivik.feature.study.share.pdfpick.widget.PdfImagePickContentView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import java.util.Objects;

import util.DimenUtil;

/**
 * The window is only built in code through its four-argument constructor, so the lint check asking
 * for the standard View constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class PdfImagePickWindow extends AbsWindow {
    /**
     * Checked at the top of the constructor and of most init methods: when InstrumentAPI.support
     * reports the method's id, the call goes to surgeon$dispatch with this and the normal body is
     * skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private final PdfImagePickViewModel viewModel;
    /**
     * Owner for every observe and subscribe call in this window, supplied by the presenter through
     * the controller.
     */
    private final LifecycleOwner lifecycleOwner;
    private LinearLayout contentLayout;
    /**
     * Null until initPageContent runs; getContentView returns the field as it is, so the click
     * listeners rely on construction having finished.
     */
    private PdfImagePickContentView contentView;
    private final PdfImagePickParams params;

    /**
     * Background, swipe setting and fields are all set before the dispatch check, so they hold on
     * both paths.
     */
    public PdfImagePickWindow(Context context, PdfImagePickParams params, PdfImagePickViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setEnableSwipeGesture(false);
        this.params = params;
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // contentLayout must exist before the title bar, grid and bottom bar are added to it,
            // top to bottom in that order; the loading overlay goes last onto the layer container.
            initContentLayout();
            initPageTitleBar();
            initPageContent();
            initPageBottomBar();
            initLoadingView();
        }
    }

    /**
     * Static getters let the listener classes in this package, which keep a reference to the
     * window, reach its private view model and content view.
     */
    static PdfImagePickContentView getContentView(PdfImagePickWindow window) {
        return window.contentView;
    }

    static PdfImagePickViewModel getViewModel(PdfImagePickWindow window) {
        return window.viewModel;
    }

    /**
     * Has no dispatch check and must run before the other layout steps, since they all add to
     * contentLayout.
     */
    private void initContentLayout() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        getLayerContainer().addView(contentLayout);
    }

    private void initPageTitleBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        Context context = getContext();
        FrameLayout titleBar = new FrameLayout(context);
        int statusBarHeight = ResourceUtil.statusBarHeight;
        contentLayout.addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60)));
        // back
        ImageView back = new ImageView(context);
        back.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(24),
                DimenUtil.dpToPx(24)
        );
        backLp.gravity = Gravity.CENTER_VERTICAL;
        backLp.leftMargin = DimenUtil.dpToPx(20);
        titleBar.addView(back, backLp);
        // Tapping back only sends null on the view model's count event; this code does not close
        // the window.
        back.setOnClickListener(v -> viewModel.getCountEvent().send(null));
        // title
        TextView title = new TextView(context);
        title.setTextColor(Color.parseColor("#222222"));
        // IMAGE gets one title string, while PICK, LONG_IMAGE and a null type all share the other.
        title.setText(ResourceUtil.getString(params.getPickType() == PdfImagePickType.IMAGE ? R.string.PdfImagePickWindow_6bbdf1c7 : R.string.PdfImagePickWindow_5d47aca2));
        title.setTextSize(16);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleLp.gravity = Gravity.CENTER;
        titleBar.addView(title, titleLp);
        // all select
        LinearLayout selectBar = new LinearLayout(context);
        selectBar.setOrientation(LinearLayout.HORIZONTAL);
        selectBar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView selectImage = new ImageView(context);
        FrameLayout.LayoutParams selectImageLp = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(16),
                DimenUtil.dpToPx(16)
        );
        selectImageLp.gravity = Gravity.CENTER_VERTICAL;
        selectBar.addView(selectImage, selectImageLp);
        TextView selectText = new TextView(context);
        selectText.setText(ResourceUtil.getString(R.string.PdfImagePickWindow_c4418ad4));
        selectText.setTextSize(14);
        FrameLayout.LayoutParams selectTextLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        selectTextLp.leftMargin = DimenUtil.dpToPx(6);
        selectTextLp.gravity = Gravity.CENTER_VERTICAL;
        selectBar.addView(selectText, selectTextLp);
        FrameLayout.LayoutParams selectBarLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        selectBarLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        selectBarLp.rightMargin = DimenUtil.dpToPx(20);
        titleBar.addView(selectBar, selectBarLp);
        // The icon follows the shared button state: a first value of 1 shows the selected drawable
        // and any other value the unselected one; a null pair leaves the icon unchanged, which
        // before the first value means no image at all.
        viewModel.getButtonState().observe(lifecycleOwner, pair -> {
            if (pair == null) {
                return;
            }
            if (Objects.equals(pair.first, 1)) {
                selectImage.setImageResource(R.drawable.icon_pick_select);
            } else {
                selectImage.setImageResource(R.drawable.icon_pick_unselect);
            }
        });
        selectText.setOnClickListener(v -> toggleSelectAll());
        selectImage.setOnClickListener(v -> toggleSelectAll());
    }

    private void initPageContent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        Context context = getContext();
        contentView = new PdfImagePickContentView(context, params, viewModel, lifecycleOwner);
        contentView.setBackgroundColor(Color.parseColor("#F2F3F7"));
        // A height of 0 with weight 1 gives the grid all the height left after the 60dp title bar
        // and the 66dp bottom bar, even though the bottom bar is added after it.
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0, 1));
    }

    private void initPageBottomBar() {
        // The two branches use different dispatch ids, 6 for PICK and 5 otherwise, so the check
        // sits inside each branch rather than at the top.
        if (params.getPickType() == PdfImagePickType.PICK) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{this});
                return;
            }
            Context context = getContext();
            LinearLayout bottomBar = new LinearLayout(context);
            bottomBar.setOrientation(LinearLayout.HORIZONTAL);
            // export image and export long image
            LinearLayout exportImage = new LinearLayout(getContext());
            exportImage.setOrientation(LinearLayout.VERTICAL);
            exportImage.setGravity(Gravity.CENTER);
            ImageView exportImageIcon = new ImageView(getContext());
            exportImageIcon.setImageResource(R.drawable.icon_export_image);
            int statusBarHeight = ResourceUtil.statusBarHeight;
            exportImage.addView(exportImageIcon, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            TextView exportImageText = new TextView(getContext());
            exportImageText.setTextSize(12);
            exportImageText.setTextColor(Color.parseColor("#222222"));
            exportImageText.setText(ResourceUtil.getString(R.string.PdfImagePickWindow_4fdd88d6));
            exportImageText.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.topMargin = DimenUtil.dpToPx(2);
            exportImage.addView(exportImageText, param);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = DimenUtil.dpToPx(14);
            // Each export column takes its content's width and the bar's full height, with left
            // gaps of 14dp and 12dp, so both sit at the start of the row.
            bottomBar.addView(exportImage, lp);
            LinearLayout exportLongImage = new LinearLayout(getContext());
            exportLongImage.setOrientation(LinearLayout.VERTICAL);
            exportLongImage.setGravity(Gravity.CENTER);
            ImageView exportLongImageIcon = new ImageView(getContext());
            exportLongImageIcon.setImageResource(R.drawable.icon_export_long_image);
            exportLongImage.addView(exportLongImageIcon, DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            TextView exportLongImageText = new TextView(getContext());
            exportLongImageText.setTextSize(12);
            exportLongImageText.setTextColor(Color.parseColor("#222222"));
            exportLongImageText.setText(ResourceUtil.getString(R.string.PdfImagePickWindow_6a68abd5));
            exportLongImageText.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams lpLongImage = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpLongImage.topMargin = DimenUtil.dpToPx(2);
            exportLongImage.addView(exportLongImageText, lpLongImage);
            LinearLayout.LayoutParams lpExportLongImage = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpExportLongImage.leftMargin = DimenUtil.dpToPx(12);
            bottomBar.addView(exportLongImage, lpExportLongImage);
            // confirm
            FrameLayout bottomRightArea = new FrameLayout(getContext());
            TextView bottomConfirm = new TextView(getContext());
            bottomConfirm.setText(ResourceUtil.getString(R.string.PdfImagePickWindow_e8b92e98));
            bottomConfirm.setTextColor(Color.WHITE);
            bottomConfirm.setTextSize(14);
            bottomConfirm.setGravity(Gravity.CENTER);
            bottomConfirm.setTypeface(null, Typeface.BOLD);
            FrameLayout.LayoutParams bottomConfirmLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(116), DimenUtil.dpToPx(46));
            bottomConfirmLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            bottomConfirmLp.rightMargin = DimenUtil.dpToPx(20);
            bottomRightArea.addView(bottomConfirm, bottomConfirmLp);
            // Zero width with weight 1 gives the confirm area all the remaining width, and the 116
            // by 46dp button is pinned to its right edge.
            bottomBar.addView(bottomRightArea, new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
            ));
            contentLayout.addView(bottomBar, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(66));
            // Each of the three controls has its own action: the confirm button sends the
            // selection on the long-picture event, the export-image column sends it on the extract
            // event or shows a toast when nothing is selected, and the long-image column uses
            // ConfirmClickListener2.
            bottomConfirm.setOnClickListener(new ConfirmClickListener(this));
            exportImage.setOnClickListener(new ExportClickListener(this));
            exportLongImage.setOnClickListener(new ConfirmClickListener2(this));
            // The confirm button is handed to this observer, which runs whenever the selected
            // count changes.
            viewModel.getSelectedCount().observe(lifecycleOwner, new SelectButtonObserver(this, bottomConfirm));
        } else {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon.surgeon$dispatch("5", new Object[]{this});
                return;
            }
            // LONG_IMAGE and a null type land here too with isImage false; the flag chooses the
            // button text and is also passed to ExportClickListener2.
            boolean isImage = params.getPickType() == PdfImagePickType.IMAGE;
            Context context = getContext();
            FrameLayout bottomBar = new FrameLayout(context);
            TextView bottomConfirm = new TextView(getContext());
            bottomConfirm.setText(ResourceUtil.getString(isImage ? R.string.PdfImagePickWindow_b2c32338 : R.string.PdfImagePickWindow_08a68b69));
            bottomConfirm.setTextColor(Color.WHITE);
            bottomConfirm.setTextSize(14);
            bottomConfirm.setGravity(Gravity.CENTER);
            bottomConfirm.setTypeface(null, Typeface.BOLD);
            FrameLayout.LayoutParams bottomConfirmLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
            bottomConfirmLp.gravity = Gravity.CENTER;
            bottomConfirmLp.leftMargin = DimenUtil.dpToPx(20);
            bottomConfirmLp.rightMargin = DimenUtil.dpToPx(20);
            bottomBar.addView(bottomConfirm, bottomConfirmLp);
            contentLayout.addView(bottomBar, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(66));
            bottomConfirm.setOnClickListener(new ExportClickListener2(this, isImage));
            viewModel.getSelectedCount().observe(lifecycleOwner, new SelectCountObserver(this, bottomConfirm));
        }
    }

    private void initLoadingView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        // Built from the application context and added after contentLayout, so it is the later
        // child in the layer container and spans the whole window when shown.
        CameraLoadingView loadingView = new CameraLoadingView(AppContextHolder.getAppContext());
        loadingView.setVisibility(View.INVISIBLE);
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // A non-null title shows the loading view with that text and null hides it, so one event
        // both starts and ends a loading phase.
        viewModel.getTitleEvent().subscribe(lifecycleOwner, s -> {
            if (s != null) {
                loadingView.showLoading();
                loadingView.setLoadingText(s);
            } else {
                loadingView.hideLoading();
            }
        });
    }

    private void toggleSelectAll() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // A missing pair counts as 1. Traced: null or a first value of 1 gives selectStatus false
        // and stores (2, true); any other first value, such as 2, gives true and stores (1, true),
        // which the title-bar observer shows as the selected icon.
        Pair<Integer, Boolean> selectPair = viewModel.getButtonState().getValue();
        boolean selectStatus = !Objects.equals(selectPair != null ? selectPair.first : 1, 1);
        viewModel.getButtonState().setValue(new Pair<>(selectStatus ? 1 : 2, true));
        // Only the switch to 1 is reported; clearing the selection sends no statistic.
        if (selectStatus) {
            // The report is posted through ThreadManager rather than run inline, reads params when
            // it runs, and counts all image paths in params rather than only the selected ones.
            ThreadManager.post(2, () -> {
                if (params.getPickType() == PdfImagePickType.IMAGE) {
                    PickStatistics.reportImagePickAction("select_all", params.getFileName(), params.isExternal() ? "external_pdf_tools" : "format_convert", params.getImagePaths().size());
                } else {
                    PickStatistics.reportPdfPickAction("select_all", params.getFileName(), params.isExternal() ? "external_pdf_tools" : "format_convert", params.getImagePaths().size());
                }
            });
        }
    }
}
