package app.scan.edit;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.scan.model.BitmapHolder;
import edit.smartdet.SmartDetNode;
import edit.smartdet.SmartDetResult;
import scan.PagePair;

/**
 * The detection step of a page pair's split chain: with splitting enabled the decoded shot goes
 * through the book's multi point detection; otherwise no detection runs and the step hands on an
 * empty result, so the pair is split at the fixed page regions.
 */
public class BookShelfFeedLoadCallback extends SmartDetNode<PagePair> {

    private final PaperSplitTask.SplitOptions options;

    public BookShelfFeedLoadCallback(PaperSplitTask.SplitOptions options) {
        super("split_det");
        this.options = options;
        // A detector that is not ready gives the fixed split instead of failing the chain.
        setFallbackOnFailure(true);
    }

    @Override
    protected void processInner(@NonNull NodeContext<PagePair> nodeContext, BitmapHolder input,
                                @NonNull ResultCallback<Pair<SmartDetResult, BitmapHolder>, PagePair> callback) {
        if (!options.isEnabled()) {
            callback.onResult(true, nodeContext, new Pair<>(null, input));
            return;
        }
        super.processInner(nodeContext, input, callback);
    }
}
