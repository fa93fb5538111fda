/*
 * Sets up a CommonPageDialogView page: its layout resource, a one-image content list, and close
 * and take buttons. Both buttons post null to the presenter's photo size list. Every override
 * first offers its call to $surgeonFlag and skips its own body when that dispatch handles it.
 */
package com.alrivik.feature.study.main.posephoto.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.view.CommonPageDialogView;

import java.util.ArrayList;
import java.util.List;

import app.certificate.CertificateEditState;

public class PosePhotoTipsView extends CommonPageDialogView {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Read at click time rather than captured, so calling setPresenter after initViews still takes
     * effect; while it is null, clicks do nothing.
     */
    private CertificateEditState presenter;


    public PosePhotoTipsView(Context context) {
        super(context);
    }

    public PosePhotoTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shouldAutoInit() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        return true;
    }

    @Override
    protected void initViews() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        super.initViews();
        // Close and take do the same thing: they post null, and without a presenter the tap is
        // ignored.
        closeButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.getPhotoSizeList().postValue(null);
            }
        });
        takeButton.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.getPhotoSizeList().postValue(null);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (int) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        return R.layout.camera_gs_tips_dialog_pager_selfie_pose;
    }

    @Override
    public void initContent() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // The content is a single drawable resource. notifyDataSetChanged makes exposureTracker
        // show the new list.
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.camera_pose_tips_1);
        exposureTracker.setData(list);
        exposureTracker.notifyDataSetChanged();
    }

    public void setPresenter(CertificateEditState presenter) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, presenter});
            return;
        }
        // Replaces any earlier presenter; later button taps post to this one.
        this.presenter = presenter;
    }
}
