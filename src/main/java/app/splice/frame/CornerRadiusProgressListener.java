/*
 * Maps the corner-radius slider, which runs from 0 to 100, to a pixel radius. It stores that
 * radius on the engine's SpliceInfo and stores a 0..1 fraction on the current frame record, then
 * refreshes the preview.
 */
package app.splice.frame;

import com.veltatix.editor.view.MagicProgress;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.bean.SplicePhotoFrameRecord;
import com.veltatix.engine.core.d_2;

import app.caption.Analytics;
import app.splice.presenter.PhotoFrameMenuPresenter;

class CornerRadiusProgressListener implements MagicProgress.a_2 {
    final PhotoFrameMenuFragment fragment;

    CornerRadiusProgressListener(PhotoFrameMenuFragment photoFrameMenuFragment) {
        this.fragment = photoFrameMenuFragment;
    }

    /**
     * Called when a drag starts. It saves history first, so the whole drag becomes one undo step.
     */
    @Override
    public void a() {
        fragment.presenter.saveHistory(null);
    }

    @Override
    public void b(int progress, boolean fromUser) {
        // Programmatic changes, such as those made by updateFrameValues, are ignored, so moving
        // the slider from code never writes back to the engine.
        if (!fromUser) return;

        // Example: progress 40 with maxCornerRadius 50 gives 0.4 × 50 = 20. If SpliceInfo allows
        // only 15, the clamp below makes it 15.
        int radius = (int) (progress / 100.0F * fragment.maxCornerRadius);

        PhotoFrameMenuPresenter presenter = fragment.presenter;
        d_2 editorEngine = presenter.getEditorEngine();
        if (editorEngine != null) {
            SpliceInfo spliceInfo = editorEngine.l0();
            if (radius > spliceInfo.getMaxCornerRadius()) radius = spliceInfo.getMaxCornerRadius();

            spliceInfo.setCornerRadius(radius);

            SplicePhotoFrameRecord frameRecord = editorEngine.m0();
            // Falls back to i0 when no frame record is bound yet, so a record always receives the
            // value.
            if (frameRecord == null) frameRecord = editorEngine.i0();
            // Stores the clamped radius as a fraction of the engine maximum: 15 of 15 gives 1.0.
            float progressL = radius * 1.0F / spliceInfo.getMaxCornerRadius();
            frameRecord.setCornerRadius(progressL);

            presenter.refreshPreview();
            presenter.notifyChanged();
        }
        Analytics.recordEdit("frame");
    }
}
