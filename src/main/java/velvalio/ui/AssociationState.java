/*
 * Switches the panel to the input-association layout. It hides the web-button, function-button,
 * improve and vertical-search layouts, shows the association layout, reapplies the theme and
 * reports incognito status; param is ignored.
 */
package velvalio.ui;

import android.view.View;

import com.alrivik.feature.velvalio.VelvaLioView;
import com.alrivik.feature.searchpage.main.SearchPageStat;

public class AssociationState extends VelvaLioState {

    public AssociationState(VelvaLioView enhanceView) {
        super(enhanceView);
    }

    @Override
    public void applyState(int param) {
        webButtonLayout.setVisibility(View.GONE);
        funButtonLayout.setVisibility(View.GONE);
        improveLayout.setVisibility(View.GONE);
        verticalSearchLayout.setVisibility(View.GONE);
        associationLayout.setVisibility(View.VISIBLE);
        enhanceView.onThemeChanged();
        SearchPageStat.reportIncognitoStatus();
    }
}
