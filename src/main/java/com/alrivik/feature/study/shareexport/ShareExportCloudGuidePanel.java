package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The guide under the cloud save option of the export windows: it shows while the export offers
 * the cloud tip and the cloud save is not ticked yet, and a tap on it counts as a tap on the tip.
 * With a lifecycle owner it follows both values; without one it reads them once.
 */
public class ShareExportCloudGuidePanel extends FrameLayout {

    private final TextView guideText;
    private ShareExportViewModel viewModel;
    private int mode;

    public ShareExportCloudGuidePanel(Context context) {
        this(context, null);
    }

    public ShareExportCloudGuidePanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        guideText = new TextView(context);
        guideText.setText(ResourceUtil.getString(R.string.ShareExportCloudGuidePanel_guide));
        guideText.setTextSize(12);
        guideText.setTextColor(Color.WHITE);
        guideText.setGravity(Gravity.CENTER_VERTICAL);
        guideText.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(8), DimenUtil.dpToPx(12), DimenUtil.dpToPx(8));
        guideText.setBackground(ResourceUtil.getRoundRectShapeDrawable(0xE6222222, 0, 0xE6222222, DimenUtil.dpToPx(8)));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(guideText, lp);
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.getCloudTipClick().postEvent(null);
            }
            setVisibility(GONE);
        });
    }

    /** The same as {@link #setup}. */
    public void bind(int mode, ShareExportViewModel viewModel, @Nullable LifecycleOwner owner) {
        setup(mode, viewModel, owner);
    }

    /** mode is the window the panel sits in (1 for the export windows). */
    public void setup(int mode, ShareExportViewModel viewModel, @Nullable LifecycleOwner owner) {
        this.mode = mode;
        this.viewModel = viewModel;
        if (viewModel == null) {
            setVisibility(GONE);
            return;
        }
        if (owner != null) {
            viewModel.getShowCloudTip().observe(owner, show -> refresh());
            viewModel.getCloudDriveChecked().observe(owner, checked -> refresh());
        }
        refresh();
    }

    public int getMode() {
        return mode;
    }

    private void refresh() {
        boolean show = viewModel.getShowCloudTip().getValue() == Boolean.TRUE
                && viewModel.getCloudDriveChecked().getValue() != Boolean.TRUE;
        setVisibility(show ? VISIBLE : GONE);
    }
}
