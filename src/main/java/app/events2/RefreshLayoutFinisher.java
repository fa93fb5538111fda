package app.events2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.refresh.DecorateState;

/**
 * Casts the stored state to SmartRefreshLayout, so any other DecorateState implementation throws
 * ClassCastException.
 */
public final class RefreshLayoutFinisher implements Runnable {
    public final DecorateState layout;

    public RefreshLayoutFinisher(DecorateState decorateState) {
        this.layout = decorateState;
    }

    @Override
    public final void run() {
        ((SmartRefreshLayout) this.layout).f();
    }
}
