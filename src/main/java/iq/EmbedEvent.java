package iq;

import android.annotation.SuppressLint;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

/**
 * One camera preview frame handed to the frame detectors: the frame's image and its metadata (such
 * as the rotation). The pipeline releases it once every detector has seen it, which gives the
 * frame back to the camera.
 */
public class EmbedEvent {
    @NonNull
    private final ImageProxy proxy;

    public EmbedEvent(@NonNull ImageProxy proxy) {
        this.proxy = proxy;
    }

    /** The frame's image, or null when the camera gives none. */
    @Nullable
    @SuppressLint("UnsafeOptInUsageError")
    public Image getImage() {
        return proxy.getImage();
    }

    /** The frame's metadata: timestamp and rotation degrees. */
    @NonNull
    public ImageInfo getMetadata() {
        return proxy.getImageInfo();
    }

    /** Gives the frame back to the camera; the image must not be used after this. */
    public void release() {
        proxy.close();
    }
}
