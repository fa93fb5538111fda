/*
 * Touch listener that passes every event to IntelligentResolutionTipsView.handleTouch and returns
 * its result as Android's consumed flag.
 */
package app.video;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.video.airesolution.IntelligentResolutionTipsView;

public final class IntelligentResolutionTouchListener implements View.OnTouchListener {

    public final boolean onTouch(final View view, final MotionEvent event) {
        return IntelligentResolutionTipsView.handleTouch(view, event);
    }
}
