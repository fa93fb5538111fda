/*
 * Touch listener that returns the negation of the fragment's L result. The event is consumed only
 * when L returns false.
 */
package app.splice.frame;

import android.view.MotionEvent;
import android.view.View;

import com.veltatix.editor.splice.SpliceFunctionFragment;

public final class SpliceTouchFilterL implements View.OnTouchListener {
    public final SpliceFunctionFragment fragment;

    public SpliceTouchFilterL(SpliceFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return !fragment.L(motionEvent);
    }
}
