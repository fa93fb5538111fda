/*
 * Touch listener that returns the negation of the fragment's M result. The event is consumed only
 * when M returns false.
 */
package app.splice.frame;

import android.view.MotionEvent;
import android.view.View;

import com.veltatix.editor.splice.SpliceFunctionFragment;

public final class SpliceTouchFilterM implements View.OnTouchListener {
    public final SpliceFunctionFragment fragment;

    public SpliceTouchFilterM(SpliceFunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return !fragment.M(motionEvent);
    }
}
