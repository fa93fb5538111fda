/*
 * Edits captions and the watermark on the current effect container from EffectEditorManager. Each
 * undo, redo and cache add or remove is recorded as an "addText" event. setWorkMarkMode chooses
 * how opacity is set. In workMark mode it rewrites the WorkMarkData attachment and storyboard
 * description of the "workMark" effect; otherwise it sets param 18 of the caption from D(). Edit
 * results are matched back to a caption by uuid.
 */
package app.caption.edit;

import android.text.TextUtils;

import app.caption.EventTracker;
import app.caption.StoryboardBuilder;
import app.mvp2.EditorPresenter;

import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.b_2;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;

import app.caption.ui.CaptionView;

import java.util.List;

public class WaterMarkCaptionController extends EditorPresenter {
    /**
     * Set by setWorkMarkMode; it decides which effect setWaterMarkOpacity edits.
     */
    private boolean workMarkMode;

    @Override
    public void onEditResult(Object obj) {
        // Uses q() rather than n() as the container. Only the first caption whose uuid equals the
        // edited one is passed to d0. A non-caption result, or no match, skips that step, but
        // refreshCaptions runs either way.
        b_2 effectContainerEditor = EffectEditorManager.m().q();
        if (effectContainerEditor != null && (obj instanceof EffectCaption)) {
            EffectCaption parmCaption = (EffectCaption) obj;
            final String uuid = parmCaption.getUuid();
            List<EffectFx> effectFxList = effectContainerEditor.L("caption");
            if (effectFxList != null && !effectFxList.isEmpty()) {
                for (EffectFx effectFx : effectFxList) {
                    if (effectFx instanceof EffectCaption && TextUtils.equals(effectFx.getUuid(), uuid)) {
                        effectContainerEditor.d0((EffectCaption) effectFx);
                        break;
                    }
                }
            }
        }
        ((CaptionView) getView()).refreshCaptions();
    }

    @Override
    public void updateCache(boolean isAddCache) {
        super.updateCache(isAddCache);
        if (isAddCache) {
            EventTracker.trackAdd("addText");
        } else {
            EventTracker.trackRemove("addText");
        }
    }

    @Override
    public void onUndoClick() {
        super.onUndoClick();
        EventTracker.trackUndo("addText");
    }

    @Override
    public void onRedoClick() {
        super.onRedoClick();
        EventTracker.trackRedo("addText");
    }

    /**
     * Checks for a workMark effect, or for a non-null D() when isWorkMark is false. Returns false
     * when there is no current container.
     */
    public boolean hasWaterMark(boolean isWorkMark) {
        if (EffectEditorManager.m().n() == null) {
            return false;
        }
        if (isWorkMark) {
            return EffectEditorManager.m().n().I("workMark") != null;
        } else {
            return EffectEditorManager.m().n().D() != null;
        }
    }

    public void setWaterMarkOpacity(float opacity) {
        if (workMarkMode) {
            b_2 container = EffectEditorManager.m().n();
            if (container == null) {
                return;
            }
            VideoFxCommand videoFx = (VideoFxCommand) EffectEditorManager.m().n().I("workMark");
            if (videoFx == null) {
                return;
            }
            WorkMarkData workMarkData = (WorkMarkData) videoFx.getAttachment("water_mark");
            if (workMarkData == null) {
                return;
            }
            // Opacity is set on the result of copy(), and the description is regenerated from that
            // copy before both are written. The stored attachment and its description therefore
            // carry the same opacity.
            WorkMarkData copy = workMarkData.copy();
            copy.mTransform.opacity = opacity;
            String desc = StoryboardBuilder.getInstance().generateStoryboard(copy);
            videoFx.setStringValCmd("Description String", desc);
            videoFx.setAttachmentCmd("water_mark", copy);
            // Each path ends with t on the container. A missing container, effect, attachment or
            // caption returns before reaching it.
            EffectEditorManager.m().t(container, false, 0L);
        } else {
            b_2 container = EffectEditorManager.m().n();
            if (container == null) {
                return;
            }
            CaptionCommand captionCommand = (CaptionCommand) container.D();
            if (captionCommand == null) {
                return;
            }
            captionCommand.setParam(18, opacity);
            EffectEditorManager.m().t(container, false, 0L);
        }
    }

    /**
     * Reads only the workMark attachment, whatever the mode. It returns 0 when the container,
     * effect or attachment is missing, so 0 also stands for absence.
     */
    public float getWaterMarkOpacity() {
        if (EffectEditorManager.m().n() != null) {
            EffectFx videoFx = EffectEditorManager.m().n().I("workMark");
            if (videoFx == null) {
                return 0;
            }
            WorkMarkData workMarkData = (WorkMarkData) videoFx.getAttachment("water_mark");
            if (workMarkData != null) {
                return workMarkData.mTransform.opacity;
            }
            return 0;
        }
        return 0;
    }

    public void setWorkMarkMode(boolean shouldPub, boolean isWorkMark) {
        workMarkMode = isWorkMark;
    }

    /**
     * Undoes the last step, then applies D() of the q() container. Nothing happens if that
     * container is missing.
     */
    public void refreshWaterMark() {
        b_2 effectContainerEditor = EffectEditorManager.m().q();
        if (effectContainerEditor != null) {
            undo();
            applyChange(effectContainerEditor.D());
        }
    }
}
