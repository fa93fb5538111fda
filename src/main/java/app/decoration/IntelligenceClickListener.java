/*
 * Forwards every clicked view to IntelligenceLayer's static handleClick, holding no state.
 */
package app.decoration;

import android.view.View;

import com.alrivik.feature.navigation.intelligence.IntelligenceLayer;

public final class IntelligenceClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        IntelligenceLayer.handleClick(view);
    }
}
