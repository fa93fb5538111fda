package planetui;

import android.view.View;

import com.seltarel.view.PlanetDetailLayout;

/** The planet detail header's follow button: a tap is handed to the layout's {@link PlanetDetailLayout#onFollowClick()}. */
public class AddSubtitleCallback implements View.OnClickListener {

    private final PlanetDetailLayout layout;

    public AddSubtitleCallback(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.onFollowClick();
    }
}
