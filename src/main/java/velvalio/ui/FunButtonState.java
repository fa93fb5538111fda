/*
 * Shows only the function-button layout of the five panel layouts and re-enables the clipboard and
 * long-text buttons. param is ignored, and the cursor buttons keep whatever an earlier state set.
 */
package velvalio.ui;

import android.view.View;

import com.alrivik.feature.velvalio.VelvaLioView;

public class FunButtonState extends VelvaLioState {
    public FunButtonState(VelvaLioView enhanceView) {
        super(enhanceView);
    }

    @Override
    public void applyState(int param) {
        webButtonLayout.setVisibility(View.GONE);
        funButtonLayout.setVisibility(View.VISIBLE);
        improveLayout.setVisibility(View.GONE);
        verticalSearchLayout.setVisibility(View.GONE);
        associationLayout.setVisibility(View.GONE);

        clipboardButton.setClickable(true);
        clipboardButton.setEnabled(true);
        longtextButton.setClickable(true);
        longtextButton.setEnabled(true);
    }

}
