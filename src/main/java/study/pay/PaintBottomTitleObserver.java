/*
 * LiveData observer that casts each value to String and passes it to
 * PaintBottomLayout.onTitleChanged; a non-String value throws ClassCastException.
 */
package study.pay;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.paint.widget.PaintBottomLayout;

public final class PaintBottomTitleObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        PaintBottomLayout.onTitleChanged((String) obj);
    }
}
