/*
 * Collects mask results for a batch of images. Each instance handles one source at a fixed index:
 * it decodes the bitmap at the received path, converts it through BitmapPairHelper.toMaskPair, and
 * stores the pair's first value in a shared results array. All instances of one batch share that
 * array and an AtomicInteger. The instance that finishes last joins the slots in index order and
 * sets a new ImageMaskResult on the target, keeping meta's functions and task index.
 */
package paint.removal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrivik.feature.study.main.paint.viewmodel.PageItem;

import java.util.concurrent.atomic.AtomicInteger;

import functional.Consumer2;
import mask.ImageMaskResult;

public final class ImagePathCollector
implements Consumer2 {
    public final String[] results;
    public final int index;
    public final AtomicInteger completed;
    public final String[] sources;
    public final PageItem target;
    public final ImageMaskResult meta;

    public ImagePathCollector( final String[] results, final int n, final AtomicInteger completed, final String[] sources, final PageItem target, final ImageMaskResult meta) {
        this.results = results;
        this.index = n;
        this.completed = completed;
        this.sources = sources;
        this.target = target;
        this.meta = meta;
    }

    @Override
    public final void accept(final Object o) {
        final Bitmap decodeFile = BitmapFactory.decodeFile((String) o);
        final String first = (String) BitmapPairHelper.toMaskPair(decodeFile).first;
        final String[] results = this.results;
        // Slots are filled by index rather than by completion order. If three sources finish in
        // the order 2, 0, 1, the joined string still reads slot0|slot1|slot2.
        results[this.index] = first;
        // 所有图片处理完成后，按顺序以 "|" 拼接结果
        if (this.completed.addAndGet(1) == this.sources.length) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < results.length; ++i) {
                sb.append(results[i]);
                if (i != results.length - 1) {
                    sb.append("|");
                }
            }
            this.target.setMaskResult(new ImageMaskResult(String.valueOf(sb), this.meta.getFunctions(), this.meta.getTaskIndex()));
        }
    }
}
