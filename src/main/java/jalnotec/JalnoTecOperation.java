package jalnotec;

import jsapi.JsApiCallback;

/**
 * An operation of a page on one of its audio contexts (play, pause, destroy; the subclasses carry
 * the playback rate, the volume or the seek position), with the page's callback for the answer.
 * Create asks for a new context and carries its options instead of a context id.
 */
public class JalnoTecOperation {

    private final String contextId;
    private final JsApiCallback callback;

    public JalnoTecOperation(String contextId, JsApiCallback callback) {
        this.contextId = contextId;
        this.callback = callback;
    }

    public String getContextId() {
        return contextId;
    }

    public JsApiCallback getCallback() {
        return callback;
    }

    /** Makes an audio context; the option is null when the page gave no usable source. */
    public static class Create {
        private final JsApiCallback callback;
        private final JalnoTecCreateOption option;

        public Create(JsApiCallback callback, JalnoTecCreateOption option) {
            this.callback = callback;
            this.option = option;
        }

        public JsApiCallback getCallback() {
            return callback;
        }

        public JalnoTecCreateOption getOption() {
            return option;
        }
    }

    public static class SetPlaybackRate extends JalnoTecOperation {
        private final float rate;

        public SetPlaybackRate(String contextId, float rate, JsApiCallback callback) {
            super(contextId, callback);
            this.rate = rate;
        }

        public float getRate() {
            return rate;
        }
    }

    public static class SetVolume extends JalnoTecOperation {
        private final float volume;

        public SetVolume(String contextId, float volume, JsApiCallback callback) {
            super(contextId, callback);
            this.volume = volume;
        }

        public float getVolume() {
            return volume;
        }
    }

    /** Seeks to a position in milliseconds. */
    public static class Seek extends JalnoTecOperation {
        private final int position;

        public Seek(String contextId, int position, JsApiCallback callback) {
            super(contextId, callback);
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
