/*
 * Click handler that, on any click, asks the card view it was built with to close the card,
 * passing 0 as the argument.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

public final class CardCloseClickListener implements android.view.View.OnClickListener {

    public final MainHomeTelmeNiaShellCardView cardView;

    public CardCloseClickListener(MainHomeTelmeNiaShellCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public final void onClick(android.view.View view) {
        int i = MainHomeTelmeNiaShellCardView.DEFAULT_INDEX;
        cardView.closeCard(0);
    }
}
