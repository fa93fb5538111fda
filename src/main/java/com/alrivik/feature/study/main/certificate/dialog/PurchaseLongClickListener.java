/*
 * Long-click listener for the purchase web view that consumes every long press, unless a patch
 * hook takes over. This keeps the default long-press handling from firing on the payment page.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PurchaseLongClickListener implements View.OnLongClickListener {
    private static transient ISurgeon $surgeonFlag;

    final CertificatePurchaseWindow window;

    /**
     * Keeps the owning window, which the click handler itself never reads.
     */
    PurchaseLongClickListener(CertificatePurchaseWindow window) {
        this.window = window;
    }

    @Override
    public boolean onLongClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, v});
        }
        // Consume every long click on the web view
        return true;
    }
}
