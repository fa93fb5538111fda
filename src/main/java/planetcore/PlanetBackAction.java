package planetcore;

import com.seltarel.PlanetContainer;
import com.seltarel.view.PlanetDetailLayout;

/**
 * The detail layout's back action: holds the planet window that the header's back button leaves
 * (see PlanetDetailLayout.onBackClick and PlanetContainer.goBack).
 */
public class PlanetBackAction implements PlanetDetailLayout.BackAction {

    public final PlanetContainer container;

    public PlanetBackAction(PlanetContainer container) {
        this.container = container;
    }
}
