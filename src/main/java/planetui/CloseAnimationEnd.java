package planetui;

import android.view.View;

import com.seltarel.view.PlanetDetailLayout;

/** The planet detail header's more button: a tap is handed to the layout's {@link PlanetDetailLayout#onMoreClick()}. */
public class CloseAnimationEnd implements View.OnClickListener {

    private final PlanetDetailLayout layout;

    public CloseAnimationEnd(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.onMoreClick();
    }
}
