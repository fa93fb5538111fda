/*
 * Stand-in for the image codec SDK's decode listener (com.uc.imagecodec.export), which no public
 * registry serves: told how a decode ended.
 */
package com.uc.imagecodec.export;

public interface ImageDecodeListener {
    void onDecodeSuccess(ImageDrawable drawable);

    void onDecodeFailed(String reason);
}
