/*
 * Click listener that closes the held MainHomeTelmeNiaShellCardView with closeCard(0); the clicked
 * view passed to onClick is not consulted.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import android.view.View;

public final class ShellCardClickListener implements View.OnClickListener {

    public final MainHomeTelmeNiaShellCardView cardView;
    public ShellCardClickListener(MainHomeTelmeNiaShellCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onClick(View view) {
        this.cardView.closeCard(0);
    }
}
