/*
 * Switches the mosaic presenter into eraser mode when the eraser button is tapped, then records
 * the click; PaintClickListener switches back.
 */
package mosaic;

import android.view.View;

import app.caption.Analytics;

import presenter.MosaicPresenter;

class EraserClickListener implements View.OnClickListener {

  final MosaicMenuFragment fragment;

  EraserClickListener(MosaicMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    ((MosaicPresenter) fragment.presenter).setEraserMode(true);
    Analytics.trackClick("mosaic", "eraser");
  }
}
