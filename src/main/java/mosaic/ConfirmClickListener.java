/*
 * Handles the mosaic confirm button: it ends the presenter session with complete(true) and
 * notifies the optional progress listener with onFinish(true). Only then does it pass the page
 * name and a built spm to h_2.q().m and record the click.
 */
package mosaic;

import android.view.View;

import app.caption.Analytics;

import com.veltatix.editor.h_2;

import presenter.MosaicPresenter;

class ConfirmClickListener implements View.OnClickListener {

  final MosaicMenuFragment fragment;

  ConfirmClickListener(MosaicMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    MosaicMenuFragment f = fragment;
    ((MosaicPresenter) f.presenter).complete(true);
    // This is null when no host has set a listener.
    if (f.progressListener != null) {
      f.progressListener.onFinish(true);
    }
    h_2.q().m(
        Analytics.getPageName(), Analytics.buildSpm(".mosaic.save"), "mosaic_save", null);
    Analytics.trackClick("mosaic", "confirm");
  }
}
