/*
 * Click listener with an empty onClick, so a click leads to no action.
 */
package app.player.tips;

import android.view.View;

public final class VipGuideClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
