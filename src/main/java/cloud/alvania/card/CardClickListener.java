/*
 * Click handler holding the CDSimpleShellCardView given at construction; a click reads the card's
 * DEFAULT_INDEX and touches the card reference, with no other effect.
 */
package cloud.alvania.card;

import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.simple.CDSimpleShellCardView;

public final class CardClickListener implements View.OnClickListener {
    public final CDSimpleShellCardView cardView;

    public CardClickListener(CDSimpleShellCardView cDSimpleShellCardView) {
        this.cardView = cDSimpleShellCardView;
    }

    @Override
    public final void onClick(View view) {
        int i = CDSimpleShellCardView.DEFAULT_INDEX;
        // Calling getClass on a null reference throws NullPointerException, so the constructor
        // argument must be non-null before any click.
        this.cardView.getClass();
    }
}
