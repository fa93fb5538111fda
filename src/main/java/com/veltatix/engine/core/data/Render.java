package com.veltatix.engine.core.data;

/**
 * What the effect renderer passes along for one clip or track: the track it belongs to, its proxy
 * scale, and the texture the track's effects have rendered so far with its size. A texture id
 * below 0 means the chain has no output yet and starts from the clip's own texture.
 */
public abstract class Render {

    private int trackIndex;

    /** The clip is rendered at 1/proxyScale of its size; 1 renders it at full size. */
    private float proxyScale = 1f;

    private int textureId = -1;

    private NvSize textureSize;

    private long duration;

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public float getProxyScale() {
        return proxyScale;
    }

    public void setProxyScale(float proxyScale) {
        this.proxyScale = proxyScale;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /** Null until the renderer gives the track a texture size. */
    public NvSize getTextureSize() {
        return textureSize;
    }

    public void setTextureSize(NvSize textureSize) {
        this.textureSize = textureSize;
    }

    /** The length of the rendered result, in ms. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
