package imagecolor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main colour of an image (the audio player's cover): the most common colour of the image,
 * with colours grouped at 5 bits per channel and fully or mostly transparent pixels left out.
 * Built by {@link Builder}, which can work on a background thread.
 */
public final class BackupDeviceStore {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Images are scaled to about this many pixels before counting. */
    private static final int SAMPLE_AREA = 112 * 112;

    @Nullable
    private final Swatch dominantSwatch;

    private BackupDeviceStore(@Nullable Swatch dominantSwatch) {
        this.dominantSwatch = dominantSwatch;
    }

    /** The most common colour, or null when the image had no opaque pixel. */
    @Nullable
    public Swatch getDominantSwatch() {
        return dominantSwatch;
    }

    /** One colour of the image and how many sampled pixels had it. */
    public static final class Swatch {
        private final int color;
        private final int population;

        Swatch(int color, int population) {
            this.color = color;
            this.population = population;
        }

        public int getColor() {
            return color;
        }

        public int getPopulation() {
            return population;
        }
    }

    /** Receives the result of {@link Builder#generateAsync}; null when the image could not be read. */
    public interface PaletteAsyncListener {
        void onGenerated(@Nullable BackupDeviceStore palette);
    }

    public static final class Builder {
        private final Bitmap bitmap;

        public Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** Works out the colours on the calling thread; null for a missing or recycled image. */
        @Nullable
        public BackupDeviceStore generate() {
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            Bitmap sample = scaleDown(bitmap);
            int width = sample.getWidth();
            int height = sample.getHeight();
            int[] pixels = new int[width * height];
            sample.getPixels(pixels, 0, width, 0, 0, width, height);
            if (sample != bitmap) {
                sample.recycle();
            }
            int[] counts = new int[1 << 15];
            long[] sumR = new long[1 << 15];
            long[] sumG = new long[1 << 15];
            long[] sumB = new long[1 << 15];
            for (int pixel : pixels) {
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                int key = ((r >> 3) << 10) | ((g >> 3) << 5) | (b >> 3);
                counts[key]++;
                sumR[key] += r;
                sumG[key] += g;
                sumB[key] += b;
            }
            int best = -1;
            for (int i = 0; i < counts.length; i++) {
                if (counts[i] > 0 && (best < 0 || counts[i] > counts[best])) {
                    best = i;
                }
            }
            if (best < 0) {
                return new BackupDeviceStore(null);
            }
            int n = counts[best];
            int color = Color.rgb((int) (sumR[best] / n), (int) (sumG[best] / n), (int) (sumB[best] / n));
            return new BackupDeviceStore(new Swatch(color, n));
        }

        /** Works out the colours on a background thread and hands them to {@code listener} on the main thread. */
        public void generateAsync(final PaletteAsyncListener listener) {
            EXECUTOR.execute(() -> {
                BackupDeviceStore result;
                try {
                    result = generate();
                } catch (RuntimeException e) {
                    result = null;
                }
                final BackupDeviceStore palette = result;
                if (listener != null) {
                    MAIN.post(() -> listener.onGenerated(palette));
                }
            });
        }

        private static Bitmap scaleDown(Bitmap source) {
            int area = source.getWidth() * source.getHeight();
            if (area <= SAMPLE_AREA) {
                return source;
            }
            double scale = Math.sqrt((double) SAMPLE_AREA / area);
            int w = Math.max(1, (int) Math.round(source.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(source.getHeight() * scale));
            return Bitmap.createScaledBitmap(source, w, h, false);
        }
    }
}
