package planetui;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.seltarel.view.PlanetDetailLayout;

/** Names each top tab of the planet detail after the tag its pager page shows. */
public final class TabSyncCallback implements TabLayoutMediator.TabConfigurationStrategy {
    private final PlanetDetailLayout layout;

    public TabSyncCallback(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        layout.updateTabText(tab, position);
    }
}
