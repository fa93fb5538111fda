/*
 * Maps the inner slider, which runs from 0 to 100, to a padding value, capped at SpliceInfo's
 * maximum. It stores that value on SpliceInfo and a 0..1 fraction on the current or fallback frame
 * record, then refreshes the preview.
 */
package app.splice.frame;

import com.veltatix.editor.view.MagicProgress;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.bean.SplicePhotoFrameRecord;
import com.veltatix.engine.core.d_2;

import app.caption.Analytics;
import app.splice.presenter.PhotoFrameMenuPresenter;

class PaddingProgressListener implements MagicProgress.a_2 {
    final PhotoFrameMenuFragment fragment;

    PaddingProgressListener(PhotoFrameMenuFragment photoFrameMenuFragment) {
        this.fragment = photoFrameMenuFragment;
    }

    /**
     * Invoked when a drag begins. History is saved before the padding changes, so the drag can be
     * undone as one step.
     */
    @Override
    public void a() {
        fragment.presenter.saveHistory(null);
    }

    @Override
    public void b(int progress, boolean fromUser) {
        // Skips updates that did not come from the user, so the initial setProgress calls leave
        // the engine alone.
        if (!fromUser) return;
        // Example: progress 50 with maxPadding 40 gives 20. If SpliceInfo's maximum is 16, padding
        // becomes 16, and the record gets 16/16 = 1.0.
        int padding = (int) (progress / 100.0F * fragment.maxPadding);
        PhotoFrameMenuPresenter presenter = fragment.presenter;
        d_2 editorEngine = presenter.getEditorEngine();
        if (editorEngine != null) {
            final SpliceInfo spliceInfo = editorEngine.l0();
            if (padding > spliceInfo.getMaxPadding()) padding = spliceInfo.getMaxPadding();

            spliceInfo.setPadding(padding);
            SplicePhotoFrameRecord mCurrentFrameData = editorEngine.m0();
            if (mCurrentFrameData == null) mCurrentFrameData = editorEngine.i0();
            float paddingL = padding * 1.0F / spliceInfo.getMaxPadding();
            mCurrentFrameData.setPadding(paddingL);
            presenter.refreshPreview();
            presenter.notifyChanged();
        }
        Analytics.recordEdit("frame");
    }
}
