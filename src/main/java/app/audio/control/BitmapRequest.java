/*
 * Turns a stored URL and AudioController2 into an Action2 that, given an ImageRequestQueue, queues
 * a load of that URL.
 */
package app.audio.control;

import android.graphics.Bitmap;

import functions.Action2;

import bridge.ImageRequestQueue;

public final class BitmapRequest implements Action2 {
    public final AudioController2 audioController;
    public final String url;

    public BitmapRequest(AudioController2 audioController2, String str) {
        this.audioController = audioController2;
        this.url = str;
    }

    @Override
    public final void accept(Object obj) {
        // The argument must be an ImageRequestQueue, or the cast throws ClassCastException.
        ImageRequestQueue imageRequestQueue  = (ImageRequestQueue) obj;
        AudioController2 audioController = this.audioController;
        // The loaded Bitmap is passed, together with the stored controller, to the static
        // AudioController2.onBitmapLoaded.
        Action2 action2 = (Action2<Bitmap>) bitmap -> AudioController2.onBitmapLoaded(audioController, bitmap);
        imageRequestQueue.load(this.url, action2);
    }
}
