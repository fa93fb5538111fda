/*
 * Maps seek-bar drags to mosaic paint size. Each user step sets a size of progress × progressScale
 * on the presenter and previews it, and release reports the final size with apply set.
 */
package mosaic;

import android.widget.SeekBar;

import presenter.MosaicPresenter;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final MosaicMenuFragment fragment;

  SeekBarListener(MosaicMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      // Position 0 is snapped to 1 (size 0.0018); setProgress then re-enters this method with
      // fromUser false, which is ignored.
      if (progress < 1) {
        seekBar.setProgress(1);
      } else {
        MosaicMenuFragment f = fragment;
        float p = progress * f.progressScale;
        ((MosaicPresenter) f.presenter).setPaintSize(p, false);
        if (f.progressListener != null) {
          f.progressListener.onProgress(p, true, false);
        }
      }
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    MosaicMenuFragment f = fragment;
    if (f.progressListener != null) {
      float p = seekBar.getProgress() * f.progressScale;
      f.progressListener.onProgress(p, true, true);
    }
  }
}
