/*
 * Forwards every click to the static handler on AbsStudyCameraWindow and passes the clicked view.
 */
package app.study.camera2;

import android.view.View;

import com.alrivik.feature.study.main.window.AbsStudyCameraWindow;

public final class StudyCameraClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        AbsStudyCameraWindow.handleClick(view);
    }
}
