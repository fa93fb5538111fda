package audio;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

/**
 * The shared holder that start-up hands the application context to, and the base of the models
 * that the reader's book services fill from JSON. It also turns the editor's colours, given as
 * red, green, blue and alpha in 0..1, into colour ints.
 */
public class AudioBinderInterface {

    private static final AudioBinderInterface INSTANCE = new AudioBinderInterface();

    private Context context;

    public AudioBinderInterface() {
    }

    public static AudioBinderInterface getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context of {@code context}; later calls replace it. */
    public synchronized void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The context given to {@link #init}, or null before it. */
    public synchronized Context getContext() {
        return context;
    }

    /**
     * The colour int of components {r, g, b, a} in 0..1; a missing component counts as 1 for
     * alpha and 0 for the others, and values outside 0..1 are clamped. Example: [1, 0, 0, 0.5]
     * gives half-transparent red.
     */
    public static int toColor(List<? extends Number> rgba) {
        return Color.argb(channel(rgba, 3, 1f), channel(rgba, 0, 0f), channel(rgba, 1, 0f), channel(rgba, 2, 0f));
    }

    private static int channel(List<? extends Number> rgba, int index, float fallback) {
        float value = fallback;
        if (rgba != null && index < rgba.size() && rgba.get(index) != null) {
            value = rgba.get(index).floatValue();
        }
        value = Math.max(0f, Math.min(1f, value));
        return Math.round(value * 255f);
    }
}
