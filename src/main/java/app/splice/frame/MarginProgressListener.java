/*
 * Maps the outer slider, which runs from 0 to 100, to a margin value. It clamps the margin to the
 * engine's maximum, writes it to SpliceInfo and a 0..1 fraction to the frame record, then
 * refreshes the preview and notifies the presenter.
 */
package app.splice.frame;

import com.veltatix.editor.view.MagicProgress;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.bean.SplicePhotoFrameRecord;
import com.veltatix.engine.core.d_2;

import app.caption.Analytics;
import app.splice.presenter.PhotoFrameMenuPresenter;

class MarginProgressListener implements MagicProgress.a_2 {
    final PhotoFrameMenuFragment fragment;

    MarginProgressListener(PhotoFrameMenuFragment photoFrameMenuFragment) {
        this.fragment = photoFrameMenuFragment;
    }

    /**
     * Runs when the slider is grabbed. It records history before any change, so undo restores the
     * margin from before the drag.
     */
    @Override
    public void a() {
        fragment.presenter.saveHistory(null);
    }

    @Override
    public void b(int progress, boolean fromUser) {
        // Only user drags apply. Values set from code, as in updateFrameValues, leave the engine
        // untouched.
        if (!fromUser) return;
        // Example: progress 25 with maxMargin 120 gives 0.25 × 120 = 30. A value above
        // SpliceInfo's maximum is cut to that maximum.
        int margin = (int) (progress / 100.0F * fragment.maxMargin);
        PhotoFrameMenuPresenter presenter = fragment.presenter;
        d_2 editorEngine = presenter.getEditorEngine();
        if (editorEngine != null) {
            SpliceInfo spliceInfo = editorEngine.l0();
            if (margin > spliceInfo.getMaxMargin()) {
                margin = spliceInfo.getMaxMargin();
            }
            spliceInfo.setMargin(margin);
            SplicePhotoFrameRecord mCurrentFrameData = editorEngine.m0();
            if (mCurrentFrameData == null) {
                mCurrentFrameData = editorEngine.i0();
            }
            // The record keeps a fraction rather than pixels: margin 30 of maximum 120 is stored
            // as 0.25.
            float marginL = margin * 1.0F / spliceInfo.getMaxMargin();
            mCurrentFrameData.setMargin(marginL);
            presenter.refreshPreview();
            presenter.notifyChanged();
        }
        Analytics.recordEdit("frame");
    }
}
