/*
 * Shows the web-button and function-button layouts, hides the other three, and enables clipboard
 * and long text. It disables both cursor buttons, then reports the view's current height through
 * its callback; param is ignored.
 */
package velvalio.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.alrivik.feature.velvalio.VelvaLioView;

public class WebButtonState extends VelvaLioState {
    /**
     * Setting this empty state array clears pressed or focused drawable states, so the disabled
     * cursor buttons keep no highlight; the shared array is never written.
     */
    private static final int[] EMPTY_STATE = new int[]{};

    public WebButtonState(VelvaLioView enhanceView) {
        super(enhanceView);
    }

    @Override
    public final void applyState(int param) {
        webButtonLayout.setVisibility(View.VISIBLE);
        funButtonLayout.setVisibility(View.VISIBLE);
        improveLayout.setVisibility(View.GONE);
        verticalSearchLayout.setVisibility(View.GONE);
        associationLayout.setVisibility(View.GONE);

        clipboardButton.setClickable(true);
        clipboardButton.setEnabled(true);
        longtextButton.setClickable(true);
        longtextButton.setEnabled(true);
        previousCursorButton.setClickable(false);
        previousCursorButton.setEnabled(false);

        Drawable draw = previousCursorButton.getBackground();
        if (draw != null) {
            draw.setState(EMPTY_STATE);
        }

        nextCursorButton.setClickable(false);
        nextCursorButton.setEnabled(false);

        draw = nextCursorButton.getBackground();
        if (draw != null) {
            draw.setState(EMPTY_STATE);
        }

        int height = enhanceView.getVelvaLioHeight();
        enhanceView.getCallback().onVelvaLioHeightChanged(height);
    }

}
