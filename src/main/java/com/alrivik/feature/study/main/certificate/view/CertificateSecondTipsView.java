/*
 * A single-page second guide dialog with no take buttons. It records when it was shown and, when
 * it is hidden, reports that show time and the number of pages exposed.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;

import certificate.stats.CertificateStats;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.view.CommonPageDialogView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

public class CertificateSecondTipsView extends CommonPageDialogView {
    private long lastShowTime;

    public CertificateSecondTipsView(Context context) {
        super(context);
    }

    public CertificateSecondTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The title is left empty and only the description is set.
        setDescriptionText("", ResourceUtil.getString(R.string.CertificateSecondTipsView_900ffe40));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.camera_gs_tips_dialog_pager_selfie;
    }

    @Override
    public void initContent() {
        // Exactly one image page is fed to the pager.
        ArrayList<Integer> resIds = new ArrayList<>();
        resIds.add(R.drawable.home_camera_selfie_second_tips);
        exposureTracker.setData(resIds);
        exposureTracker.notifyDataSetChanged();
    }

    @Override
    protected void initTakeButton() {
    }

    @Override
    public void show() {
        super.show();
        lastShowTime = System.currentTimeMillis();
    }

    @Override
    public void hide() {
        super.hide();
        // The report uses the last show time, which stays zero if no show has happened yet.
        CertificateStats.reportSecondGuideClose(lastShowTime, getExposurePageCount());
    }
}
