/*
 * Turns seek-bar steps into brush sizes: during a user drag each step is multiplied by
 * progressScale and sent to the presenter and the callback, and when the drag stops the strip is
 * dismissed and the presenter's stored size is reported with editing true.
 */
package brush;

import android.widget.SeekBar;

import presenter.BrushPresenter;

class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BrushMenu menu;
    SizeSeekBarListener(BrushMenu menu) { this.menu = menu; }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, including the setProgress(1) below, arrive with fromUser false and
        // are ignored, so the clamp does not recurse.
        if (!fromUser) return;
        // Step 0 is lifted to 1, so the smallest size is 0.0008; step 25 gives 0.02.
        if (progress < 1) {
            seekBar.setProgress(1);
            progress = 1;
        }
        float size = menu.progressScale * progress;
        ((BrushPresenter) menu.presenter).setBrushSize(size);
        if (menu.callback != null) {
            menu.callback.onSizeChanged(size, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        BrushMenu.dismissColorSelect(menu);
        if (menu.callback != null) {
            menu.callback.onSizeChanged(((BrushPresenter) menu.presenter).getBrushSize(), true);
        }
    }
}
