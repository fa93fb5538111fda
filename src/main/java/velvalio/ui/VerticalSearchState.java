/*
 * Switches the panel to the vertical-search layout, hiding the other four panel layouts. It sets
 * the search title text and typeface for the view's type, reapplies the theme and reports
 * incognito status; param is ignored.
 */
package velvalio.ui;

import android.graphics.Typeface;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.velvalio.VelvaLioView;
import com.alrivik.feature.searchpage.velvalio.QkEvoSearchVelvaLioView;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.ui.resource.ResourceUtil;

public class VerticalSearchState extends VelvaLioState {

    public VerticalSearchState(VelvaLioView enhanceView) {
        super(enhanceView);
    }

    @Override
    public void applyState(int param) {
        webButtonLayout.setVisibility(View.GONE);
        funButtonLayout.setVisibility(View.GONE);
        improveLayout.setVisibility(View.GONE);
        associationLayout.setVisibility(View.GONE);
        verticalSearchLayout.setVisibility(View.VISIBLE);
        // A QkEvoSearchVelvaLioView gets the styled title string in bold; any other view gets the
        // plain title in the default typeface. Both text and typeface are set on every call, so no
        // earlier style is left behind.
        if (enhanceView instanceof QkEvoSearchVelvaLioView) {
            enhanceView.getVerticalSearchTitle().setText(ResourceUtil.getString(R.string.input_enhance_vertical_search_title_style));
            enhanceView.getVerticalSearchTitle().setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            enhanceView.getVerticalSearchTitle().setText(ResourceUtil.getString(R.string.input_enhance_vertical_search_title));
            enhanceView.getVerticalSearchTitle().setTypeface(Typeface.DEFAULT);
        }
        enhanceView.onThemeChanged();
        SearchPageStat.reportIncognitoStatus();
    }
}
