package planetui;

import android.view.View;

import com.seltarel.view.PlanetDetailLayout;

/** The planet detail header's back button: a tap is handed to the layout's {@link PlanetDetailLayout#onBackClick()}. */
public class DialogDismissTask implements View.OnClickListener {

    private final PlanetDetailLayout layout;

    public DialogDismissTask(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.onBackClick();
    }
}
