/*
 * A single-page certificate guide dialog that sends the user's choices to a
 * CertificateActionViewModel. Its close button and both take buttons post a close-tips event, and
 * each take button also stores which shooting choice was picked and emits its own take event.
 * Nothing is sent until setActionViewModel has given it a model. Show records a start time, and
 * hide reports the time on screen and the pages exposed.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import certificate.stats.CertificateActionViewModel;
import certificate.stats.CertificateStats;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.view.CommonPageDialogView;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

import util.DimenUtil;

public class CertificateTipsView extends CommonPageDialogView {
    protected CertificateActionViewModel viewModel;
    private TextView takeOtherButton;
    private TextView takeSelfButton;
    private long showStartTime;

    public CertificateTipsView(Context context) {
        super(context);
    }

    public CertificateTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Taps do nothing while no view model is set.
        closeButton.setOnClickListener(v -> {
            CertificateActionViewModel model = viewModel;
            if (model != null) {
                model.getCloseTipsEvent().post(null);
            }
        });
    }

    @Override
    protected boolean shouldAutoInit() {
        // Returning true asks the base dialog to initialise itself without an explicit call.
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.camera_gs_tips_dialog_pager_selfie;
    }

    @Override
    public void initContent() {
        ArrayList<Integer> resIds = new ArrayList<>();
        resIds.add(R.drawable.camera_certificate_tip);
        exposureTracker.setData(resIds);
        exposureTracker.notifyDataSetChanged();
    }

    @Override
    protected void initTakeButton() {
        takeSelfButton = findViewById(R.id.tv_take_self);
        // Both buttons use an 8 dp radius on all four corners and differ only in fill colour.
        takeSelfButton.setBackground(ResourceUtil.getRoundRectDrawable(
                DimenUtil.dpToPx(
                        8f
                )
                , DimenUtil.dpToPx(8f)
                , DimenUtil.dpToPx(8f)
                , DimenUtil.dpToPx(8f)
                , Color.parseColor("#FF0D53FF")));
        takeSelfButton.setOnClickListener(v -> {
            if (viewModel != null) {
                // The switch flag is written before the events fire, so any handler reacting to
                // them reads the new value: false here for self, true for the other button.
                SettingFlags.setBooleanValue("key_selfie_last_record_switch", false);
                // The tips are closed first, then the take-self event is emitted.
                viewModel.getCloseTipsEvent().post(null);
                viewModel.getTakeSelfEvent().emit(null);
            }
        });
        takeOtherButton = findViewById(R.id.tv_take_other);
        takeOtherButton.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(8f), Color.parseColor("#FFF2F7FF")));
        takeOtherButton.setOnClickListener(v -> {
            if (viewModel != null) {
                SettingFlags.setBooleanValue("key_selfie_last_record_switch", true);
                viewModel.getCloseTipsEvent().post(null);
                // The close-tips event is posted before the take-other event is emitted.
                viewModel.getTakeOtherEvent().emit(null);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        showStartTime = System.currentTimeMillis();
    }

    @Override
    public void hide() {
        super.hide();
        // Reports using the start time from the latest show, which stays zero if show never ran.
        CertificateStats.reportGuideClose(showStartTime, getExposurePageCount());
    }

    /**
     * Must be called before the buttons can act, since every click handler checks this model for
     * null.
     */
    public void setActionViewModel(CertificateActionViewModel actionViewModel) {
        this.viewModel = actionViewModel;
    }
}
