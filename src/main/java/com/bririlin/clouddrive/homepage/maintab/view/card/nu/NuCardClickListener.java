/*
 * Click listener that closes the held NuCardV2ShellCardView by calling closeCard(0); the clicked
 * view passed to onClick is not used.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import android.view.View;

public final class NuCardClickListener implements View.OnClickListener {

    public final NuCardV2ShellCardView cardView;
    public NuCardClickListener(NuCardV2ShellCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onClick(View view) {
        this.cardView.closeCard(0);
    }
}
