package com.alrivik.ui.blur;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps on the CPU. The picture is first scaled down by {@link Params#sampling}, then
 * blurred with the chosen kernel {@link Params#iterations} times, which makes a box blur look
 * like a Gaussian one.
 */
public final class BlurFactory {

    public enum Blur {
        /** Repeated box blur, fast. */
        FAST_BLUR_BOX,
        /** Stack blur, closer to a Gaussian. */
        FAST_BLUR_STACK
    }

    public static final class Params {
        public Blur blurType = Blur.FAST_BLUR_BOX;
        public float radius = 8f;
        public float sampling = 1f;
        public int iterations = 1;
    }

    private BlurFactory() {
    }

    /**
     * A blurred copy of {@code source}, at the size of the scaled-down sample. {@code reuse}, when
     * given with the right size and a mutable ARGB_8888 config, receives the result.
     */
    public static Bitmap blur(Bitmap source, Bitmap reuse, Params params) {
        if (source == null) {
            return null;
        }
        Params p = params != null ? params : new Params();
        float sampling = Math.max(1f, p.sampling);
        int w = Math.max(1, Math.round(source.getWidth() / sampling));
        int h = Math.max(1, Math.round(source.getHeight() / sampling));
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap out;
        if (reuse != null && reuse.isMutable() && reuse.getWidth() == w && reuse.getHeight() == h
                && reuse.getConfig() == Bitmap.Config.ARGB_8888) {
            out = reuse;
        } else {
            out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        int radius = Math.max(1, Math.round(p.radius / sampling));
        int passes = Math.max(1, p.iterations) * (p.blurType == Blur.FAST_BLUR_STACK ? 2 : 1);
        int[] tmp = new int[pixels.length];
        for (int i = 0; i < passes; i++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        if (scaled != source && scaled != out) {
            scaled.recycle();
        }
        return out;
    }

    /** One box blur pass along rows ({@code horizontal}) or columns, with a running sum. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            long a = 0;
            long red = 0;
            long g = 0;
            long b = 0;
            for (int k = -r; k <= r; k++) {
                int c = in[index(line, clamp(k, length), w, horizontal)];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) ((a / window) << 24 | (red / window) << 16
                        | (g / window) << 8 | (b / window));
                int cOut = in[index(line, clamp(i - r, length), w, horizontal)];
                int cIn = in[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                red += ((cIn >> 16) & 0xFF) - ((cOut >> 16) & 0xFF);
                g += ((cIn >> 8) & 0xFF) - ((cOut >> 8) & 0xFF);
                b += (cIn & 0xFF) - (cOut & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
