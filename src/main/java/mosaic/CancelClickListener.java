/*
 * Handles the mosaic cancel button: it records the click, ends the presenter session with
 * complete(false), then tells the fragment's optional progress listener that the edit finished
 * unsaved.
 */
package mosaic;

import android.view.View;

import app.caption.Analytics;

import presenter.MosaicPresenter;

class CancelClickListener implements View.OnClickListener {

  final MosaicMenuFragment fragment;

  CancelClickListener(MosaicMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Analytics.trackClick("mosaic", "cancel");
    MosaicMenuFragment f = fragment;
    ((MosaicPresenter) f.presenter).complete(false);
    if (f.progressListener != null) {
      f.progressListener.onFinish(false);
    }
  }
}
