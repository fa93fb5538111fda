/*
 * Renders one clip per frame through an effect render core and returns a track object that holds
 * the final texture id and size. In the image path each frame effect's output texture feeds the
 * next effect. renderFrame and renderFrameSimple save the bound framebuffer, drain the deferred
 * texture-release queue and remove pending and persistent effects from the core. They then render
 * according to the clip type and rebind the saved framebuffer. Two cached textures serve as
 * alternating targets for effect chains; they are taken lazily from a texture pool and replaced
 * when the requested size changes. The render target, the two cache slots and the last rendered
 * clip are shared state, so release code compares texture ids against all of them before freeing
 * one.
 */
package com.veltatix.engine.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectRenderCore;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.effect.sdk.NvsRational;
import com.meicam.effect.sdk.NvsVideoFrameInfo;
import com.meicam.effect.sdk.NvsVideoResolution;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectFactory;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.utils.BookCaptureProcessor;
import com.veltatix.engine.utils.GlUtils;

import app.editor.model.AuxTrackRender;
import app.editor.model.ClipBase;
import app.editor.model.ClipRender;
import app.editor.model.EditorThumbnail;
import app.editor.model.TrackBase;
import app.editor.model.TrackRender;
import render.RenderCore;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The type Fx renderer.
 */
public class FxRenderer {

    /**
     * The Persistent fx queue.
     */
    private final ConcurrentLinkedQueue<EffectFx> persistentFxQueue = new ConcurrentLinkedQueue<>();
    /**
     * The Pending fx queue.
     */
    private final ConcurrentLinkedQueue<EffectFx> pendingFxQueue = new ConcurrentLinkedQueue<>();
    /**
     * The Texture release queue.
     */
    private final ConcurrentLinkedQueue<Integer> textureReleaseQueue = new ConcurrentLinkedQueue<>();
    /**
     * The Cached texture 1.
     */
    private final CachedTexture cached_tex_1 = new CachedTexture(-1, new NvSize());
    /**
     * The Cached texture 2.
     */
    private final CachedTexture cached_tex_2 = new CachedTexture(-1, new NvSize());
    /**
     * The Texture pool manager.
     */
    private final BookCaptureProcessor texturePool;
    /**
     * The Video resolution.
     */
    private final NvsVideoResolution videoResolution;
    /**
     * The Frame info.
     */
    private final NvsVideoFrameInfo frameInfo;
    /**
     * The Render target.
     */
    private TrackBase renderTarget;
    /**
     * The Render core.
     */
    private RenderCore renderCore;
    /**
     * The Last frame.
     */
    private ClipBase lastFrame;
    /**
     * The Render type.
     */
    private int renderType;
    /**
     * The Compositor effect.
     */
    private NvsEffect compositorEffect;

    /**
     * Instantiates a new Fx renderer.
     *
     * @param core the core
     */
    FxRenderer(@NonNull RenderCore core) {
        // Keeps the given core, which setRenderCore can replace later. The render and capture
        // entry points return null while it is null.
        renderCore = core;
        texturePool = new BookCaptureProcessor();
        // The same resolution and frame-info objects are reused for every frame. Their fields
        // therefore carry the previous frame's values into the next call until something
        // overwrites them.
        videoResolution = new NvsVideoResolution();
        videoResolution.imagePAR = new NvsRational(1, 1);
        frameInfo = new NvsVideoFrameInfo();
    }

    /**
     * Prepare cached tex 1.
     *
     * @param size the size
     */
    private void prepareCacheA(NvSize size) {
        // A negative id marks an empty slot. A slot that already holds a texture is kept even if
        // its size differs from the one requested; obtainTextureId does the size check and the
        // reallocation.
        if (cached_tex_1.textureId < 0) {
            cached_tex_1.size.setHeight(size.getHeight());
            cached_tex_1.size.setWidth(size.getWidth());
            cached_tex_1.textureId = acquireTexture(size);
        }
    }

    /**
     * Prepare cached tex 2.
     *
     * @param size the size
     */
    private void prepareCacheB(NvSize size) {
        // Same lazy allocation as prepareCacheA, for the second slot, which obtainTextureId picks
        // when the source texture is slot 1.
        if (cached_tex_2.textureId < 0) {
            cached_tex_2.size.setHeight(size.getHeight());
            cached_tex_2.size.setWidth(size.getWidth());
            cached_tex_2.textureId = acquireTexture(size);
        }
    }

    /**
     * Release cached textures.
     */
    private void releaseCachedTextures() {
        // Frees the render target's texture, unless it is a cache slot or the last clip's texture,
        // and both cache slots. The slots and the render target are marked empty with -1.
        if (renderTarget != null && renderTarget.getTextureId() >= 0) {
            // The target's texture may be one of the cache slots or the previous clip's uploaded
            // texture. Both have their own owners: the slots are freed just below and the clip
            // texture in renderFrame. Freeing them here as well would release the same id twice.
            int trackTex = renderTarget.getTextureId();
            if (trackTex != cached_tex_1.textureId && trackTex != cached_tex_2.textureId
                    && (lastFrame == null || trackTex != lastFrame.getIndex())) {
                BookCaptureProcessor.releaseTexture(trackTex);
            }
            // The id is reset even when the texture was not freed here, so the target no longer
            // refers to an id that another owner frees.
            renderTarget.setTextureId(-1);
        }
        if (cached_tex_1.textureId >= 0) {
            BookCaptureProcessor.releaseTexture(cached_tex_1.textureId);
            cached_tex_1.textureId = -1;
        }
        if (cached_tex_2.textureId >= 0) {
            BookCaptureProcessor.releaseTexture(cached_tex_2.textureId);
            cached_tex_2.textureId = -1;
        }
    }

    /**
     * Create gpu texture nvs effect render core . gpu texture.
     *
     * @param size       the size
     * @param proxyScale the proxy scale
     * @param textureId  the texture id
     * @return the nvs effect render core . gpu texture
     */
    private NvsEffectRenderCore.GPUTexture createGpuTexture(NvSize size, int proxyScale, int textureId) {
        // Only wraps an existing texture id and its size in the SDK's descriptor; no GL texture is
        // created. The proxy scale becomes the rational 1/proxyScale, so 2 gives 1/2. The pixel
        // aspect ratio is fixed at 1:1.
        NvsEffectRenderCore.GPUTexture gpuTexture = new NvsEffectRenderCore.GPUTexture();
        NvsEffectRenderCore.GPUTextureInfo textureInfo = new NvsEffectRenderCore.GPUTextureInfo();
        textureInfo.textureWidth = size.getWidth();
        textureInfo.textureHeight = size.getHeight();
        textureInfo.imagePAR = new NvsRational(1, 1);
        textureInfo.proxyScale = new NvsRational(1, proxyScale);
        gpuTexture.texId = textureId;
        gpuTexture.textureInfo = textureInfo;
        return gpuTexture;
    }

    /**
     * Render layer.
     *
     * @param clip      the clip
     * @param track     the track
     * @param effectFxs the effect fxs
     * @param timestamp the timestamp
     */
    private void renderImageLayer(ClipBase clip, TrackBase track, List<EffectFx> effectFxs, long timestamp) {
        // Only EditorThumbnail clips are drawn. For any other clip the track keeps the texture id
        // -1 that renderFrame set.
        if (clip instanceof EditorThumbnail) {
            NvSize size = clip.getSize();
            // The cast holds because this method is reached only for clip type 1, and
            // obtainRenderTarget builds an AuxTrackRender for that type.
            AuxTrackRender auxTrackRender = (AuxTrackRender) track;
            // The clip's index doubles as its source texture id, and zero or below means no
            // texture yet. In that case the bitmap is uploaded into a newly acquired texture and
            // then recycled. Later frames of the same clip reuse that texture until renderFrame
            // frees it when a different clip arrives.
            if (clip.getIndex() <= 0) {
                EditorThumbnail thumbnail = (EditorThumbnail) clip;
                Bitmap bitmap = thumbnail.getBitmap();
                // With neither a texture nor a bitmap there is nothing to draw, so the track keeps
                // texture id -1.
                if (bitmap == null) {
                    return;
                }
                clip.setIndex(acquireTexture(size));
                renderCore.uploadBitmap(thumbnail.getBitmap(), 0, clip.getIndex());
                thumbnail.recycleBitmap();
            }

            NvsEffect nvsEffect;
            // The clip's proxy scale is truncated to an int. It is stored on the track and used as
            // the denominator in every texture descriptor built below.
            int proxyScale = (int) clip.getProxyScale();
            auxTrackRender.setProxyScale(proxyScale);
            // Effects run in list order. Each branch reads from the track's current texture when
            // it has one (id of zero or more) and otherwise from the clip's texture. It writes
            // into a different texture, then stores that texture's id and size on the track, so
            // the next effect reads the previous result.
            if (!effectFxs.isEmpty()) {
                for (EffectFx effectFx : effectFxs) {
                    // An effect the factory cannot resolve is skipped and leaves the track as it
                    // was.
                    nvsEffect = EffectFactory.getEffect(effectFx);
                    if (null == nvsEffect) {
                        continue;
                    }
                    // Painting and mask effects take two passes. First the effect renders into
                    // paintingSrcTexture. Then the compositor blends the input texture (index 0)
                    // with that result (index 1) into compositorTargetTex.
                    if (TextUtils.equals(effectFx.getEffectName(), "Painting Effect")
                            || TextUtils.equals(effectFx.getEffectName(), "Mask Generator")) {
                        int textureId;
                        NvsEffectRenderCore.GPUTexture[] gpuTextures;
                        NvSize textureSize;
                        boolean isRefMode = false;
                        // For the first effect in the chain the source is the clip's uploaded
                        // texture. Afterwards ref mode applies and the source is the previous
                        // effect's output held by the track.
                        if (auxTrackRender.getTextureId() < 0) {
                            textureSize = clip.getSize();
                            textureId = clip.getIndex();
                        } else {
                            isRefMode = true;
                            textureId = auxTrackRender.getTextureId();
                            textureSize = auxTrackRender.getTextureSize();
                        }
                        // The compositor is created on first use and kept until releaseCompositor.
                        // Without an SDK context it is null and this effect is skipped.
                        NvsEffect compositor = getCompositorEffect();
                        if (null == compositor) {
                            continue;
                        }
                        int compositorTargetTex;
                        // In ref mode the source is the track's texture, which may itself be a
                        // cache slot, so a fresh pool texture receives the compositor output.
                        // Otherwise obtainTextureId picks a cache slot that differs from the
                        // clip's texture.
                        if (isRefMode) {
                            compositorTargetTex = acquireTexture(textureSize);
                        } else {
                            compositorTargetTex = obtainTextureId(textureSize, textureId);
                        }
                        gpuTextures = new NvsEffectRenderCore.GPUTexture[1];
                        gpuTextures[0] = createGpuTexture(textureSize, proxyScale, textureId);
                        int paintingSrcTex;
                        if (isRefMode) {
                            paintingSrcTex = auxTrackRender.getTextureId();
                        } else {
                            paintingSrcTex = compositorTargetTex;
                        }
                        // obtainTextureId returns the slot that differs from the id passed in, so
                        // the painting output never lands on the compositor target or on the
                        // track's current texture. Example: with the clip texture outside both
                        // slots, compositorTargetTex is slot 1 and the painting output goes to
                        // slot 2.
                        NvsEffectRenderCore.GPUTexture paintingSrcTexture = createGpuTexture(textureSize, proxyScale,
                                obtainTextureId(textureSize, paintingSrcTex));
                        renderCore.renderEffect(nvsEffect, gpuTextures, gpuTextures.length, paintingSrcTexture, timestamp, 0);

                        gpuTextures = new NvsEffectRenderCore.GPUTexture[2];
                        gpuTextures[0] = createGpuTexture(textureSize, proxyScale, textureId);
                        gpuTextures[1] = paintingSrcTexture;
                        NvSize dstGPUSize = new NvSize(textureSize.getWidth(), textureSize.getHeight());
                        NvsEffectRenderCore.GPUTexture dstGpuTexture = createGpuTexture(textureSize, proxyScale,
                                compositorTargetTex);
                        renderCore.renderEffect(compositor, gpuTextures, gpuTextures.length, dstGpuTexture,
                                timestamp, 0);
                        // In ref mode the compositor output is a fresh pool texture. If the
                        // track's old texture was a cache slot, that slot's texture is freed and
                        // the new one takes its place, so the slots keep owning the chain's
                        // textures. For example, a track texture equal to slot 1 makes
                        // compositorTargetTex the new slot 1.
                        if (cached_tex_1.textureId == auxTrackRender.getTextureId()) {
                            if (compositorTargetTex != cached_tex_1.textureId) {
                                BookCaptureProcessor.releaseTexture(cached_tex_1.textureId);
                                cached_tex_1.size.setHeight(dstGPUSize.getHeight());
                                cached_tex_1.size.setWidth(dstGPUSize.getWidth());
                                cached_tex_1.textureId = compositorTargetTex;
                            }
                        } else if (cached_tex_2.textureId == auxTrackRender.getTextureId()) {
                            if (compositorTargetTex != cached_tex_2.textureId) {
                                BookCaptureProcessor.releaseTexture(cached_tex_2.textureId);
                                cached_tex_2.size.setHeight(dstGPUSize.getHeight());
                                cached_tex_2.size.setWidth(dstGPUSize.getWidth());
                                cached_tex_2.textureId = compositorTargetTex;
                            }
                        } else if (isRefMode) {
                            // When the track's old texture was not a cache slot, the new texture
                            // takes over slot 1 and the texture slot 1 held is freed. Freeing it
                            // here is harmless even if slot 1 was the painting output, because
                            // both passes have already been rendered.
                            if (compositorTargetTex != cached_tex_1.textureId) {
                                BookCaptureProcessor.releaseTexture(cached_tex_1.textureId);
                                cached_tex_1.size.setHeight(dstGPUSize.getHeight());
                                cached_tex_1.size.setWidth(dstGPUSize.getWidth());
                                cached_tex_1.textureId = compositorTargetTex;
                            } else if (compositorTargetTex != cached_tex_2.textureId) {
                                BookCaptureProcessor.releaseTexture(cached_tex_2.textureId);
                                cached_tex_2.size.setHeight(dstGPUSize.getHeight());
                                cached_tex_2.size.setWidth(dstGPUSize.getWidth());
                                cached_tex_2.textureId = compositorTargetTex;
                            }
                        }
                        // The track now points at the compositor output. Its size record is
                        // updated in place, because later effects and captureBitmap read it.
                        auxTrackRender.setTextureId(compositorTargetTex);
                        NvSize renderSize = auxTrackRender.getTextureSize();
                        renderSize.setWidth(textureSize.getWidth());
                        renderSize.setHeight(textureSize.getHeight());
                    } else if (TextUtils.equals(effectFx.getEffectName(), "Crop")) {
                        int textureId;
                        NvsEffectRenderCore.GPUTexture[] gpuTextures;
                        NvsEffectRenderCore.GPUTexture dstGPUTextures;
                        NvSize textureSize;
                        if (auxTrackRender.getTextureId() < 0) {
                            textureSize = clip.getSize();
                            textureId = clip.getIndex();
                        } else {
                            textureId = auxTrackRender.getTextureId();
                            textureSize = auxTrackRender.getTextureSize();
                        }
                        NvSize clipSize = clip.getSize();
                        // This local resolution shadows the field and describes the clip's own
                        // size rather than the size of the chain so far.
                        NvsVideoResolution videoResolution = new NvsVideoResolution();
                        videoResolution.imageWidth = clipSize.getWidth();
                        videoResolution.imageHeight = clipSize.getHeight();
                        videoResolution.imagePAR = new NvsRational(1, 1);
                        gpuTextures = new NvsEffectRenderCore.GPUTexture[1];
                        gpuTextures[0] = createGpuTexture(textureSize, proxyScale, textureId);
                        NvsEffectRenderCore.GPUTextureInfo outInfo = new NvsEffectRenderCore.GPUTextureInfo();
                        outInfo.proxyScale = new NvsRational(1, proxyScale);
                        renderCore.applyEffect(nvsEffect, gpuTextures, gpuTextures.length,
                                videoResolution, outInfo, timestamp, 0);

                        dstGPUTextures = new NvsEffectRenderCore.GPUTexture();
                        dstGPUTextures.textureInfo = outInfo;
                        // The destination is the cache slot that differs from the track's current
                        // texture. On the first effect the track id is -1, so slot 1 is chosen.
                        dstGPUTextures.texId = obtainTextureId(new NvSize(outInfo.textureWidth, outInfo.textureHeight), auxTrackRender.getTextureId());
                        renderCore.renderEffect(nvsEffect, gpuTextures, gpuTextures.length, dstGPUTextures, timestamp, 0);
                        auxTrackRender.setTextureId(dstGPUTextures.texId);
                        NvSize renderSize = auxTrackRender.getTextureSize();
                        renderSize.setWidth(outInfo.textureWidth);
                        renderSize.setHeight(outInfo.textureHeight);
                    } else if (effectFx.getRenderIndex() == 61
                            || effectFx.getRenderIndex() == 85) {
                        int textureId;
                        NvSize textureSize;
                        if (auxTrackRender.getTextureId() < 0) {
                            textureSize = clip.getSize();
                            textureId = clip.getIndex();
                        } else {
                            textureId = auxTrackRender.getTextureId();
                            textureSize = auxTrackRender.getTextureSize();
                        }
                        NvsEffectRenderCore.GPUTexture[] gpuTextures;
                        gpuTextures = new NvsEffectRenderCore.GPUTexture[1];
                        gpuTextures[0] = createGpuTexture(textureSize, proxyScale, textureId);
                        // For these render indices the output swaps width and height when the
                        // effect's Rotation value is not a multiple of 180. For example, a
                        // 1920x1080 input at Rotation 90 renders into 1080x1920, while at 180 it
                        // stays 1920x1080.
                        double rotation = nvsEffect.getFloatVal("Rotation");
                        // The size comes from the track, which renderFrame set to the clip size
                        // before the chain started, so the first effect also gets a valid size.
                        NvSize textureSizeRef = auxTrackRender.getTextureSize();
                        NvSize dstGPUSize = new NvSize(textureSizeRef.getWidth(), textureSizeRef.getHeight());
                        if (rotation % 180 != 0) {
                            dstGPUSize.setWidth(textureSizeRef.getHeight());
                            dstGPUSize.setHeight(textureSizeRef.getWidth());
                        } else {
                            dstGPUSize.setWidth(textureSizeRef.getWidth());
                            dstGPUSize.setHeight(textureSizeRef.getHeight());
                        }
                        NvsEffectRenderCore.GPUTexture dstGPUTexture = createGpuTexture(dstGPUSize, proxyScale,
                                obtainTextureId(new NvSize(dstGPUSize.getWidth(), dstGPUSize.getHeight()), auxTrackRender.getTextureId()));
                        renderCore.renderEffect(nvsEffect, gpuTextures, gpuTextures.length, dstGPUTexture, timestamp, 0);
                        auxTrackRender.setTextureId(dstGPUTexture.texId);
                        // textureSizeRef is the track's own size object, so these writes change
                        // the size the next effect reads.
                        textureSizeRef.setWidth(dstGPUSize.getWidth());
                        textureSizeRef.setHeight(dstGPUSize.getHeight());
                    } else {
                        // Every other effect keeps the input size: the source and destination
                        // descriptors share one width and height. The destination is the cache
                        // slot that is not the track's current texture.
                        int textureId;
                        NvSize textureSize;
                        if (auxTrackRender.getTextureId() < 0) {
                            textureSize = clip.getSize();
                            textureId = clip.getIndex();
                        } else {
                            textureId = auxTrackRender.getTextureId();
                            textureSize = auxTrackRender.getTextureSize();
                        }
                        NvsEffectRenderCore.GPUTexture textureSrc = new NvsEffectRenderCore.GPUTexture();
                        NvsEffectRenderCore.GPUTexture[] gpuTextures;
                        gpuTextures = new NvsEffectRenderCore.GPUTexture[1];
                        gpuTextures[0] = textureSrc;
                        NvsEffectRenderCore.GPUTextureInfo outInfo = new NvsEffectRenderCore.GPUTextureInfo();
                        outInfo.textureHeight = textureSize.getHeight();
                        outInfo.textureWidth = textureSize.getWidth();
                        outInfo.imagePAR = new NvsRational(1, 1);
                        outInfo.proxyScale = new NvsRational(1, proxyScale);
                        textureSrc.textureInfo = outInfo;
                        textureSrc.texId = textureId;
                        NvsEffectRenderCore.GPUTexture dstGPUTextures = new NvsEffectRenderCore.GPUTexture();
                        NvsEffectRenderCore.GPUTextureInfo outDstInfo = new NvsEffectRenderCore.GPUTextureInfo();
                        outDstInfo.textureWidth = textureSize.getWidth();
                        outDstInfo.textureHeight = textureSize.getHeight();
                        outDstInfo.imagePAR = new NvsRational(1, 1);
                        outDstInfo.proxyScale = new NvsRational(1, proxyScale);
                        dstGPUTextures.texId = obtainTextureId(new NvSize(outDstInfo.textureWidth, outDstInfo.textureHeight),
                                auxTrackRender.getTextureId());
                        dstGPUTextures.textureInfo = outDstInfo;
                        renderCore.renderEffect(nvsEffect, gpuTextures, gpuTextures.length, dstGPUTextures, timestamp, 0);
                        auxTrackRender.setTextureId(dstGPUTextures.texId);
                        NvSize renderSize = auxTrackRender.getTextureSize();
                        renderSize.setWidth(textureSize.getWidth());
                        renderSize.setHeight(textureSize.getHeight());
                    }
                }
            }
            // When no effect resolved, or the list was empty, the track falls back to the clip's
            // uploaded texture, so callers still get an id to draw.
            if (auxTrackRender.getTextureId() < 0) {
                auxTrackRender.setTextureId(clip.getIndex());
            }
        }
    }

    /**
     * Obtain texture id int.
     *
     * @param textureSize the texture size
     * @param textureId   the texture id
     * @return the int
     */
    private int obtainTextureId(NvSize textureSize, int textureId) {
        // Returns a cache slot texture of the requested size for use as a destination distinct
        // from textureId. Both slots are filled first. Slot 1 is then used unless textureId is
        // slot 1, in which case slot 2 is used. A chosen slot whose recorded size differs is freed
        // and reallocated, so slot 1 at 1920x1080 asked for 1080x1920 gets a fresh texture. The
        // slot not chosen keeps its old size.
        prepareCacheA(textureSize);
        prepareCacheB(textureSize);
        int refTextureId;
        if (textureId != cached_tex_1.textureId) {
            NvSize refSize = cached_tex_1.size;
            if (refSize.getWidth() != textureSize.getWidth() || refSize.getHeight() != textureSize.getHeight()) {
                BookCaptureProcessor.releaseTexture(cached_tex_1.textureId);
                cached_tex_1.textureId = -1;
                prepareCacheA(textureSize);
            }
            refTextureId = cached_tex_1.textureId;
        } else {
            NvSize refSize = cached_tex_2.size;
            if (refSize.getWidth() != textureSize.getWidth() || refSize.getHeight() != textureSize.getHeight()) {
                BookCaptureProcessor.releaseTexture(cached_tex_2.textureId);
                cached_tex_2.textureId = -1;
                prepareCacheB(textureSize);
            }
            refTextureId = cached_tex_2.textureId;
        }
        return refTextureId;
    }

    /**
     * Obtain render target track base.
     *
     * @param renderType the render type
     * @return the track base
     */
    private TrackBase obtainRenderTarget(int renderType) {
        // A new target is built only when the render type changes or none exists yet. First all
        // cached textures are released, so neither the old target's texture nor the slots carry
        // over. Types 0, 1 and any unknown value get an AuxTrackRender, and type 2 gets a
        // TrackRender.
        if (renderType != this.renderType || renderTarget == null) {
            releaseCachedTextures();
            if (renderType == 1
                    || renderType == 0) {
                renderTarget = new AuxTrackRender();
            } else if (renderType == 2) {
                renderTarget = new TrackRender();
            } else {
                renderTarget = new AuxTrackRender();
            }
            // The size starts empty; renderFrame fills it with the clip size on every call.
            renderTarget.setTextureSize(new NvSize());
            this.renderType = renderType;
        }
        return renderTarget;
    }

    /**
     * Release texture later.
     *
     * @param textureId the texture id
     */
    public void releaseTextureLater(int textureId) {
        // Only queues the id. It is freed at the start of the next renderFrame or
        // renderFrameSimple, alongside their GL calls; the concurrent queue lets other threads add
        // ids while the render thread drains them.
        textureReleaseQueue.add(textureId);
    }

    /**
     * Add pending effect.
     *
     * @param fx the fx
     */
    public void addPendingEffect(EffectFx fx) {
        // Only effects the factory already knows are queued; applyPendingEffects later removes
        // them from the core.
        if (EffectFactory.findEffect(fx) != null) {
            pendingFxQueue.add(fx);
        }
    }

    /**
     * Add pending effects.
     *
     * @param fxList the fx list
     */
    public void addPendingEffects(List<EffectFx> fxList) {
        // The whole list is queued as given, with no per-effect factory lookup; a null list is
        // ignored.
        if (fxList != null) {
            pendingFxQueue.addAll(fxList);
        }
    }

    /**
     * Add persistent effects.
     *
     * @param fxList the fx list
     */
    public void addPersistentEffects(List<EffectFx> fxList) {
        // A null list throws here, because addAll needs a collection. The queued effects are
        // removed and released by flushPersistentEffects, which each render call runs.
        persistentFxQueue.addAll(fxList);
    }

    /**
     * Add persistent effect queue.
     *
     * @param effectFxQueue the effect fx queue
     */
    public void addPersistentEffectQueue(ConcurrentLinkedQueue<EffectFx> effectFxQueue) {
        if (effectFxQueue != null) {
            persistentFxQueue.addAll(effectFxQueue);
        }
    }

    /**
     * Gets compositor effect.
     *
     * @return the compositor effect
     */
    public NvsEffect getCompositorEffect() {
        // Built lazily from the SDK context singleton and then cached. While no context exists
        // this returns null, and the next call tries again.
        if (compositorEffect == null) {
            compositorEffect = NvsEffectSdkContext.getInstance() != null
                    ? NvsEffectSdkContext.getInstance().createVideoEffect("Compositor",
                    new NvsRational(9, 16)) : null;
        }
        return compositorEffect;
    }

    /**
     * Flush render cache.
     */
    public void flushRenderCore() {
        // Does nothing until a core has been set.
        if (renderCore != null) {
            renderCore.flush();
        }
    }

    /**
     * Apply pending effect.
     */
    public void applyPendingEffects() {
        if (pendingFxQueue != null && renderCore != null) {
            // Drains the pending queue and asks the core to remove each effect. Unlike
            // removeEffects, it neither releases the effects nor drops them from the factory.
            while (!pendingFxQueue.isEmpty()) {
                NvsEffect nvsEffect = EffectFactory.findEffect(pendingFxQueue.poll());
                renderCore.removeEffect(nvsEffect);
            }
        }
    }

    /**
     * Gain texture int.
     *
     * @param size the size
     * @return the int
     */
    int acquireTexture(NvSize size) {
        // Pool-backed allocation; the pool itself is cleared in clearAll.
        return texturePool.allocate(size.getWidth(), size.getHeight());
    }

    /**
     * Release.
     */
    public synchronized void release() {
        // This renderer's textures and effects are dropped first, then the core's own resources.
        clearAll();
        if (renderCore != null) {
            renderCore.releaseResources();
        }
    }

    RenderCore getRenderCore() {
        return renderCore;
    }

    /**
     * Clear all render info.
     */
    public synchronized void clearAll() {
        // Clears the pool, then frees the target and slot textures by id. After that it removes
        // and releases the persistent effects and the compositor.
        texturePool.clear();
        releaseCachedTextures();
        flushPersistentEffects();
        releaseCompositor();
    }

    /**
     * Flush persistent effect.
     */
    public void flushPersistentEffects() {
        // Drains this renderer's own queue, so each persistent effect is removed and released
        // once.
        removeEffects(persistentFxQueue);
    }

    public void removeEffects(ConcurrentLinkedQueue<EffectFx> queue) {
        // Drains the given queue. Each effect the factory knows is removed from the core, released
        // and dropped from the factory. Effects the factory does not know are polled and discarded
        // without any other action.
        if (queue != null && queue.size() > 0 && renderCore != null) {
            while (!queue.isEmpty()) {
                EffectFx fx = queue.poll();
                NvsEffect nvsEffect = EffectFactory.findEffect(fx);
                if (nvsEffect != null) {
                    renderCore.removeEffect(nvsEffect);
                    fx.getEffectName();
                    fx.toString();
                    nvsEffect.release();
                    EffectFactory.removeEffect(fx);
                }
            }
        }
    }

    /**
     * Release compositor.
     */
    public synchronized void releaseCompositor() {
        // Removes the compositor from the core, releases it and clears the field so
        // getCompositorEffect builds a new one. Without a core the compositor is kept.
        if (compositorEffect != null && renderCore != null) {
            renderCore.removeEffect(compositorEffect);
            if (compositorEffect != null) {
                compositorEffect.release();
            }
            compositorEffect = null;
        }
    }

    /**
     * Render frame.
     *
     * @param clip              the clip
     * @param persistentEffects the persistent effects
     * @param frameEffects      the frame effects
     * @param timestamp         the timestamp
     * @return the resource render texture
     */
    TrackBase renderFrame(ClipBase clip, ConcurrentLinkedQueue<EffectFx> persistentEffects, List<EffectFx> frameEffects, long timestamp) {
        // The returned target is reused across calls and its texture id is reset at the start of
        // each one. Callers must take the id and size before the next frame.
        if (renderCore == null) {
            return null;
        }

        NvSize renderSize = clip.getSize();
        // The clip's getHeight() value serves as the clip type and also selects the render target
        // kind; the branches below handle types 0, 1 and 2. isVisible() supplies the horizontal
        // flip and getWidth() the pixel format.
        int clipType = clip.getHeight();
        TrackBase renderTarget = obtainRenderTarget(clipType);
        boolean flipHorizontally = clip.isVisible();
        // Frame info and the resolution field are refreshed here only for thumbnail clips. Other
        // clips use the output size written at the end of the previous call.
        if (clip instanceof EditorThumbnail) {
            EditorThumbnail thumbnail = (EditorThumbnail) clip;
            videoResolution.imageWidth = renderSize.getWidth();
            videoResolution.imageHeight = renderSize.getHeight();
            frameInfo.frameWidth = renderSize.getWidth();
            frameInfo.frameHeight = renderSize.getHeight();
            frameInfo.displayRotation = 0;
            frameInfo.flipHorizontally = flipHorizontally;
            frameInfo.isRec601 = true;
            frameInfo.isFullRangeYuv = true;
            frameInfo.pixelFormat = clip.getWidth();
        }
        NvSize size = renderTarget.getTextureSize();
        // The previous clip's texture is freed once a different clip arrives, and its index is
        // reset to -1. A clip that comes back later therefore uploads its bitmap again in
        // renderImageLayer.
        if (lastFrame != null && lastFrame != clip) {
            BookCaptureProcessor.releaseTexture(lastFrame.getIndex());
            lastFrame.setIndex(-1);
        }
        if (size == null) {
            size = new NvSize();
            renderTarget.setTextureSize(size);
        }
        // For type 0 the target owns the texture it acquired below, so that texture is freed
        // before the id is reset. For the other types the id points at a cache slot or a clip
        // texture owned elsewhere.
        if (clipType == 0 && renderTarget.getTextureId() > 0) {
            BookCaptureProcessor.releaseTexture(renderTarget.getTextureId());
        }
        // Resetting the id and setting the size to the clip size makes renderImageLayer start its
        // chain from the clip's texture at the clip's dimensions.
        renderTarget.setTextureId(-1);
        size.setWidth(renderSize.getWidth());
        size.setHeight(renderSize.getHeight());
        int[] curFboId = new int[1];
        // The bound framebuffer is saved because rendering through the core may change the
        // binding. It is rebound afterwards so the caller's GL state is left as it was.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curFboId, 0);
        GlUtils.checkError("bindFboBuffer");
        renderCore.setTargetMode(8);

        if (textureReleaseQueue != null) {
            // Ids queued by releaseTextureLater are freed here on the render thread, before any
            // new textures are taken.
            while (!textureReleaseQueue.isEmpty()) {
                Integer textureId = textureReleaseQueue.poll();
                if (textureId != null) {
                    BookCaptureProcessor.releaseTexture(textureId);
                }
            }
        }
        // Pending effects are removed from the core. This renderer's persistent effects and the
        // caller's are removed and also released, and the caller's queue ends up empty.
        applyPendingEffects();
        flushPersistentEffects();
        if (persistentEffects != null) {
            removeEffects(persistentEffects);
        }
        if (clipType == 1) {
            renderImageLayer(clip, renderTarget, frameEffects, timestamp);
        } else if (clipType == 2) {
            // Type 2 passes the thumbnail's raw bytes through renderWithBytes instead of drawing
            // from textures.
            if (clip instanceof EditorThumbnail) {
                byte[] bytes = ((EditorThumbnail) clip).getBytes();
                if (!frameEffects.isEmpty()) {
                    final ByteBuffer byteBuffer = renderCore.renderWithBytes(EffectFactory.toEffects(frameEffects),
                            bytes, frameInfo, 0, clip.getWidth(), true, timestamp, 0);
                    if (null != byteBuffer) {
                        byte[] outBytes = new byte[byteBuffer.capacity()];
                        ((Buffer) byteBuffer).position(0);
                        byteBuffer.get(outBytes);
                    }
                }
                TrackRender trackRender = (TrackRender) renderTarget;
            }
        } else if (clipType == 0 && clip instanceof ClipRender) {
            // Type 0 renders the ClipRender's index through the frame effects straight into a
            // target texture of the clip's size. The texture is acquired here each frame because
            // the previous one was freed and the id reset above.
            NvSize textureSize = clip.getSize();
            ClipRender clipRender = (ClipRender) clip;
            AuxTrackRender outAuxTrackRender = (AuxTrackRender) renderTarget;
            if (outAuxTrackRender.getTextureId() <= 0) {
                outAuxTrackRender.setTextureId(acquireTexture(textureSize));
            }
            renderCore.renderFromClip(EffectFactory.toEffects(frameEffects),
                    clipRender.getIndex(), null, frameInfo, 0,
                    videoResolution, outAuxTrackRender.getTextureId(), timestamp, 1);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, curFboId[0]);
        GlUtils.checkError("restoreFboBuffer");
        // The resolution and frame info are left at the output size, so a following frame that
        // does not refresh them renders at this size.
        NvSize outSize = renderTarget.getTextureSize();
        videoResolution.imageWidth = outSize.getWidth();
        videoResolution.imageHeight = outSize.getHeight();
        frameInfo.frameWidth = outSize.getWidth();
        frameInfo.frameHeight = outSize.getHeight();
        // Remembered so the next frame can free this clip's texture when the clip changes, and so
        // releaseCachedTextures does not free that texture through the target.
        lastFrame = clip;
        return renderTarget;
    }

    /**
     * Render frame simple.只渲染一个track，简化版程序。
     *
     * @param clip              the clip
     * @param persistentEffects the persistent effects
     * @param frameEffects      the frame effects
     * @param timestamp         the timestamp
     * @return the track base
     */
    TrackBase renderFrameSimple(ClipBase clip, ConcurrentLinkedQueue<EffectFx> persistentEffects, List<EffectFx> frameEffects, long timestamp) {
        // A reduced form of renderFrame: only type 1 clips are drawn. The previous clip's texture
        // is not freed when the clip changes, frame info is not updated and lastFrame is not
        // recorded.
        if (renderCore == null) {
            return null;
        }
        NvSize renderSize = clip.getSize();
        int clipType = clip.getHeight();
        TrackBase renderTarget = obtainRenderTarget(clipType);
        NvSize size = renderTarget.getTextureSize();
        if (size == null) {
            size = new NvSize();
            renderTarget.setTextureSize(size);
        }
        // Resetting the id makes renderImageLayer start the chain from the clip's texture, and the
        // size below gives the rotation branch its input size.
        renderTarget.setTextureId(-1);
        size.setWidth(renderSize.getWidth());
        size.setHeight(renderSize.getHeight());

        //保存当前绑定的FBO
        int[] curFboId = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curFboId, 0);
        GlUtils.checkError("bindFboBuffer");
        renderCore.setTargetMode(8);

        //处理未完成的，待释放的纹理Id
        if (textureReleaseQueue != null) {
            while (!textureReleaseQueue.isEmpty()) {
                Integer textureId = textureReleaseQueue.poll();
                if (textureId != null) {
                    BookCaptureProcessor.releaseTexture(textureId);
                }
            }
        }
        //先处理预处理特效。
        applyPendingEffects();
        flushPersistentEffects();
        if (persistentEffects != null) {
            removeEffects(persistentEffects);
        }
        if (clipType == 1) {
            renderImageLayer(clip, renderTarget, frameEffects, timestamp);
        }
        //恢复Frame开始的FBO
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, curFboId[0]);
        GlUtils.checkError("restoreFboBuffer");

        return renderTarget;
    }

    /**
     * Sets render core.
     *
     * @param core the core
     */
    void setRenderCore(RenderCore core) {
        renderCore = core;
    }

    /**
     * Capture bitmap.
     *
     * @param textureIndex the texture index
     * @param width        the width
     * @param height       the height
     * @param dst          the dst
     * @return the bitmap
     */
    public Bitmap captureBitmap(int textureIndex, int width, int height, Bitmap dst) {
        // A render target is required because the read size comes from its texture size, not from
        // width and height. Ids of zero or below return null.
        if (renderCore == null || renderTarget == null) {
            return null;
        }
        if (textureIndex <= 0) {
            return null;
        }
        try {
            NvSize size = renderTarget.getTextureSize();
            Bitmap dstBitmap;
            NvsVideoResolution videoResolution = new NvsVideoResolution();
            videoResolution.imageWidth = size.getWidth();
            videoResolution.imageHeight = size.getHeight();
            videoResolution.imagePAR = new NvsRational(1, 1);
            int[] curFboId = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curFboId, 0);
            GlUtils.checkError("bindFboBuffer");
            // Pixels are read at the render target's size, and the framebuffer binding is saved
            // and restored around the read, as in renderFrame.
            final ByteBuffer byteBuffer = renderCore.readPixels(textureIndex, videoResolution,
                    2, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, curFboId[0]);
            GlUtils.checkError("restoreFboBuffer");
            if (null == byteBuffer) {
                return null;
            }
            // dst is reused only when it is not recycled and already matches the read size.
            // Otherwise a new ARGB_8888 bitmap is created and dst is not touched.
            if (dst != null && !dst.isRecycled()) {
                if (dst.getWidth() == videoResolution.imageWidth && dst.getHeight() == videoResolution.imageHeight) {
                    dstBitmap = dst;
                } else {
                    dstBitmap = Bitmap.createBitmap(videoResolution.imageWidth, videoResolution.imageHeight, Bitmap.Config.ARGB_8888);
                }
            } else {
                dstBitmap = Bitmap.createBitmap(videoResolution.imageWidth, videoResolution.imageHeight, Bitmap.Config.ARGB_8888);
            }
            dstBitmap.copyPixelsFromBuffer(byteBuffer);
            // Scales to the requested size. For example, a 1920x1080 read with width 960 and
            // height 540 uses factors 0.5 and 0.5. The unscaled bitmap is then recycled, and that
            // includes dst when it was reused.
            if (width != dstBitmap.getWidth() || height != dstBitmap.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.setScale(width * 1.0f / dstBitmap.getWidth(), height * 1.0f / dstBitmap.getHeight());
                Bitmap scaledDstBitmap = Bitmap.createBitmap(dstBitmap, 0, 0, dstBitmap.getWidth(), dstBitmap.getHeight(),
                        matrix, true);
                dstBitmap.recycle();
                dstBitmap = scaledDstBitmap;
            }
            return dstBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The type Cached texture.
     */
    private static class CachedTexture {
        /**
         * The Texture id of CachedTexture.
         */
        private int textureId;
        /**
         * The Size of CachedTexture.
         */
        private final NvSize size;

        /**
         * Instantiates a new Cached texture.
         *
         * @param textureId the texture id
         * @param size      the size
         */
        CachedTexture(int textureId, NvSize size) {
            // A textureId of -1 marks an empty slot. The size object is final but mutable; it is
            // updated in place whenever the slot is refilled.
            this.textureId = textureId;
            this.size = size;
        }
    }
}
