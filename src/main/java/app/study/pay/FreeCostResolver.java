package app.study.pay;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.pay.PaperSvipFreeCostManager;

 /**
  * Starts the free-status fetch for one paper and scene; fetchFreeCost receives the completer
  * and must complete the future.
  */
 public final class FreeCostResolver implements CallbackToFutureAdapter.Resolver {

    public final String paperId;
    public final String scene;
    public final PaperSvipFreeCostManager.RequestContext listener;

    public FreeCostResolver(String paperId, String scene, PaperSvipFreeCostManager.RequestContext listener) {
        this.paperId = paperId;
        this.scene = scene;
        this.listener = listener;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaperSvipFreeCostManager.fetchFreeCost(paperId, scene, listener, completer);
        // The returned object only labels the future for debugging, so null is allowed.
        return null;
    }
}
