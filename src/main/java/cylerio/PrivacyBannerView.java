/*
 * Builds and owns a single TextView banner: 12-size bold centered text on a white rounded
 * background. Its visibility tracks the view model's privacy-accepted LiveData, shown only for
 * Boolean.TRUE, through a lifecycle-bound observer plus one immediate check at the end of the
 * constructor. A click turns privacy mode off, reports a stat with the context's base params and
 * sends a center toast string.
 */
package cylerio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;
import listener.SafeClickListener;

public class PrivacyBannerView {
    private static transient ISurgeon $surgeonFlag;
    
    private final TextView bannerView;

    public PrivacyBannerView(@NonNull Context context, CyleRioContext cyleRioContext, CyleRioViewModel viewModel) {
        bannerView = new TextView(context);
        bannerView.setTextSize(12);
        bannerView.setTextColor(0xFF0D53FF);
        bannerView.setText(ResourceUtil.getString(R.string.ClosePrivacyBanner_c90430ab));
        bannerView.setTypeface(Typeface.DEFAULT_BOLD);
        bannerView.setGravity(Gravity.CENTER);
        // One dp-to-px radius is used for all four corners, so the background is uniformly
        // rounded.
        int radius = DimenUtil.dpToPx(12);
        bannerView.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xFFFFFFFF));

        // The observer is tied to the context's lifecycle owner, so LiveData stops delivering once
        // that owner is destroyed; a null or false value hides the banner.
        viewModel.getPrivacyAcceptedLive().observe(cyleRioContext.getLifecycleOwner(), (show) -> {
            setBannerVisible(show == Boolean.TRUE);
        });

        bannerView.setOnClickListener(new SafeClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void onSafeClick(View v) {
                // This anonymous listener reads its own $surgeonFlag, separate from the outer
                // class's, so its key "1" does not clash with getBannerView's key "1".
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                // Runs in order: privacy mode off, then the stat report, then the toast; the
                // banner itself is hidden only when the observed LiveData later changes.
                viewModel.setPrivacyMode(false);
                CyleRioStat.reportWuhenCloseClick(cyleRioContext.buildBaseParams());
                viewModel.getCenterToastEvent().send(ResourceUtil.getString(R.string.ClosePrivacyBanner_01aa7e0c));
            }
        });

        // Sets visibility right away from the current value rather than waiting for the observer's
        // first delivery; a null value, as before anything is posted, hides the banner.
        setBannerVisible(viewModel.getPrivacyAcceptedLive().getValue() == Boolean.TRUE);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden banner takes no layout space.
     */
    private void setBannerVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, visible});
            return;
        }
        if (visible) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the same TextView on every call unless the surgeon hook handles key "1".
     */
    public View getBannerView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (View) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return bannerView;
    }
}
