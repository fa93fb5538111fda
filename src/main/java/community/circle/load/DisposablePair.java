/*
 * Groups the history and list cancel handles returned by the loader, so that one dispose call
 * cancels both. The history handle is null when history was not requested.
 */
package community.circle.load;

import app.disposable.Cancelable;
import request.RequestUtils;

public final class DisposablePair implements Cancelable {
    public final Cancelable historyCancelable;
    public final Cancelable listCancelable;

    public DisposablePair(Cancelable historyCancelable, Cancelable listCancelable) {
        this.historyCancelable = historyCancelable;
        this.listCancelable = listCancelable;
    }

    @Override
    public final void dispose() {
        RequestUtils.dispose(historyCancelable);
        RequestUtils.dispose(listCancelable);
    }
}
