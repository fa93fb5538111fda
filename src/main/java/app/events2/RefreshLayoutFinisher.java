package app.events2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Ends the refresh of the given refresh layout when run (posted after a refresh that has nothing
 * to load).
 */
public final class RefreshLayoutFinisher implements Runnable {
    public final RefreshLayout layout;

    public RefreshLayoutFinisher(RefreshLayout decorateState) {
        this.layout = decorateState;
    }

    @Override
    public final void run() {
        this.layout.finishRefresh();
    }
}
