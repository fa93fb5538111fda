package com.uc.compass.export.module.message;

/** A JS bridge that keeps state per sub-frame and must hear when a frame goes away. */
public interface IFrameClient {
    void onFrameDeleted(String frameUrl);
}
