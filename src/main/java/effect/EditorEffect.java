package effect;

import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.core.FxRenderer;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.effect.fx.EffectFx;

import app.editor.model.ClipBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One editing session of the picture editor: its id, the effect renderer it draws with, and the
 * render-resource steps its editors use to take their effects off the renderer and free them. The
 * session's container, render target and extras come from the editor that extends it.
 */
public class EditorEffect {

    protected FxRenderer fxRenderer;
    private String editId;

    protected EditorEffect(FxRenderer fxRenderer, String editId) {
        this.fxRenderer = fxRenderer;
        this.editId = editId;
    }

    public String getEditId() {
        return editId;
    }

    public void setEditId(String editId) {
        this.editId = editId;
    }

    /** The session id; edit records and caches are keyed by it. */
    public String getId() {
        return editId;
    }

    /** The effects container of the session; none for a session without one. */
    public EffectContainer getContainer() {
        return null;
    }

    /** The session's effect data, as the edit history snapshots it: its container. */
    public EffectContainer getData() {
        return getContainer();
    }

    /** What the renderer draws into; none for a session without one. */
    public ClipBase getRenderer() {
        return null;
    }

    /** The render cache key the engine set (the render target's name), or null. */
    public String getCacheKey() {
        ClipBase renderer = getRenderer();
        return renderer != null ? renderer.getName() : null;
    }

    /** The extras of the edited picture; none for a session without them. */
    public EditorExtras getEditorExtras() {
        return null;
    }

    /** The path of the edited file, or null when the session edits no file. */
    public String getFilePath() {
        EditorExtras extras = getEditorExtras();
        return extras != null ? extras.getFilePath() : null;
    }

    /** Frees a render texture at the renderer's next frame. */
    protected void releaseTexture(int textureId) {
        if (fxRenderer != null) {
            fxRenderer.releaseTextureLater(textureId);
        }
    }

    /** Takes these effects off the render core at the next frame, without freeing them. */
    protected void detachEffects(List<EffectFx> effects) {
        if (fxRenderer != null && effects != null) {
            fxRenderer.addPendingEffects(new ArrayList<>(effects));
        }
    }

    /** Takes the persistent effects off the render core at the next frame, without freeing them. */
    protected void detachPersistentEffects(ConcurrentLinkedQueue<EffectFx> effects) {
        if (fxRenderer != null && effects != null) {
            fxRenderer.addPendingEffects(new ArrayList<>(effects));
        }
    }

    /** Removes these effects from the render core and frees them, so they are made anew. */
    protected void recycleEffects(List<EffectFx> effects) {
        if (fxRenderer != null && effects != null && !effects.isEmpty()) {
            fxRenderer.removeEffects(new ConcurrentLinkedQueue<>(effects));
        }
    }

    /** Drops all render info: texture pool, cached textures, persistent effects and compositor. */
    protected void releaseAll() {
        if (fxRenderer != null) {
            fxRenderer.clearAll();
        }
    }

    /** Takes every effect still waiting for removal off the render core now. */
    protected void clearEffects() {
        if (fxRenderer != null) {
            fxRenderer.applyPendingEffects();
        }
    }

    /** Ends the session: it no longer draws with the renderer. */
    public void release() {
        fxRenderer = null;
    }
}
