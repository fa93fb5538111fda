/*
 * Wraps one effect container for an editor and renders its effects through the shared FxRenderer
 * into a clip-like render target. The target is a ClipRender when rendererType is 0 and an
 * EditorThumbnail otherwise. Construction binds the container to this editor's edit id and render
 * core through EffectFactory. The add, get and remove methods pass through to that container.
 * Rendering reads the container's persistent queue and pending list from EffectFactory and feeds
 * the result size back into the container. detachContainer, release and finishRelease tear the
 * work down in different depths.
 */
package com.veltatix.engine.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.effect.fx.EffectFactory;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.ContainerCommand;
import com.veltatix.engine.utils.BookCaptureProcessor;

import app.editor.model.AuxTrackRender;
import app.editor.model.ClipBase;
import app.editor.model.ClipRender;
import app.editor.model.ClipStateUtil;
import app.editor.model.EditorThumbnail;
import app.editor.model.TrackBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 特效编辑器
 */
public class EffectContainerEditor extends effect.EditorEffect {
    protected final EffectContainer container;
    /**
     * Its index field doubles as the texture or layer slot: -1 means no render result is held.
     */
    protected final ClipBase renderer;
    protected TrackBase lastResult; //上一次的返回结果
    protected EffectCaption caption;

    /**
     * Builds a fresh ContainerCommand rather than reusing a container, and binds it under the edit
     * id taken from attr.
     */
    protected EffectContainerEditor(FxRenderer fxRenderer, int rendererType, @NonNull EditorExtras attr) {
        super(fxRenderer, attr != null ? attr.getEditId() : null);
        if (rendererType == 0) {
            renderer = new ClipRender();
        } else {
            renderer = new EditorThumbnail();
        }
        ClipStateUtil.setClipState(renderer, rendererType);
        final EffectContainer effectContainer = new ContainerCommand();
        effectContainer.setEditorExtras(attr);
        EffectFactory.bindContainer(getEditId(), fxRenderer.getRenderCore(), effectContainer);
        container = effectContainer;
    }

    /**
     * Returns null when the render core or its render target is not yet available, so callers must
     * check the result before use.
     */
    static EffectContainerEditor create(FxRenderer fxRenderer, int rendererType, @NonNull EditorExtras attr) {
        if (fxRenderer.getRenderCore() != null && fxRenderer.getRenderCore().getRenderTarget() != null) {
            return new EffectContainerEditor(fxRenderer, rendererType, attr);
        }
        return null;
    }

    /**
     * With beforeQuit set, the slot goes to BookCaptureProcessor.release instead of the editor's
     * releaseTexture. In either case the index is reset to -1 so it is not released twice.
     * Thumbnails also drop their cached bytes and bitmap.
     */
    private void releaseRenderTask(final boolean beforeQuit) {
        if (renderer != null) {
            final int index = renderer.getIndex();
            if (index >= 0) {
                if (beforeQuit) {
                    BookCaptureProcessor.release(index);
                } else {
                    releaseTexture(index);
                }
                renderer.setIndex(-1);
            }
            if (renderer instanceof EditorThumbnail) {
                EditorThumbnail editorThumbnail = (EditorThumbnail) renderer;
                editorThumbnail.setBytes(null);
                editorThumbnail.recycleBitmap();
            }
        }
    }

    public boolean containsEffect(final EffectFx fx) {
        if (container == null) {
            return false;
        }
        return container.containEffect(fx);
    }

    /**
     * Returns one above the highest z value among caption-tagged EffectCaption effects. For
     * example, captions at 2 and 5 give 6. With no captions, or only z values of 0 or below, it
     * gives 1.
     */
    public int nextCaptionZIndex() {
        if (container == null) {
            return 0;
        }
        int max = 0;
        final List<EffectFx> list = container.getEffectsByTag("caption");
        for (EffectFx child : list) {
            if (child instanceof EffectCaption) {
                final int current = ((EffectCaption) child).getZValue();
                if (current > max) {
                    max = current;
                }
            }
        }
        return max + 1;
    }

    public EffectCaption getCaption() {
        return caption;
    }

    public EditorExtras getEditorExtras() {
        if (container == null) {
            return null;
        }
        return container.getEditorExtras();
    }


    public EffectFx getEffect(final String key) {
        if (container == null) {
            return null;
        }
        return container.getEffect(key);
    }

    public EffectFx getEffectByNameAndTag(final String name, final String tag) {
        if (container == null) {
            return null;
        }
        return container.getEffect(name, tag);
    }

    public EffectFx getEffectByName(final String name) {
        if (container == null) {
            return null;
        }
        return container.getEffectByName(name);
    }

    public EffectFx getEffectByTag(final String tag) {
        if (container == null) {
            return null;
        }
        return container.getEffectByTag(tag);
    }

    public EffectContainer getContainer() {
        return container;
    }

    public List<EffectFx> getEffectListByName(final String name) {
        if (container == null) {
            return null;
        }
        return container.getEffectListByName(name);
    }

    public List<EffectFx> getEffectsByTag(final String tag) {
        if (container == null) {
            return new ArrayList<>();
        }
        return container.getEffectsByTag(tag);
    }


    /**
     * Falls back to 8192 when no render core is available to report its real limit.
     */
    public int getMaxSize() {
        if (fxRenderer != null && fxRenderer.getRenderCore() != null) {
            return fxRenderer.getRenderCore().getMaxTextureSize();
        }
        return 8192;
    }

    /**
     * Snapshots the renderer's track index, current slot index as the layer, and size into a new
     * AuxTrackRender. The size is copied into a new NvSize.
     */
    public TrackBase createRenderParam() {
        final AuxTrackRender auxTrackRender = new AuxTrackRender();
        auxTrackRender.setTrackIndex(renderer.getTrackIndex());
        auxTrackRender.setLayer(renderer.getIndex());
        auxTrackRender.setSize(new NvSize(renderer.getSize().getWidth(), renderer.getSize().getHeight()));
        return auxTrackRender;
    }

    public EffectVideoResolution getRenderResolution() {
        if (container == null) {
            return null;
        }
        return container.getRenderEffectResolution();
    }

    public ClipBase getRenderer() {
        return renderer;
    }

    @Deprecated
    public TrackBase getLastResult() {
        return lastResult;
    }

    public NvSize getResourceResolution() {
        if (container == null) {
            return null;
        }
        return container.getResourceResolution();
    }

    public boolean isReady() {
        return (fxRenderer != null && fxRenderer.getRenderCore() != null && fxRenderer.getRenderCore().isReady());
    }

    /**
     * Only thumbnail renderers can report a cache. It counts when both the bytes and the bitmap
     * are present, or when a texture slot is still held. A ClipRender always gives false.
     */
    public boolean hasCachedRender() {
        boolean has = false;
        if (renderer instanceof EditorThumbnail){
            EditorThumbnail editorThumbnail = (EditorThumbnail) this.renderer;
            has = editorThumbnail.getBytes() != null && editorThumbnail.getBitmap() != null;
            if (!has){
                has = editorThumbnail.getIndex() >= 0;
            }
        }
        return has;
    }

    /**
     * When the incoming container is this one and replacement is not requested, only its effects
     * are reloaded. Otherwise the whole container state is reloaded from the argument.
     */
    void reloadContainerEffects(final EffectContainer container, boolean shouldReplace) {
        if (container == null) {
            return;
        }
        if (!shouldReplace && container == this.container) {
            this.container.reloadEffects(container);
        } else {
            this.container.reloadContainer(container);
        }
    }

    void reloadEffects(final EffectContainer container) {
        if (container == null) {
            return;
        }
        this.container.reloadEffects(container);
    }

    /**
     * Order matters here: the render slot is freed first, then the listed and persistent effects
     * are detached. The EffectFactory binding is removed last, after the effects no longer
     * reference it.
     */
    public void detachContainer(final boolean beforeQuit) {
        releaseRenderTask(beforeQuit);
        final EffectContainer effectContainer = container;
        detachEffects(effectContainer.getEffectList());
        detachPersistentEffects(EffectFactory.getPersistentQueue(effectContainer));
        if (beforeQuit){
            releaseAll();
        }
        EffectFactory.releaseContainer(effectContainer); //释放掉关系绑定
    }

    public void bindEffects() {
        if (container != null) {
            container.bindToEffect();
        }
    }

    /**
     * The renderer is only told about the effect when the container actually removed it.
     */
    public void removeEffect(EffectFx fx) {
        if (container == null) {
            return;
        }
        if (container.removeEffect(fx) && fxRenderer != null) {
            fxRenderer.addPendingEffect(fx);
        }
    }

    TrackBase renderAtTime(long timeStamp) {
        return renderAtTimeWithMode(timeStamp, false);
    }

    /**
     * isStream selects renderFrameSimple over renderFrame; both receive the same persistent queue
     * and pending list for this container. lastResult is overwritten even when the render returns
     * null.
     */
    TrackBase renderAtTimeWithMode(long timeStamp, boolean isStream) {
        TrackBase result = null;
        if (fxRenderer != null) {
            // For a thumbnail with no cache this passes a null bitmap, so setBitmapSource leaves
            // the thumbnail unchanged.
            prepareDefaultRender();
            final EffectContainer effectContainer = container;
            if (isStream) {
                final ConcurrentLinkedQueue<EffectFx> persistentQueue = EffectFactory.getPersistentQueue(effectContainer);
                final List<EffectFx> pendingList = EffectFactory.getPendingList(effectContainer);
                result = fxRenderer.renderFrameSimple(renderer, persistentQueue, pendingList, timeStamp);
                lastResult = result;
            } else {
                final ConcurrentLinkedQueue<EffectFx> persistentQueue = EffectFactory.getPersistentQueue(effectContainer);
                final List<EffectFx> pendingList = EffectFactory.getPendingList(effectContainer);
                result = fxRenderer.renderFrame(renderer, persistentQueue, pendingList, timeStamp);
                lastResult = result;
            }
            if (result != null) {
                final NvSize size = result.getSize();
                if (effectContainer != null) {
                    // The rendered size and duration are pushed back so later resolution queries
                    // reflect the last frame; the duration is narrowed to int.
                    effectContainer.updateEffectResolution(size, (int) result.getDuration());
                }
            }
        }
        return result;
    }

    /**
     * Delegates to renderAtTime using only the timestamp.
     */
    TrackBase renderAtTimeIgnoringFlag(boolean by2DMode, long timeStamp) {
        return renderAtTime(timeStamp);
    }

    /**
     * Frees only the held texture slot. Unlike releaseRenderTask it leaves a thumbnail's bytes and
     * bitmap in place.
     */
    public void cancelPendingRender() {
        final int last = renderer.getIndex();
        if (last >= 0) {
            releaseTexture(last);
            renderer.setIndex(-1);
        }
    }

    public void setCaption(EffectCaption caption) {
        this.caption = caption;
    }

    /**
     * Detaches with beforeQuit false, so the slot is released through releaseTexture before the
     * base class releases its own state.
     */
    @Override
    public void release() {
        detachContainer(false);
        super.release();
    }

    public EffectFx addBuiltInEffect(String name, EffectRational rational) {
        if (container == null) {
            return null;
        }
        return container.addBuiltInEffectFx(name, rational);
    }

    public EffectFx addBuiltInEffectWithTag(String name, String tag, EffectRational rational) {
        if (container == null) {
            return null;
        }
        return container.addBuiltInEffectFx(name, tag, rational);
    }

    /**
     * 添加字幕特效
     *
     * @param caption 字幕
     */
    public EffectCaption addCaption(EffectCaption caption) {
        if (container == null) {
            return null;
        }
        return container.addEffectCaption(caption);
    }

    public EffectCaption addCaptionAt(String name, long inPoint, long outPoint, String timelineOwner, EffectRational rational) {
        if (container == null) {
            return null;
        }
        return container.addEffectCaption(name, inPoint, outPoint, timelineOwner, rational);
    }

    public EffectFx addPackageEffect(String packagePath, EffectRational rational) {
        return container != null ? container.addPackageEffectFx(packagePath, null, rational) : null;
    }

    public EffectFx addEffect(EffectFx fx) {
        if (container == null) {
            return null;
        }
        return container.addEffectFx(fx);
    }

    public void setRenderKey(String key) {
        renderer.setName(key);
    }

    protected void prepareDefaultRender() {
        setBitmapSource(null, 1);
    }

    /**
     * Skipped when the thumbnail already holds a cache, per the same test as hasCachedRender. It
     * also needs extras with a non-empty file path and a non-null bitmap. The stored size is taken
     * from the bitmap's own width and height.
     */
    public void setBitmapSource(Bitmap bitmap, int trackIndex) {
        if (renderer instanceof EditorThumbnail) {
            EditorThumbnail editorThumbnail = (EditorThumbnail) this.renderer;
            boolean has = editorThumbnail.getBytes() != null && editorThumbnail.getBitmap() != null;
            if (!has) {
                has = editorThumbnail.getIndex() >= 0;
            }
            if (has) {
                return;
            }
            if (container == null) {
                return;
            }
            EditorExtras attr = container.getEditorExtras();
            if (attr != null && !TextUtils.isEmpty(attr.getFilePath()) && bitmap != null) {
                editorThumbnail.setBitmap(bitmap);
                NvSize size = new NvSize();
                size.setWidth(bitmap.getWidth());
                size.setHeight(bitmap.getHeight());
                editorThumbnail.setSize(size);
                editorThumbnail.setTrackIndex(trackIndex);
                size.toString();
            }
        }
    }

    /**
     * Unlike detachContainer, listed effects are recycled rather than detached, and the
     * EffectFactory binding is kept. On quit, clearEffects also runs after releaseAll.
     */
    public void finishRelease(final boolean beforeQuit) {
        releaseRenderTask(beforeQuit);
        final EffectContainer effectContainer = container;
        detachPersistentEffects(EffectFactory.getPersistentQueue(effectContainer));
        recycleEffects(effectContainer.getEffectList());
        if (beforeQuit){
            releaseAll();
            clearEffects();
        }
    }

    /**
     * Adopts an existing container and takes its attached editor id. A random UUID is generated
     * when that id is empty, so the EffectFactory binding always has a key.
     */
    protected EffectContainerEditor(FxRenderer fxRenderer, int rendererType, @NonNull final EffectContainer effectContainer) {
        super(fxRenderer, effectContainer.getAttachEditorId());
        if (rendererType == 0) {
            renderer = new ClipRender();
        } else {
            renderer = new EditorThumbnail();
        }
        ClipStateUtil.setClipState(renderer, rendererType);
        if (TextUtils.isEmpty(getEditId())) {
            setEditId(UUID.randomUUID().toString());
        }
        EffectFactory.bindContainer(getEditId(), fxRenderer.getRenderCore(), effectContainer);
        container = effectContainer;
    }
}
